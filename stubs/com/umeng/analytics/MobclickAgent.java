package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for umeng's MobclickAgent, an analytics service that is not rebuilt here: it only logs
 * the page visits the app reports.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
		Log.d("MobclickAgent", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d("MobclickAgent", "onPause " + context.getClass().getSimpleName());
	}
}
