/*
 * Schedules repeated queries for each order. addTask builds a PendingOrder and an OrderPoller. The
 * poller saves the order under its order number and arms a DelayedMessageSender with the delay for
 * its next_index. Each message to the poller runs the query on a TerminableThreadFactory thread
 * and posts the result back to the main looper. There onResult advances the index and either
 * schedules the next wait or removes the record and broadcasts the outcome, so record changes
 * happen on the main thread.
 */
package com.quavivex.smspaysdk.task;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavivex.smspaysdk.api.PayApiClient;
import com.quavivex.smspaysdk.error.SdkException;
import com.quavivex.smspaysdk.json.PendingOrder;
import com.quavivex.smspaysdk.json.QueryOrderInfo;
import com.quavivex.smspaysdk.util.LogUtil;

/**
 * Keeps querying orders in the background after the caller has stopped waiting. Each order is
 * kept as a PendingOrder in the app's SharedPreferences until its status is final (not 1 or 2)
 * or the delay table ends; then the receiver class, when one was given, gets a broadcast.
 */
public class BackPollingManager {

	private static final String TAG = BackPollingManager.class.getSimpleName();
	public static final String PREFS_NAME = "smspaysdk_pending_orders";
	public static final String EXTRA_REQUEST_CODE = "request_code";
	public static final String EXTRA_ORDER_NO = "order_no";
	public static final String EXTRA_ORDER_STATUS = "order_status";
	public static final String EXTRA_PRICE = "price";
	public static final String EXTRA_PARAMS = "extra_params";

	/** Seconds to wait before each query, indexed by the order's next_index. */
	private static final long[] DELAYS = { 1, 10, 30, 60, 120, 300, 600 };

	private static BackPollingManager instance;

	public static synchronized BackPollingManager getInstance() {
		if (instance == null) {
			instance = new BackPollingManager();
		}
		return instance;
	}

	public void addTask(Context context, int requestCode, String params, String orderNo,
			String extraParams, Class<?> receiverClass) {
		long now = System.currentTimeMillis();
		PendingOrder order = new PendingOrder();
		order.setOrderNo(orderNo);
		order.setQueryParams(params);
		order.setExtraParams(extraParams);
		order.setClassName(receiverClass == null ? null : receiverClass.getName());
		order.setAlarm(true);
		order.setCreateDate(now);
		order.setUpdateDate(now);
		// The application context is kept because the poller outlives the caller's screen; next
		// saves the record and starts the wait for the order's current next_index.
		new OrderPoller(context.getApplicationContext(), order, requestCode, receiverClass).next();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static class OrderPoller extends Handler {
		private final Context context;
		private final PendingOrder order;
		private final int requestCode;
		private final Class<?> receiverClass;
		private final DelayedMessageSender sender = new DelayedMessageSender(this);

		OrderPoller(Context context, PendingOrder order, int requestCode, Class<?> receiverClass) {
			super(Looper.getMainLooper());
			this.context = context;
			this.order = order;
			this.requestCode = requestCode;
			this.receiverClass = receiverClass;
		}

		/** Saves the record and waits for the next query. */
		void next() {
			// commit writes synchronously on the main thread; the record is stored as JSON under
			// the order number, so a second task for the same number replaces it.
			prefs(context).edit().putString(order.getOrderNo(), order.toJson().toString()).commit();
			sender.startTimer(DELAYS[order.getNextIndex()]);
		}

		@Override
		public void handleMessage(Message msg) {
			TerminableThreadFactory.create(new Runnable() {
				public void run() {
					QueryOrderInfo info = null;
					try {
						// A failed query leaves info null, which onResult treats as not final, so
						// the order is queried again until the delay table runs out.
						info = PayApiClient.getInstance().queryOrderWithParams(order.getQueryParams());
					} catch (SdkException e) {
						LogUtil.v(TAG, "back query failed: " + e.getMessage());
					}
					final QueryOrderInfo result = info;
					// post runs onResult on this Handler's main looper, keeping order and sender
					// off the worker thread.
					post(new Runnable() {
						public void run() {
							onResult(result);
						}
					});
				}
			}).start();
		}

		private void onResult(QueryOrderInfo info) {
			order.addNextIndex(1);
			order.setUpdateDate(System.currentTimeMillis());
			Integer status = info == null ? null : info.getOrderStatus();
			// Status 1, status 2 or a missing status means keep polling; any other status, such as
			// 3, ends it.
			boolean isFinal = status != null && status != 1 && status != 2;
			// The index is advanced first, so once it reaches DELAYS.length (7) polling stops even
			// without a final status; starting from 0, that allows seven queries spread over
			// 1+10+30+60+120+300+600 = 1121 seconds.
			if (!isFinal && order.getNextIndex() < DELAYS.length) {
				next();
				return;
			}
			order.setFinishDate(System.currentTimeMillis());
			sender.stopTimer();
			prefs(context).edit().remove(order.getOrderNo()).commit();
			if (receiverClass != null) {
				Intent intent = new Intent(context, receiverClass);
				intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
				intent.putExtra(EXTRA_ORDER_NO, order.getOrderNo());
				// Status and price are added only when known, so a receiver must allow for those
				// extras being absent after a failed last query.
				if (status != null) {
					intent.putExtra(EXTRA_ORDER_STATUS, status.intValue());
				}
				if (info != null && info.getPrice() != null) {
					intent.putExtra(EXTRA_PRICE, info.getPrice().intValue());
				}
				intent.putExtra(EXTRA_PARAMS, order.getExtraParams());
				context.sendBroadcast(intent);
			}
		}
	}
}
