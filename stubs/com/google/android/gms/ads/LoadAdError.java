// A plain stand-in for the Google Mobile Ads SDK's LoadAdError, not the real SDK.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
	/** Not in the real SDK: the answer every load gets while ads do not fill (code 3, ERROR_CODE_NO_FILL). */
	public static LoadAdError noFill() {
		return new LoadAdError(3, "No fill.");
	}

	/**
	 * No domain or response info, unlike the real class.
	 */
	public LoadAdError(int code, String message) {
		super(code, message);
	}
}
