/*
 * Show callback for the video that UnlockVideoConfirmListener starts. The reward and the close
 * arrive as separate calls, so the next video is loaded even when no reward was earned.
 */
package net.melsalia.scmj;

import android.content.Context;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

/**
 * A reward unlocks huansanzhang for today: m_bUseHsz is set, the rule goes to the engine for the
 * next deal, and today is stored as "hszday", which onCreate compares with getnowtime(). A closed
 * video is used up, so the next one is loaded.
 */
final class RewardedShowCallback 
extends RewardedAdCallback {
	final MajiangActivity activity;

    RewardedShowCallback(MajiangActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public void onUserEarnedReward(RewardItem reward) {
        this.activity.gameEngine.m_bPlayVideoSuc = true;
        this.activity.gameEngine.m_bUseHsz = true;
        // The first argument keeps the current 血流成河 choice (bxlch as 1 or 0) and the second turns
        // 换三张 on; MenuScreensTest.rules reads both back.
        this.activity.gameEngine.setrull(this.activity.gameEngine.bxlch ? 1 : 0, 1);
        this.activity.getSharedPreferences("chinamj", Context.MODE_PRIVATE).edit()
        	.putString("hszday", this.activity.getnowtime()).commit();
      }

    @Override
    public void onRewardedAdClosed() {
        this.activity.loadRewardedVideoAd();
      }
}
