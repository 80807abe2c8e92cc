/*
 * Pointer-choice screen with three images, indexed 0 to 2, and a start button. Tapping an image
 * tries an interstitial, records its index in selectedPointer and greys out the other two. The
 * start button commits that index under "pointer" in the package-named preferences and opens
 * MovingPointer. Pointer 0 is preselected: images 2 and 3 are greyed at creation and
 * selectedPointer starts at 0. Ad objects load in onCreate and reload after each close, as in the
 * other activities.
 */
package us.LanveRia.CatLaser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClosed;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

public class SelectPoint extends Activity{
	private SharedPreferences prefs;
	private Context c=this;
	/**
	 * 0, 1 or 2 for the first, second or third image; the initial 0 matches the greying applied at
	 * the end of onCreate.
	 */
	private int selectedPointer=0;
	private ImageView start,pointer1,pointer2,pointer3;
	private InterstitialAd mInterstitialAd;
	private Interstitial interstitial_Ad;

	/**
	 * Shows only the first ready ad of the Google interstitial, Unity Ads and Appnext, in that
	 * order, and shows nothing if none is loaded.
	 */
	private void ads(){
    	
    	
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        else if(UnityAds.isReady()){
        	UnityAds.show(this);
        }
        else if(interstitial_Ad.isAdLoaded()){
        	interstitial_Ad.showAd();
        }
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
        // Must precede setContentView on the next line but one; adding flags beforehand is
        // allowed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	        
        setContentView(R.layout.select);
        
        MobileAds.initialize(this, OnlyOne.ADMOBAppID);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(OnlyOne.ADMOBAds);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
           	    
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        
        
        UnityAds.initialize(this, OnlyOne.UNITYID, null);
        
        
        Appnext.init(this);
        interstitial_Ad = new Interstitial(this,OnlyOne.APPNEXTID);	  
        
        interstitial_Ad.loadAd();
        
        interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
           	    
                interstitial_Ad.loadAd();
            }
        });
        
        
        prefs=getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        start= findViewById(R.id.q);
        start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit() stores the index synchronously, so it is saved before MovingPointer
				// starts.
				prefs.edit().putInt("pointer", selectedPointer).commit();
				startActivity(new Intent(c, MovingPointer.class));
			}
		});
        
        
        
        pointer1= findViewById(R.id.a);
        pointer2= findViewById(R.id.s);
        pointer3= findViewById(R.id.d);
        
        pointer1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ad is tried before the selection changes, so a shown interstitial covers the
				// screen while the highlight updates underneath.
				ads();
				selectedPointer=0;					
				// MULTIPLY with grey darkens the unselected images, and setColorFilter(null)
				// restores the chosen one, so exactly one image stays undimmed after each tap.
				pointer2.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
				pointer3.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
				pointer1.setColorFilter(null);
			}
		});
        
        pointer2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ads();
				selectedPointer=1;					
				pointer1.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
				pointer3.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
				pointer2.setColorFilter(null);
			}
		});
        
        
        pointer3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ads();
				selectedPointer=2;					
				pointer1.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
				pointer2.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
				pointer3.setColorFilter(null);
			}
		});
       
        // Sets the start state to match selectedPointer 0: only the first image is left undimmed.
        pointer2.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
		pointer3.setColorFilter(Color.GRAY, android.graphics.PorterDuff.Mode.MULTIPLY);
		
        
        
        prefs=getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);  
               
        
        
    }
    
    /**
     * Reports whether getApplicationInfo finds the package, returning false only on
     * NameNotFoundException.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
