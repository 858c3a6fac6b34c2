// A plain stand-in for the Google Mobile Ads SDK's InterstitialAd, not the real SDK: load answers
// "no fill" on the main thread unless MobileAds.setTestFill(true); show() runs the full-screen
// callback (shown, then dismissed).
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class InterstitialAd {
	private FullScreenContentCallback callback;

	private InterstitialAd() {
	}

	/**
	 * Context, unit id and request go unused, unlike the SDK.
	 */
	public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback loadCallback) {
		final boolean fill = MobileAds.isTestFill();
		MobileAds.answer(new Runnable() {
			public void run() {
				if (fill)
					loadCallback.onAdLoaded(new InterstitialAd());
				else
					loadCallback.onAdFailedToLoad(LoadAdError.noFill());
			}
		});
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	public void show(Activity activity) {
		MobileAds.answer(new Runnable() {
			public void run() {
				// The SDK still shows the ad without a callback; here nothing happens.
				if (callback == null)
					return;
				callback.onAdShowedFullScreenContent();
				callback.onAdDismissedFullScreenContent();
			}
		});
	}
}
