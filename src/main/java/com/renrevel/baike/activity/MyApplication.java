/*
 * Application class that adds nothing to PayApplication's own startup.
 */
package com.renrevel.baike.activity;

import com.quavivex.smspaysdk.app.PayApplication;

public class MyApplication extends PayApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
