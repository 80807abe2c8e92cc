// Stand-in for the AdMob SDK's listener: InterstitialAd.show() reports the ad closed to it.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
