// Stand-in for the Appnext SDK, which is not rebuilt here: there is no ad network to start.
package com.appnext.base;

import android.content.Context;

public class Appnext {
	public static void init(Context context) {
	}
}
