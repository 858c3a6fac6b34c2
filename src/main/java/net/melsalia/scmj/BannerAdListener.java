/*
 * Tracks whether the top banner has an ad for MajiangActivity. A load sets bannerReady, which
 * MajiangHandler's message 64 needs before it shows the score banner. Each failure clears the flag
 * and adds one to bannerRetryCount.
 */
package net.melsalia.scmj;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * The top banner's first listener (newBanner): records whether the banner has an ad and counts
 * failed loads.
 */
class BannerAdListener 
extends AdListener {
	final MajiangActivity activity;

    BannerAdListener(MajiangActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public void onAdLoaded() {
        this.activity.bannerReady = true;
      }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        this.activity.bannerReady = false;
        this.activity.bannerRetryCount++;
        Log.v("123", "banner failed: " + error.getMessage());
      }
}
