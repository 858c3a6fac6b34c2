// A plain stand-in for Firebase Analytics' FirebaseAnalytics, not the real library (a remote
// analytics service): getInstance hands out one object that sends nothing.
package com.google.firebase.analytics;

import android.content.Context;

/**
 * Offers no logEvent, unlike the real class.
 */
public final class FirebaseAnalytics {
	private static FirebaseAnalytics instance;

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new FirebaseAnalytics();
		return instance;
	}
}
