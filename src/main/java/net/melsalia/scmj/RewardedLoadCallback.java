/*
 * Neither path retries. After a failure m_bLoadVideoSuc stays false until loadRewardedVideoAd runs
 * again, which RewardedShowCallback does when a video closes. AdsTest expects that, when loads
 * succeed, m_bLoadVideoSuc is true once the activity starts and button 17 appears on the score
 * screen.
 */
package net.melsalia.scmj;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Ends loadRewardedVideoAd's load: m_bLoadVideo goes false, m_bLoadVideoSuc tells whether a video
 * is ready (GameView then offers the unlock button).
 */
final class RewardedLoadCallback 
extends RewardedAdLoadCallback {
	final MajiangActivity activity;

    RewardedLoadCallback(MajiangActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public void onRewardedAdLoaded() {
        this.activity.gameEngine.m_bLoadVideo = false;
        this.activity.gameEngine.m_bLoadVideoSuc = true;
      }

    @Override
    public void onRewardedAdFailedToLoad(LoadAdError error) {
        this.activity.gameEngine.m_bLoadVideo = false;
        this.activity.gameEngine.m_bLoadVideoSuc = false;
        Log.v("123", "rewarded failed: " + error.getMessage());
      }
}
