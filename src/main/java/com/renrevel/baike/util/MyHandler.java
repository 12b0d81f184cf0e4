package com.renrevel.baike.util;

import android.os.Handler;
import android.os.Looper;

/** A Handler on the main looper, for network answers. */
public class MyHandler extends Handler {
	public MyHandler() {
		super(Looper.getMainLooper());
	}
}
