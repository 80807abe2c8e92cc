// Stand-in for the Appnext interstitial. No ad network is reachable, so no ad loads: only a test
// sets ready. showAd() counts itself and reports the ad closed to the registered callback.
package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdClosed;

public class Interstitial {
	public static boolean ready;
	public static int shown;
	private OnAdClosed onAdClosed;

	public Interstitial(Context context, String placementId) {
	}

	public void loadAd() {
	}

	public void setOnAdClosedCallback(OnAdClosed onAdClosed) {
		this.onAdClosed = onAdClosed;
	}

	public boolean isAdLoaded() {
		return ready;
	}

	public void showAd() {
		shown++;
		// Closes at once; in Appnext the user closes the shown ad.
		if (onAdClosed != null) onAdClosed.onAdClosed();
	}
}
