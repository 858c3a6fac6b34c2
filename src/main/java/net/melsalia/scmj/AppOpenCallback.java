package net.melsalia.scmj;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Keeps AppOpenManager's ad state in step with full-screen display.
 */
final class AppOpenCallback 
extends FullScreenContentCallback {
	final AppOpenManager appOpenManager;
	
	AppOpenCallback(AppOpenManager mgr) {
		appOpenManager = mgr;
	}
	
	/** Called when fullscreen content is dismissed. */
	@Override
	public void onAdDismissedFullScreenContent() {
		// The closed ad is dropped and showingAd cleared before fetchAd, so the next request
		// starts from an empty slot.
		appOpenManager.appOpenAd = null;
		AppOpenManager.showingAd = false;
	
		appOpenManager.fetchAd();
		Log.d("123", "Will onAdDismissedFullScreenContent ad.");
	}
	
	/** Called when fullscreen content failed to show. */
	@Override
	public void onAdFailedToShowFullScreenContent(AdError adError) {}
	
	/** Called when fullscreen content is shown. */
	@Override
	public void onAdShowedFullScreenContent() {
		// showingAd is static, so it is shared by every AppOpenManager.
		AppOpenManager.showingAd = true;
		Log.d("123", "Will onAdShowedFullScreenContent ad.");
	}
};
