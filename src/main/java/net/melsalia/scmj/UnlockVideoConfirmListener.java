/*
 * The click casts the view's context, so the GameView must have been created with a
 * MajiangActivity or the click throws ClassCastException.
 */
package net.melsalia.scmj;

import android.content.DialogInterface;

/**
 * 确定 in the unlock dialog (button 17): plays the rewarded video through the activity.
 */
final class UnlockVideoConfirmListener
implements DialogInterface.OnClickListener {
	final GameView view;

	UnlockVideoConfirmListener(GameView view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		((MajiangActivity) this.view.getContext()).showRewardedVideoAd();
	}
}
