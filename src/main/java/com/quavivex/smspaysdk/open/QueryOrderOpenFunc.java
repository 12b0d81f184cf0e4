/*
 * Queries an order's status by polling. startRequest schedules the first query through a
 * DelayedMessageSender bound to the main looper. When a timer fires, PollingHandler runs the model
 * with freshly built parameters. Each result passes through internalPostHandle: pending statuses
 * or non-order data schedule the next query after the next delay in delays, and other statuses are
 * delivered. Once the delays are used up, isCallback lets a result through. startBackResultNotify
 * hands the stored parameters and order number to BackPollingManager for background polling.
 */
package com.quavivex.smspaysdk.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.quavivex.smspaysdk.json.QueryOrderInfo;
import com.quavivex.smspaysdk.model.QueryOrderModel;
import com.quavivex.smspaysdk.open.entity.QueryOrderCallbackInfo;
import com.quavivex.smspaysdk.task.BackPollingManager;
import com.quavivex.smspaysdk.task.DelayedMessageSender;
import com.quavivex.smspaysdk.util.LogUtil;
import com.quavivex.smspaysdk.util.StringUtil;
import com.quavivex.smspaysdk.util.TokenUtil;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 定单查询能力开放的类
 */
public class QueryOrderOpenFunc extends AbsPayOpenFunction {

	/**
	 * Hides the inherited TAG inside this class.
	 */
	private static String TAG = QueryOrderOpenFunc.class.getSimpleName();
	private QueryOrderModel mQueryOrderModel;
	/**
	 * Last order info received. It is set here and in internalPostHandle, cleared by startRequest,
	 * and read by isFaildCallback and startBackPolling.
	 */
	private QueryOrderInfo mQueryOrderInfo;

	protected Object getCallbackParams(Object data) {
		QueryOrderCallbackInfo result = null;

		// When data is not order info, the previously stored info is converted instead, so a
		// delivered result can still report the last known status.
		if (data != null && data instanceof QueryOrderInfo) {
			mQueryOrderInfo = (QueryOrderInfo) data;
		}

		if (mQueryOrderInfo != null) {
			result = new QueryOrderCallbackInfo();
			// Status mapping: 3 gives code 100, 1 gives 103, 4 gives 101, and any other status,
			// including 2, gives 102.
			if (mQueryOrderInfo.getOrderStatus() == 3) {
				result.setCode(100);
			} else if (mQueryOrderInfo.getOrderStatus() == 1) {
				result.setCode(103);
			} else if (mQueryOrderInfo.getOrderStatus() == 4) {
				result.setCode(101);
			} else {
				result.setCode(102);
			}

			result.setOrderNo(mQueryOrderInfo.getOrderNo());
			result.setOutTradeNo(mQueryOrderInfo.getOutTradeNo());
			result.setPrice(mQueryOrderInfo.getPrice());
		}
		// Runs even when result is null, so any conversion stops further scheduled polls.
		cancelPollingOrder();

		return result;
	}

	/**
	 * 
	 * @param _context
	 * @param _callback
	 */
	public QueryOrderOpenFunc(Context _context, AbilltyPayOpenCallback _callback) {
		super(_context, _callback);
		mQueryOrderModel = new QueryOrderModel(_context);
		// Routes the model's load, failure and start-failure events back into this object's
		// handlers.
		mQueryOrderModel.setRequestListener(this);
	}

	@Override
	public String getModelTag() {
		return mQueryOrderModel.getTag();
	}

	@Override
	protected boolean isTaskStart() {
		// A pending timer counts as busy, so a new request made during the wait between polls is
		// rejected with 303.
		return mQueryOrderModel.isRunning()
				|| (mPollingTask != null && mPollingTask.isTaskPending());
	}

	@Override
	public String getToken(List<NameValuePair> pairs) {
		return TokenUtil.getQueryToken(pairs);
	}

	@Override
	protected void startRequest() {
		// Index 0 schedules the first query after delays[0] = 1 second and leaves delayIndex at 1.
		// The query runs only after the timer posts to the main looper, so clearing
		// mQueryOrderInfo below precedes its result.
		delayIndex = 0;
		pollingOrder();
		mQueryOrderInfo = null;
	}

	final void requestQueryResult(final String params) {
		LogUtil.v(TAG, "query request task start");
		mQueryOrderModel.execute(params);
	}
	
	@Override
	protected boolean internalFaillHandle(int code, String modelTag ) {
		
		// Only the start-failure codes 300 to 303 pass here; code -1 from onFail reaches the
		// callback only if isFaildCallback agrees.
		if ( code == 300 
				|| code==303 
				|| code==302 
				|| code==301 ) {
			
			return true;
			
		}
		
		return false;
	}

	@Override
	protected boolean internalPreHandle(String modelTag) {
		boolean isCallback = false;
		// True only while the first scheduled query is in progress, that is, after startRequest
		// and before another poll is scheduled.
		if (delayIndex == 1) {
			isCallback = true;
		}
		return isCallback;
	}

	@Override
	protected boolean internalPostHandle(Object data, String modelTag) {
		boolean isCallback = true;
		// Statuses 1 and 2, as well as null or other data, schedule another poll and hold the
		// result back. Any other status, such as 3 or 4, is delivered.
		if (data != null && data instanceof QueryOrderInfo) {
			mQueryOrderInfo = (QueryOrderInfo) data;
			if (mQueryOrderInfo.getOrderStatus() == 3) {
				isCallback = true;
			} else if (mQueryOrderInfo.getOrderStatus() == 2) {
				// 计时器轮询
				pollingOrder();
				isCallback = false;
			} else if (mQueryOrderInfo.getOrderStatus() == 1) {
				pollingOrder();
				isCallback = false;
			} else {
				isCallback = true;
			}
		} else {
			// 回调时是单轮询
			pollingOrder();
			isCallback = false;
		}

		return isCallback;
	}

	

	@Override
	protected boolean isCallback() {
		boolean result = false;
		
		// delays has 7 entries, so polls use indexes 0 to 6 and leave delayIndex at 7. On the next
		// pending result, internalPostHandle's pollingOrder schedules nothing and raises it to 8,
		// making this true, so that result is delivered.
		if(delayIndex > this.delays.length){
			result = true;
		}
		
		return result;
	}
	
	@Override
	protected boolean isFaildCallback() {
		boolean result = false;
		
		// Failures are forwarded only after polling is exhausted and no order info has been
		// stored.
		if(delayIndex > this.delays.length && mQueryOrderInfo==null){
			result = true;
		}
		
		return result;
	}

	@Override
	public void cancel() {
		// During an HTTP query, only the model is cancelled. During a wait between polls, the
		// timer is stopped and a final callback with null params, isSuccess false and
		// isLastCallback true is sent.
		if (mQueryOrderModel.isRunning()) {
			LogUtil.v(TAG, "is http request cancel");
			mQueryOrderModel.cancel();
		} else {
			if (mPollingTask != null && mPollingTask.isTaskPending()) {
				LogUtil.v(TAG, "is polling task cancel");
				cancelPollingOrder();
				sendToCallback(null, getModelTag(), false, true);
			}
		}

	}

	// --------------------定单轮询机制
	// --------------------------------------------
	private DelayedMessageSender mPollingTask;
	/** 到时间查询订单的msg类型 */
	public static final int WHAT_POLLING_TASK = 12;

	/**
	 * Index into delays for the next wait; values past the end mean no further poll is scheduled.
	 */
	private int delayIndex = 0;
	// 每次轮询前等待的秒数
	private long[] delays = { 1, 10, 10, 20, 30, 40, 60 };
	
	/**
	 * 取消定单查询
	 */
	private void cancelPollingOrder() {
		LogUtil.v(TAG, "cancel polling");
		if (mPollingTask != null) {
			// stopTimer also shuts down the underlying Timer, so a later pollingOrder builds a new
			// sender.
			mPollingTask.stopTimer();
			mPollingTask = null;
		}
	}

	private void pollingOrder() {
		LogUtil.v(TAG, "start polling：" + delayIndex);
		// An out-of-range index schedules nothing but still increments, which isCallback and
		// isFaildCallback rely on.
		if (delayIndex >= 0 && delayIndex < this.delays.length) {
			if (mPollingTask == null) {
				// Bound to the main looper, so handleMessage and the query it starts run on the
				// main thread.
				mPollingTask = new DelayedMessageSender(new PollingHandler(
						this.getContext().getMainLooper()));
				mPollingTask.setWhat(WHAT_POLLING_TASK);
			}
			// startTimer replaces any task still pending, so at most one poll is scheduled.
			mPollingTask.startTimer(this.delays[delayIndex]);
		}

		delayIndex++;
	}

	public class PollingHandler extends Handler {

		public PollingHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_POLLING_TASK) {
				// Parameters are rebuilt for each poll, so the timestamp and token are recomputed
				// every query.
				requestQueryResult(getRequestParams());
			}
		}
	}

	private String getOrderNo() {
		// Returns the value of the first order_no pair, or an empty string if none is present.
		List<NameValuePair> list = StringUtil.stringToPair(this.getRequestParams());
		String result = "";
		for (int i = 0; i < list.size(); i++) {
			if ("order_no".equals(list.get(i).getName())) {
				result = list.get(i).getValue();
				break;
			}

		}

		return result;
	}

	// 是否有后台轮询查询定单
	public boolean startBackResultNotify() {
		return startBackResultNotify(0);
	}

	// 是否有后台轮询查询定单
	public boolean startBackResultNotify(int requestCode) {
		return startBackResultNotify(requestCode, null);
	}

	// 是否有后台轮询查询定单
	public boolean startBackResultNotify(int requestCode, Class<?> broadClass) {
		return startBackResultNotify(requestCode, broadClass, null);
	}

	public boolean startBackResultNotify(int requestCode, Class<?> broadClass, List<NameValuePair> extraParams) {

		String param = "";

		// Extra parameters are serialized only when a broadcast class is also given; otherwise an
		// empty string is passed.
		if (broadClass != null && extraParams != null) {
			param = StringUtil.getCommonPairString(extraParams);
		}

		return startBackPolling(requestCode, broadClass, param);
	}

	private boolean startBackPolling(int requestCode, Class<?> broadClass, String extraParms) {
		boolean result = true;

		// Returns false when no request has stored parameters. Otherwise it queues the task and
		// returns true, preferring the order number from the last response over the one in the
		// parameters.
		if (TextUtils.isEmpty(this.getParams())) {
			result = false;
		} else {
			String orderNo;

			if (mQueryOrderInfo != null) {
				orderNo = mQueryOrderInfo.getOrderNo();
			} else {
				orderNo = this.getOrderNo();
			}

			BackPollingManager.getInstance().addTask(this.getContext(), requestCode, this.getParams(), orderNo, extraParms, broadClass);
		}

		return result;
	}

}
