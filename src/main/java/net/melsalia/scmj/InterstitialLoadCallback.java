/*
 * Load callback for the interstitial that newgg asks for at a new round's dice (message 22). A
 * stored ad is shown once by message 21, which then nulls it so the next round loads another. A
 * failure only clears interstitialLoaded and counts the retry.
 */
package net.melsalia.scmj;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Delivers newgg's interstitial: interstitialAd stays null unless a load succeeds.
 */
final class InterstitialLoadCallback 
extends InterstitialAdLoadCallback {
	final MajiangActivity activity;

    InterstitialLoadCallback(MajiangActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public void onAdLoaded(InterstitialAd ad) {
        this.activity.interstitialAd = ad;
        this.activity.interstitialLoaded = true;
      }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        this.activity.interstitialLoaded = false;
        this.activity.interstitialRetryCount++;
        Log.v("123", "interstitial failed: " + error.getMessage());
      }
}
