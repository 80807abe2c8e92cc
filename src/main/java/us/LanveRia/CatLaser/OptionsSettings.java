/*
 * Settings screen with two seek bars, ranging 0 to 5, saved under "size" and "speed" in the
 * package-named preferences that the other activities also open. Each change of either bar is
 * committed at once and also tries one interstitial through ads(). The back icon finishes the
 * activity. The ad objects start loading in onCreate and reload after each close.
 */
package us.LanveRia.CatLaser;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClosed;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

public class OptionsSettings extends Activity{
	private SharedPreferences prefs;
	private Context c=this;
	private ImageView back;
	private SeekBar size,speed;
	private CheckBox checkBox1,checkBox2,checkBox3,checkBox4;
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
		
		
		
		prefs=getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		// Must precede setContentView below, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    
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
       
		
	    setContentView(R.layout.options);
	    size=findViewById(R.id.vrsr);
	    speed=findViewById(R.id.btdrf);	    	   
	    // A max of 5 gives six steps, 0 to 5; both bars start at 2 when nothing has been saved
	    // yet.
	    size.setMax(5);
	    speed.setMax(5);

	    // The saved values are restored before the listeners are attached, so this restore neither
	    // writes preferences nor triggers an ad.
	    size.setProgress(prefs.getInt("size", 2));
	    speed.setProgress(prefs.getInt("speed", 2));
	    
	    size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {				
			}			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// onProgressChanged fires on every step of a drag, and fromUser is not checked, so
				// a drag from 2 to 5 commits three times and calls ads() three times.
				prefs.edit().putInt("size", progress).commit();
				ads();
				
			}
	    });
	    
	    speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {				
			}			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// commit() writes synchronously, so the new value is stored before the next
				// activity can read it.
				prefs.edit().putInt("speed", progress).commit();	
				ads();
			}
	    });
	    
	    
	   
			
		
		back= findViewById(R.id.qq);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing returns to the screen that started this one.
				finish();
			}
		});
	}
}
