// A plain stand-in for the Google Mobile Ads SDK's RewardedAd (the `new RewardedAd(context, id)`
// API), not the real SDK: loadAd answers "no fill" on the main thread unless
// MobileAds.setTestFill(true); show() of a loaded ad opens it, grants one reward and closes it.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {
	private boolean loaded = false;

	public RewardedAd(Context context, String adUnitId) {
	}

	/**
	 * The request is ignored, as are the constructor's context and ad unit id, which the SDK uses
	 * to fetch an ad.
	 */
	public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
		final boolean fill = MobileAds.isTestFill();
		MobileAds.answer(new Runnable() {
			public void run() {
				loaded = fill;
				if (fill)
					callback.onRewardedAdLoaded();
				else
					callback.onRewardedAdFailedToLoad(LoadAdError.noFill());
			}
		});
	}

	public void show(Activity activity, final RewardedAdCallback callback) {
		final boolean shown = loaded;
		loaded = false;
		MobileAds.answer(new Runnable() {
			public void run() {
				if (!shown) {
					callback.onRewardedAdFailedToShow(new AdError(1, "Ad not loaded."));
					return;
				}
				callback.onRewardedAdOpened();
				callback.onUserEarnedReward(new RewardItem() {});
				callback.onRewardedAdClosed();
			}
		});
	}
}
