// Stand-in for the AdMob interstitial. No ad network is reachable, so no ad loads: only a test
// sets ready. show() counts itself and reports the ad closed to the registered listener.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	public static boolean ready;
	public static int shown;
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public boolean isLoaded() {
		return ready;
	}

	public void show() {
		shown++;
		// Closes at once; AdMob calls onAdClosed when the user dismisses it.
		if (listener != null) listener.onAdClosed();
	}
}
