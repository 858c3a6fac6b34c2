/*
 * InitBmp runs on whatever thread runs this task. startActivity and finish then go through
 * runOnUiThread, and AppHost.start waits for the intent started there.
 */
package net.melsalia.scmj;

import android.content.Intent;

/**
 * Loads the splash bitmap off the UI thread, then hands over to MajiangActivity on the UI thread
 * and ends the splash.
 */
final class StartupTask implements Runnable {
	final SplashActivity activity;

	StartupTask(SplashActivity activity) {
		this.activity = activity;
	}

	public void run() {
		MelsaliaApplication.getInstance().InitBmp();
		this.activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.startActivity(new Intent(activity, MajiangActivity.class));
				activity.finish();
			}
		});
	}
}
