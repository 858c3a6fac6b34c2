/*
 * Forwards verbose and error messages to android.util.Log only while the static debug flag is
 * true, and swallows any exception.
 */
package com.melsalia.utils;

import android.util.Log;

public class TLog {
	public static boolean debug;
	
	public static void v(String tag, String msg) {
		try {
			if (debug) {
				Log.v(tag, msg);
			}
		} catch (Exception e) {
		}
	} 
	
	public static void e(String tag, String msg) {
		try {
			if (debug) {
				Log.e(tag, msg);
			}		
		} catch (Exception e) {
		}
	}
}
