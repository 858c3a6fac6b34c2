// A plain stand-in for the Google Mobile Ads SDK's MobileAds, not the real SDK (no served version has this code's API).
// Every load in these stand-ins answers "no fill" on the main thread, unless a test calls setTestFill(true).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	private static boolean testFill = false;

	/** Not in the real SDK: only a test calls this; true makes every later load fill. */
	public static void setTestFill(boolean fill) {
		testFill = fill;
	}

	public static boolean isTestFill() {
		return testFill;
	}

	/** Not in the real SDK: runs an answer on the main thread, as the SDK's callbacks come. */
	public static void answer(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void initialize(Context context, final OnInitializationCompleteListener listener) {
		answer(new Runnable() {
			public void run() {
				// Nothing is started; completion is posted at once with an empty status object.
				listener.onInitializationComplete(new InitializationStatus() {});
			}
		});
	}
}
