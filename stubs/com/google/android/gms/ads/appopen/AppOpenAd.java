// A plain stand-in for the Google Mobile Ads SDK's AppOpenAd, not the real SDK: load answers
// "no fill" on the main thread unless MobileAds.setTestFill(true); show() runs the full-screen
// callback (shown, then dismissed).
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class AppOpenAd {
	public static final int APP_OPEN_AD_ORIENTATION_LANDSCAPE = 2;

	public abstract static class AppOpenAdLoadCallback {
		public void onAppOpenAdLoaded(AppOpenAd ad) {}

		public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {}
	}

	private AppOpenAd() {
	}

	/**
	 * The context, ad unit id, request and orientation are all ignored here, while the SDK sends
	 * them with its ad request.
	 */
	public static void load(Context context, String adUnitId, AdRequest request, int orientation, final AppOpenAdLoadCallback loadCallback) {
		final boolean fill = MobileAds.isTestFill();
		MobileAds.answer(new Runnable() {
			public void run() {
				if (fill)
					loadCallback.onAppOpenAdLoaded(new AppOpenAd());
				else
					loadCallback.onAppOpenAdFailedToLoad(LoadAdError.noFill());
			}
		});
	}

	public void show(Activity activity, final FullScreenContentCallback callback) {
		MobileAds.answer(new Runnable() {
			public void run() {
				callback.onAdShowedFullScreenContent();
				callback.onAdDismissedFullScreenContent();
			}
		});
	}
}
