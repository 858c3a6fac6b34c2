// A plain stand-in for Umeng analytics' MobclickAgent, not the real library (a remote analytics
// service, not served here): events are dropped.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId) {
	}
}
