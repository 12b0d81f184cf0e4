/*
 * Writes to the Android log: v always writes at verbose level, and i writes only when show is
 * true.
 */
package com.quavivex.smspaysdk.util;

import android.util.Log;

public class LogUtil {
	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void i(boolean show, String tag, String msg) {
		if (show) {
			Log.i(tag, msg);
		}
	}
}
