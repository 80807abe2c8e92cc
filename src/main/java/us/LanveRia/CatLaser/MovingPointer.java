/*
 * Full-screen activity that hosts a ViewOfLaser, passes each touch-down position to it and asks it
 * to refresh about every 10 ms. While the activity is resumed, a background thread loops on the
 * volatile running flag and posts view.refresh() to the UI thread. onPause stops and drops that
 * thread, so the next onResume builds a new one. Every tenth touch-down tries one interstitial
 * through ads(); each ad object starts loading in onCreate and reloads itself after it is closed.
 */
package us.LanveRia.CatLaser;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClosed;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

public class MovingPointer extends Activity implements OnTouchListener{
    private ViewOfLaser view;
    /**
     * The UI thread writes this flag and the refresh thread reads it, so volatile makes a cleared
     * flag visible to the loop.
     */
    private volatile boolean running =false;
    /**
     * Null whenever no refresh thread is running; onResume starts a new thread only in that case.
     */
    private Thread t;
    private InterstitialAd mInterstitialAd;
    private Interstitial interstitial_Ad;

    /**
     * Touch-down count since this activity was created; each multiple of 10 triggers ads().
     */
    long clicked=0;
	

	
	/**
	 * Tries the Google interstitial, then Unity Ads, then Appnext, and shows only the first one
	 * that is ready; if none is loaded, nothing is shown.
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
        // Must run before setContentView below, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 

        view=new ViewOfLaser(this);
        view.setOnTouchListener(this);
        setContentView(view);
        
        MobileAds.initialize(this, OnlyOne.ADMOBAppID);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(OnlyOne.ADMOBAds);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
           	    
                // Reloading on close keeps a fresh ad ready for the next ads() call.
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
       
    }
    
    
    @Override
    protected void onResume() {
        if(t==null){
        
        running=true;
        t=new Thread(){
            @Override
            public void run() {
                try {

                    while (running) {
                        // The 10 ms sleep caps refreshes at about 100 per second; the view is
                        // touched only through runOnUiThread because views belong to the UI
                        // thread.
                        Thread.sleep(10);
                        
                        
                        runOnUiThread(new Runnable() {

                            public void run() {
                                
                                
                                view.refresh();
                            }
                        });
                    }
                } catch (InterruptedException e) {
                    
                }
            }
        };
        t.start();
        }
        super.onResume();
    }

    
    
    @Override
    protected void onPause() {
        // The interrupt ends the thread's current or next sleep, so it leaves the loop even if
        // onResume sets running again first.
        running =false;
        t.interrupt();
        t=null;
        super.onPause();
    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Only ACTION_DOWN is handled; moves and releases fall through without effect.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(view!=null){
				
				view.clicked(event.getX(), event.getY());
				clicked++;
				if(clicked%10==0){
				// to ads co 10 klik
					ads();
					
				}
				
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own onTouchEvent still
		// receives it.
		return false;
	}

	
	
}
