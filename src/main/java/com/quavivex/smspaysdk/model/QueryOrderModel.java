/*
 * Runs at most one order query at a time. getStartRefusal checks the device first and reports a
 * refusal through onStartFail; otherwise onPreLoad fires and a TerminableThreadFactory task calls
 * PayApiClient. The task posts its outcome to a main-looper Handler, and mTask, shared by execute,
 * deliver and cancel, decides whether that outcome still reaches the listener. setRequestListener
 * must be called before execute, because both start paths call mListener.
 */
package com.quavivex.smspaysdk.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quavivex.smspaysdk.api.PayApiClient;
import com.quavivex.smspaysdk.error.SdkException;
import com.quavivex.smspaysdk.json.QueryOrderInfo;
import com.quavivex.smspaysdk.task.PollingListener;
import com.quavivex.smspaysdk.task.TerminableThreadFactory;

/**
 * Queries an order once on a background task and hands the outcome back on the main thread.
 */
public class QueryOrderModel {

	private final Context mContext;
	private final Handler mHandler;
	private PayRequestListener mListener;
	private PollingListener mTask;

	public QueryOrderModel(Context context) {
		mContext = context;
		mHandler = new Handler(context.getMainLooper());
	}

	public void setRequestListener(PayRequestListener listener) {
		mListener = listener;
	}

	public String getTag() {
		return QueryOrderModel.class.getSimpleName();
	}

	public boolean isRunning() {
		return mTask != null && mTask.isRunning();
	}

	public void execute(final String params) {
		String refusal = getStartRefusal();
		if (refusal != null) {
			mListener.onStartFail(getTag(), refusal);
			return;
		}
		mListener.onPreLoad(getTag());
		// A one-slot array lets the Runnable refer to the task it is created inside, since that
		// task object exists only after create returns.
		final PollingListener[] task = new PollingListener[1];
		task[0] = TerminableThreadFactory.create(new Runnable() {
			public void run() {
				Runnable outcome;
				try {
					final QueryOrderInfo info = PayApiClient.getInstance().queryOrderWithParams(params);
					outcome = new Runnable() {
						public void run() {
							mListener.onPostLoad(info, getTag(), true, false);
						}
					};
				} catch (final SdkException e) {
					outcome = new Runnable() {
						public void run() {
							mListener.onFail(e, getTag());
						}
					};
				}
				// Passes this task's own reference so deliver can tell whether cancel or a newer
				// execute has replaced it.
				deliver(task[0], outcome);
			}
		});
		mTask = task[0];
		mTask.start();
	}

	/** Only the outcome of the task that is still current, not cancelled or replaced, is handed on. */
	private void deliver(final PollingListener task, final Runnable outcome) {
		mHandler.post(new Runnable() {
			public void run() {
				if (mTask == task) {
					// Clearing mTask before the callback lets the listener start a new execute
					// from inside onPostLoad or onFail without getting START_RESULT_STARTING.
					mTask = null;
					outcome.run();
				}
			}
		});
	}

	public void cancel() {
		if (mTask != null) {
			mTask.stop();
			mTask = null;
		}
	}

	private String getStartRefusal() {
		// The checks run in a fixed order, so a device in airplane mode with no SIM gets
		// START_RESULT_AIRPLANE_MODE, the first check that applies.
		if (isRunning()) {
			return "START_RESULT_STARTING";
		}
		if (Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
			return "START_RESULT_AIRPLANE_MODE";
		}
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "START_RESULT_NOT_NET";
		}
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			return "START_RESULT_UN_SIM";
		}
		return null;
	}
}
