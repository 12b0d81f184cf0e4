/*
 * Sends a signed monthly-unsubscribe SMS to a fixed number and reports failures through the
 * callback. The body comes from SmsInfo.getContent_QuitPay. A receiver for the sent-status
 * broadcast is registered before sending, and it is kept in sentReceiver until
 * unregisterSentReceiver removes it.
 */
package com.bralenix.quitpay;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.bralenix.lsms.tools.SmsInfo;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * 退订
 *
 */
public class Unsubscribe {

	Context context;
	CteQuitPayCallback callback;
	BroadcastReceiver sentReceiver = null;

	public Unsubscribe(Context context,CteQuitPayCallback callback) {
		this.context = context;
		this.callback = callback;
	}
	
	/**
	 * A null ID is padded to fifteen zeros. Any failure, such as a missing permission, becomes an
	 * IllegalArgumentException that MonthlyUnsubscribe does not catch.
	 */
	private String getImsi() {
		String imsi = "";
		try {
			TelephonyManager tel = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
			imsi = tel.getSubscriberId();
			 
			if (imsi == null) {
				imsi = "";
			}

			while (imsi.length() < 15) {
				imsi = "0" + imsi;
			}
		} catch (Exception ex) {
			throw new IllegalArgumentException("get imsi err");
		}
		return imsi;
	}

	// 注销发送结果广播接收器
	void unregisterSentReceiver() {
		if (sentReceiver != null) {
			context.unregisterReceiver(sentReceiver);
			sentReceiver = null;
		}
	}

	public void MonthlyUnsubscribe(String key,String contentID,String feeCode) {
		try {
			// Minutes are whole minutes since the epoch, so 120000 ms gives "2".
			String content = SmsInfo.getContent_QuitPay(key, "3", (System.currentTimeMillis()/(60*1000))+"", contentID, feeCode, getImsi());
			initSendMessageBroadcast();
			SmsManager smsManager = SmsManager.getDefault();
			Intent sentIntent = new Intent("SENT_SMS_ACTION_CTETY_QUIT");
		    PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);

		    Intent deliveryIntent = new Intent("DELIVERED_SMS_ACTION_CTETY_QUIT");
		    PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0,deliveryIntent, 0);
		    
		    //TODO 长短信发送，check一下
		    if(content.length()>70){
		    	// Bodies over 70 characters are split with divideMessage. Each intent list holds
		    	// one entry.
		    	ArrayList<String> parts=smsManager.divideMessage(content);
		    	ArrayList<PendingIntent> deliverIt = new ArrayList<PendingIntent>();
		    	deliverIt.add(deliverPI);
		    	
		    	ArrayList<PendingIntent> sendIt = new ArrayList<PendingIntent>();
		    	sendIt.add(sentPI);
		    	
		    	smsManager.sendMultipartTextMessage("11803085", null, parts, sendIt, deliverIt);
			}else{
				smsManager.sendTextMessage("11803085", null, content, sentPI, deliverPI);

			}

		} catch (NoSuchAlgorithmException e) {
			// Signing or logging failures are reported as -1, and no SMS is sent.
			e.printStackTrace();
			callback.execute(-1, "初始化失败");
		} catch (IOException e) {
			e.printStackTrace();
			callback.execute(-1, "初始化失败");
		}
	}
	
	
	
	/**
	 * Registers only on the first call and returns the same receiver afterwards.
	 */
	public BroadcastReceiver initSendMessageBroadcast(){
		if(sentReceiver==null){
			sentReceiver=new SentSmsReceiver(this);
			if(sentReceiver!=null){
				IntentFilter sentIntentFilter=new IntentFilter("SENT_SMS_ACTION_CTETY_QUIT");
				context.registerReceiver(sentReceiver, sentIntentFilter);
			}
		}
		return sentReceiver;
	}
	
}
