// Stand-in for Unity Ads. No ad network is reachable, so no ad is ready unless a test sets ready;
// show() counts itself.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {
	public static boolean ready;
	public static int shown;

	public static void initialize(Activity activity, String gameId, Object listener) {
	}

	public static boolean isReady() {
		return ready;
	}

	public static void show(Activity activity) {
		// Only counts; Unity Ads shows an ad.
		shown++;
	}
}
