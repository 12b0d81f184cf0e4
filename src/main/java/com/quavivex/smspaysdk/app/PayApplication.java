package com.quavivex.smspaysdk.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * The SDK's Application: holds a Handler on the main looper for work that must run on the UI
 * thread.
 */
public class PayApplication extends Application {

	private static Handler mainHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public static Handler getMainHandler() {
		return mainHandler;
	}
}
