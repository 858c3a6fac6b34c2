// A plain stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback (the API of
// `new RewardedAd(context, id)`), not the real SDK.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
	public void onRewardedAdLoaded() {}

	public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {}
}
