// A plain stand-in for the Google Mobile Ads SDK's AdView, not the real SDK: an empty FrameLayout
// whose loads answer its AdListener on the main thread ("no fill" unless MobileAds.setTestFill(true)).
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private String adUnitId;
	private AdSize adSize;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/** Drops the listener, so a load still pending answers no one. */
	public void destroy() {
		adListener = null;
	}

	/**
	 * Fetches nothing: the posted answer depends only on the test fill flag, read at load time
	 * rather than at delivery.
	 */
	public void loadAd(AdRequest request) {
		final boolean fill = MobileAds.isTestFill();
		MobileAds.answer(new Runnable() {
			public void run() {
				if (adListener == null)
					return;
				if (fill)
					adListener.onAdLoaded();
				else
					adListener.onAdFailedToLoad(LoadAdError.noFill());
			}
		});
	}
}
