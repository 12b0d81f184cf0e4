/*
 * Turns the sent-result broadcast of the unsubscribe message into a single callback call, then has
 * the Unsubscribe unregister this receiver.
 */
package com.bralenix.quitpay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the SENT_SMS_ACTION_CTETY_QUIT result of the unsubscribe message and tells the
 * Unsubscribe's callback.
 */
public class SentSmsReceiver extends BroadcastReceiver {

	private final Unsubscribe unsubscribe;

	public SentSmsReceiver(Unsubscribe unsubscribe) {
		this.unsubscribe = unsubscribe;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int result = getResultCode();
		// RESULT_OK is reported as errno 0; any other result code is passed on as the errno.
		if (result == Activity.RESULT_OK) {
			unsubscribe.callback.execute(0, "退订短信发送成功");
		} else {
			unsubscribe.callback.execute(result, "退订短信发送失败");
		}
		unsubscribe.unregisterSentReceiver();
	}
}
