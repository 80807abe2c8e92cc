/*
 * Start screen that sets up the three ad networks, shows a loading dialog and tries to show one
 * promotional "house ad". ShowFullscreenHouseAds downloads a text and an image in the background.
 * If the package named in the text is not installed and the image decodes, showFullscreen displays
 * that image in a dialog linking to the package's store page. Otherwise, or when the 5 s timer
 * fires before anything was shown, showOfflineAds picks a random bundled icon instead. The fields
 * showedFromInternet, showedOffline and paused coordinate these paths. The buttons open the
 * pointer picker, a one-time rating prompt, the settings screen or an about dialog. The class also
 * holds the constants the other activities read.
 */
package us.LanveRia.CatLaser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClosed;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class OnlyOne extends Activity {
	/**
	 * Opened under the package name, as in the other activities; this class reads and writes the
	 * "OpeningFirstTime" and "rate" keys.
	 */
	private SharedPreferences prefs;
	/**
	 * The activity itself, used from anonymous classes and the AsyncTask to build dialogs and to
	 * check isFinishing().
	 */
	private Context c=this;
	private ImageView open,settings,about;
	/**
	 * Set in onPause and not cleared in this class, so after the first pause this instance shows
	 * no house-ad dialog.
	 */
	private boolean paused=false;
	/**
	 * Set by showFullscreen for both the downloaded and the bundled ad; the 5 s timer checks it to
	 * skip the offline path.
	 */
	private boolean showedFromInternet=false;
	/**
	 * Lets the body of showOfflineAds run once per activity instance, even though both the timer
	 * and onPostExecute call it.
	 */
	boolean showedOffline=false;
	private ProgressDialog progress;
	private InterstitialAd mInterstitialAd; 
	private Interstitial interstitial_Ad;	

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
	
	
	public static final String privacyPolicy="https://privacy.example/policy";
	// house ads
	public static final String[] housePackages= new String[]{"com.PrimeGames.GhostDetector","com.PrimeGames.ClapPhoneFinder","com.PrimeGames.StunGun","com.PrimeGames.CatLaser"};			
	/**
	 * Parallel to housePackages: icon i advertises package i, so both arrays need the same length,
	 * because showOfflineAds draws one index for both.
	 */
	public static final int[] houseIcons=new int[]{R.drawable.ads2,R.drawable.ads4,R.drawable.ads1,R.drawable.ads3};
	/**
	 * Ad identifiers read by the onCreate of every activity.
	 */
	public static final String UNITYID="YOUR_UNITY_GAME_ID";
	public static final String ADMOBAppID="YOUR_ADMOB_APP_ID";	
       
	public static final String ADMOBAds="YOUR_ADMOB_AD_UNIT_ID";      
	public static final String APPNEXTID="YOUR_APPNEXT_PLACEMENT_ID";     

    
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		prefs=getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
           
		// Must come before setContentView further down, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
	    
	     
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
       
		setContentView(R.layout.onlyone);
		
		
		
		// Indeterminate progress dialog; it is dismissed either by showFullscreen or by the 5 s
		// timer, whichever runs first.
		progress = ProgressDialog.show(this, "Loading", "",true);
		
		// The string argument is not read by doInBackground, which uses fixed addresses.
		new ShowFullscreenHouseAds().execute("");
		
		
		
		// The Handler is created on the main thread, so this runnable runs on the UI thread after
		// 5000 ms, whatever state the download is in.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				if(!isNetworkAvailable()){
					Toast.makeText(c, "Turn on the Internet to enjoy all features of the app", Toast.LENGTH_LONG).show();
				}
				// Wrapped because the dialog may already have been dismissed by showFullscreen.
				try{progress.dismiss();}catch(Exception e){}
				if(!showedFromInternet){
					
					
					
					showOfflineAds();
				}
			}				
		},5000);
		
		
		
		open= findViewById(R.id.qq);
		settings= findViewById(R.id.ww);
		about= findViewById(R.id.qwe);
		open.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// First tap after install goes straight to the game. Later taps show the rating
				// prompt until "yes" has been chosen once, after which taps go straight to the
				// game again.
				if(prefs.getBoolean("OpeningFirstTime",true)){
					clickedRunApp();
				}
				else if(prefs.getBoolean("rate",false)==false){
					new AlertDialog.Builder(c)
				    .setTitle("Rating question")
				    .setMessage("Can you help us by giving us a good rating on Google Play?")
				    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				        	
				        	// startActivity throws ActivityNotFoundException when nothing handles
				        	// the market: URI; the catch then shows an interstitial instead.
				        	try{
				        		Intent intent = new Intent(Intent.ACTION_VIEW);
				        		Uri uri = Uri.parse("market://details?id=" + getPackageName());
				        	    intent.setData(uri);
				        	    startActivity(intent);	
				        	}catch(Exception e){
				        		ads();
				        	}
				        	// Stored after either outcome of the store launch, so the prompt does
				        	// not come back.
				        	prefs.edit().putBoolean("rate",true).commit();				        	
				        }
				     })
				    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) { 
				        	clickedRunApp();
				        }
				     }).show();
				}else{
					clickedRunApp();	
				}	
				// Runs on every tap, after any branch, even while the rating dialog is still open.
				prefs.edit().putBoolean("OpeningFirstTime",false).commit();
			}
		});
		settings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				  Intent myIntent = new Intent(getApplicationContext(), OptionsSettings.class);
		          startActivity(myIntent);
			}
		});
		about.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				AlertDialog.Builder builder;
				// The Material alert theme exists only from API 21, so older devices get the
				// default dialog theme.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				    builder = new AlertDialog.Builder(c, android.R.style.Theme_Material_Dialog_Alert);
				} else {
				    builder = new AlertDialog.Builder(c);
				}
				builder.setTitle("ABOUT")				
				.setCancelable(false)
			    .setMessage("Application made by Example Studio. You can read our privacy policy under the link: "+privacyPolicy)
			    
			    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) { 
			        	ads();
			        }
			     })			    
			    .setIcon(android.R.drawable.ic_dialog_alert).show();
			}
		});
	}
	
	private void clickedRunApp(){
		Intent game=new Intent(getApplicationContext(), SelectPoint.class);
		startActivity(game);
	}
	
	/**
	 * On its first call, chooses one bundled house ad at random. If that app is not installed, it
	 * is shown through showFullscreen with a null bitmap so the icon is used; if it is installed,
	 * an interstitial is tried. When the activity is paused, the call still uses up the single run
	 * and shows nothing.
	 */
	private void showOfflineAds(){
		if(!showedOffline){
			showedOffline=true;
			
			Random rn = new Random();
			// nextInt(4) yields 0 to 3, one index per bundled house ad.
			int num = rn.nextInt(houseIcons.length);
			
			if(!paused){
				if(!isPackageInstalled(housePackages[num])){
					showFullscreen(null, housePackages[num],houseIcons[num]);
				}
				else{
					ads();
				}
				
			}			
		}
	}
	
	
	
	/**
	 * doInBackground runs off the UI thread and onPostExecute runs back on it, so showFullscreen
	 * is always called from the UI thread.
	 */
	public class ShowFullscreenHouseAds extends AsyncTask<String,Void,Boolean>{		
		/**
		 * Both fields are filled in doInBackground and read in onPostExecute.
		 */
		private Bitmap houseBitmap;
		private String housePackage;
		
		
		/**
		 * Catches any Exception, unlike the outer isPackageInstalled, which catches only
		 * NameNotFoundException.
		 */
		private boolean isPackageInstalled(String packagename) {
		    try {
		    	c.getPackageManager().getPackageInfo(packagename, 0);		        
		        return true;
		    } catch (Exception e) {
		        return false;
		    }
		}
		// returns true when the downloaded house ad can't be shown
		@Override
		protected Boolean doInBackground(String... url) {
			// failed becomes false when the text download succeeds, and true again when the image
			// can't be fetched.
			boolean failed = true;
			// Stays null when the download throws; the split below then throws, and the catch
			// leaves failed true.
			String data=null;
			try{
				data= downloadUrl(new URL("http://ads.example/fullscreenad.html"));
				failed=false;
			}
			catch(Exception e){
				
			}
			
			
		
			try{
				// The package name is the text before the first '?', so "a.b.c?x" gives "a.b.c";
				// text without '?' is used whole.
				housePackage=data.split("\\?")[0];
			
				if(!isPackageInstalled(housePackage)){
			
					// Skips fetching the image when the activity is already closing.
					if(((Activity)c).isFinishing()){
				       	
						return failed;
					}else if(data!=null){
						if(!((Activity)c).isFinishing()){
							
							houseBitmap=getBitmapFromURL("http://ads.example/fullscreenad.jpg");
							failed=houseBitmap==null;
						}
					}
				}else{
					
					// An already installed app is not promoted; true sends onPostExecute to the
					// offline path.
					return true;
				}
			}catch(Exception | Error e){
				
			}
				
			
			
			 
			
		
		  return failed;
		}
		
		@Override
	    protected void onPostExecute(Boolean failed) {
	        super.onPostExecute(failed);
	        
	        // true leads to showOfflineAds, which does nothing if it has already run once.
	        if(failed){
	        	
	        	if(!((Activity)c).isFinishing()){
	        		showOfflineAds();
	        	}
	        	
	            
	        }else{
	           
	        	if(!((Activity)c).isFinishing()){
	        		// The icon argument 0 is not used, because showFullscreen prefers a non-null
	        		// bitmap.
	        		showFullscreen(houseBitmap, housePackage,0);
	        	}
	        }	        
	    }
		/**
		 * Returns null on any exception; BitmapFactory.decodeStream also returns null when the
		 * bytes are not a decodable image.
		 */
		public Bitmap getBitmapFromURL(String src) {
	        try {
	            URL url = new URL(src);
	            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
	            connection.setDoInput(true);
	            connection.connect();
	            InputStream input = connection.getInputStream();
	            Bitmap myBitmap = BitmapFactory.decodeStream(input);
	            input.close();
	            connection.disconnect();
	            return myBitmap;
	        } catch (Exception e) {
	           
	            return null;
	        }
	    }   
		
		/**
		 * Joins all lines without their line breaks, so an empty body gives "". The finally block
		 * closes the reader even when a read fails, and an IOException from openStream reaches the
		 * caller.
		 */
		private String downloadUrl(URL url) throws IOException {		  
		    BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
		    String data="";
		    String line;
		    try{
		    while ((line = reader.readLine()) != null)
		      data+=line;
		    }finally{
			reader.close();
		    }
		    return data;
		}
		
	}
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // False both when there is no active network and when one exists but is not connected.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	@Override
	protected void onPause() {
		paused=true;
		super.onPause();
		
		
	}
	
	
	private boolean isPackageInstalled(String packagename) {
	    try {
	        getPackageManager().getPackageInfo(packagename, 0);
	        return true;
	    } catch (PackageManager.NameNotFoundException e) {
	        return false;
	    }
	}
	/**
	 * Dismisses the progress dialog and sets showedFromInternet before the paused check, so a
	 * paused activity still counts as having shown an ad.
	 */
	private void showFullscreen(Bitmap bitmap,final String packageName,int icon){
		try{progress.dismiss();}catch(Exception e){}
		showedFromInternet=true;
		if(!paused){
			final AlertDialog dialog = new AlertDialog.Builder(this).create();
			LayoutInflater inflater= this.getLayoutInflater();
			// setView must come before show(), and findViewById below works only after show(),
			// because AlertDialog installs its content when it is shown.
			dialog.setView(inflater.inflate(R.layout.myads, null));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Not cancelable, so only the close icon or a tap on the image dismisses it.
			dialog.setCancelable(false);
			dialog.show();
			
			ImageView adImage=dialog.findViewById(R.id.q);
			if(bitmap!=null){
				adImage.setImageBitmap(bitmap);
			}
			else{
				adImage.setImageResource(icon);
			}
			
			adImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					try{
						Intent intent = new Intent(Intent.ACTION_VIEW);
		    	       	intent.setData(Uri.parse("market://details?id="+packageName));
		        	    startActivity(intent);
					}catch(Exception e){
						// Without a store app the launch throws, and an interstitial is shown
						// instead.
						ads();
					}
					dialog.dismiss();
					
				}
			});
			ImageView close=dialog.findViewById(R.id.w);
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		}
	}
}
