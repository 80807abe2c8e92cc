// Stand-in for the Appnext SDK's close callback: Interstitial.showAd() calls it.
package com.appnext.core.callbacks;

public interface OnAdClosed {
	void onAdClosed();
}
