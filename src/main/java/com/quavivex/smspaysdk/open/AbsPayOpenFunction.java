/*
 * Connects a model layer's request lifecycle to a caller-supplied AbilltyPayOpenCallback. A
 * request enters through either startRequest overload. If a task is already busy, it is answered
 * with failure code 303. Otherwise the raw parameter string is stored and the subclass's
 * no-argument startRequest runs on the main thread, posted through PayApplication's main handler
 * when the caller is on another thread. Model events come back through onPostLoad, onFail and
 * onStartFail, which forward to onPostCallback or onFailCallback depending on hook methods that
 * subclasses override.
 */
package com.quavivex.smspaysdk.open;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.quavivex.smspaysdk.app.PayApplication;
import com.quavivex.smspaysdk.error.SdkException;
import com.quavivex.smspaysdk.model.PayRequestListener;
import com.quavivex.smspaysdk.util.ConfigUtil;
import com.quavivex.smspaysdk.util.DateUtil;
import com.quavivex.smspaysdk.util.LogUtil;
import com.quavivex.smspaysdk.util.StringUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class AbsPayOpenFunction implements PayRequestListener,
		IPayOpenFunction {

	/**
	 * Always the base class's simple name, even in a subclass, unless the subclass hides it with
	 * its own TAG field.
	 */
	protected final String TAG = AbsPayOpenFunction.class.getSimpleName();

	private Context mContext;
	private AbilltyPayOpenCallback mCallback;

	/**
	 * Raw parameter string from the last accepted startRequest; getParams returns it unchanged and
	 * getRequestParams builds the final request string from it.
	 */
	private String mRequestParams;

	/**
	 * The third-party injection callback
	 * 
	 * @param _context
	 * @param _callback
	 */
	public AbsPayOpenFunction(Context _context,
			AbilltyPayOpenCallback _callback) {
		mContext = _context;
		this.mCallback = _callback;
	}

	/**
	 * Converts the object returned by the model layer into the object passed
	 * to the callback
	 * 
	 * @param data
	 *            Success is called back to the object from the model layer
	 * @return
	 */
	protected abstract Object getCallbackParams(Object data);

	protected Context getContext() {
		return mContext;
	}

	protected AbilltyPayOpenCallback getCallback() {
		return mCallback;
	}

	/**
	 * Consulted by onPostLoad only after internalPostHandle returns false; the default true lets
	 * every non-final result reach the callback.
	 */
	protected boolean isCallback() {
		return true;
	}
	
	/**
	 * Consulted by sendToFailCallback only when internalFaillHandle returns false; with both
	 * defaults true, every failure is forwarded.
	 */
	protected boolean isFaildCallback(){
		return true;
	}

	/**
	 * Parameters added to every request
	 * 
	 * @return
	 */
	protected List<NameValuePair> getInternalAddParams() {
		LogUtil.v(TAG, "internal add params");
		List<NameValuePair> list = new LinkedList<NameValuePair>();
		// Each pair here is added only when the caller's parameters lack that name, so a
		// caller-supplied timestamp wins.
		list.add(new BasicNameValuePair("timestamp", DateUtil.getTimeStamp()));
		return list;
	}

	public abstract String getModelTag();

	public abstract String getToken(List<NameValuePair> pairs);

	protected String getParams() {
		return mRequestParams;
	}

	protected String getRequestParams() {
		LogUtil.v(TAG, "get request params");
		String result = "";
		// With no stored parameters the result is an empty string, and no internal parameter or
		// token is added.
		if (!TextUtils.isEmpty(mRequestParams)) {
			List<NameValuePair> list = StringUtil.stringToPair(mRequestParams);
			List<NameValuePair> adds = getInternalAddParams();
			for (int i = 0; i < adds.size(); i++) {
				// isContainParams returning -1 is treated as "name absent", so internal pairs
				// never overwrite caller pairs of the same name.
				if (StringUtil.isContainParams(list, adds.get(i).getName()) == -1) {
					list.add(adds.get(i));
				}
			}

			String token = "";
			// The token is computed from the list after the internal additions, so the timestamp
			// is part of its input; a caller-supplied token suppresses this, and an empty result
			// adds no token pair.
			if (StringUtil.isContainParams(list, "token") == -1) {
				token = getToken(list);
			}
			if (!TextUtils.isEmpty(token)) {
				list.add(new BasicNameValuePair("token", token));
			}

			result = StringUtil.getPairString(list);
		}

		return result;
	}

	/**
	 * The pre processing program executes internally
	 * 
	 * @return Does the callback require a callback to the object object
	 */
	protected boolean internalPreHandle(String modelTag) {
		return true;
	}

	protected boolean internalPostHandle(Object data, String modelTag) {
		return true;
	}


	protected boolean internalFaillHandle(int code, String modelTag) {

		return true;
	}

	/**
	 * Whether a task is already running
	 * 
	 * @return
	 */
	protected abstract boolean isTaskStart();

	protected abstract void startRequest();

	/**
	 * The runnable runs later on the main looper, not before this method returns.
	 */
	protected void runInMainThread(Runnable _runnable) {
		PayApplication.getMainHandler().post(_runnable);
	}

	private boolean isUIThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	@Override
	public synchronized void startRequest(List<NameValuePair> pairs) {
		// Serializes the pairs and delegates to the string overload; both overloads lock this
		// instance, and the lock is reentrant.
		String requestParams = StringUtil.getCommonPairString(pairs);
		startRequest(requestParams);
	}

	@Override
	public synchronized void startRequest(String requestParams) {

		// While a task is busy, the stored parameters are left unchanged and the caller receives
		// failure 303.
		if (isTaskStart()) {
			invokeSendToFail();
			
		} else {
			// Stored before the subclass starts work, so getRequestParams and getParams see the
			// new parameters.
			this.mRequestParams = requestParams;
			if (isUIThread()) {
				startRequest();
			} else {
				runInMainThread(new Runnable() {
					public void run() {
						startRequest();
					}
				});
			}
		}
	}

	private void invokeSendToFail() {
		if (isUIThread()) {
			sendToFailCallback(303, getModelTag());
		} else {
			runInMainThread(new Runnable() {
				public void run() {
					sendToFailCallback(303,
							getModelTag());
				}
			});
		}
	}

	/**
	 * A final callback carries null params and skips getCallbackParams; otherwise the model result
	 * is first converted by the subclass. Nothing happens when no callback was given.
	 */
	protected void sendToCallback(Object result, String modelTag,
			boolean isSuccess, boolean isLastCallback) {
		if (getCallback() != null) {
			if (isLastCallback) {
				getCallback().onPostCallback(null, modelTag, isSuccess,
						isLastCallback);
			} else {
				getCallback().onPostCallback(getCallbackParams(result),
						modelTag, isSuccess, isLastCallback);
			}
		}
	}

	protected void sendToFailCallback(int errorCode, String modelTag) {
		// The failure reaches the callback if either hook agrees; internalFaillHandle is evaluated
		// first, and isFaildCallback is called only when it returns false.
		if (internalFaillHandle(errorCode, modelTag) || isFaildCallback()) {
			
			if (getCallback() != null) {
				getCallback().onFailCallback(errorCode, modelTag);
			}
			
		}
	}

	@Override
	public boolean onPreLoad(String modelTag, Object... formats) {
		boolean isCallback = false;
		if (internalPreHandle(modelTag)) {

		}
		return isCallback;
	}

	@Override
	public boolean onPostLoad(Object result, String modelTag, boolean isSuccess,
			boolean isLastCallback, Object... formats) {
		boolean isCallback = false;
		// Order matters: a final callback short-circuits and skips both hooks. Otherwise
		// internalPostHandle always runs first, since subclasses may act there, such as scheduling
		// the next poll. isCallback is checked only when internalPostHandle returns false.
		if (isLastCallback || internalPostHandle(result, modelTag) || isCallback()) {
			sendToCallback(result, modelTag, isSuccess, isLastCallback);
		}
		return isCallback;
	}

	@Override
	public boolean onFail(Exception exception, String modelTag,
			Object... formats) {
		// Only an SdkException with an error message is logged; any exception ends in failure code
		// -1.
		if (exception instanceof SdkException) {
			SdkException sdkException = (SdkException) exception;
			if (sdkException.getErrorMessage() != null) {

				LogUtil.i(
						ConfigUtil.IS_EXTERN_DEBUG,
						TAG,
						sdkException.getErrorMessage().getCode() + " "
								+ sdkException.getErrorMessage().getDescription());
			}
		}

		sendToFailCallback(-1, modelTag);
		return false;
	}

	@Override
	public boolean onStartFail(String errorType, String errorFormat,
			Object... errorInfos) {
		// Maps the start-failure format to a code: no network 300, already starting 303, airplane
		// mode 302, no SIM 301. errorType is passed on as the model tag, and any other format
		// produces no callback.
		if (errorFormat == "START_RESULT_NOT_NET") {
			sendToFailCallback(300, errorType);
		} else if (errorFormat == "START_RESULT_STARTING") {
			sendToFailCallback(303, errorType);
		} else if (errorFormat == "START_RESULT_AIRPLANE_MODE") {
			sendToFailCallback(302, errorType);
		} else if (errorFormat == "START_RESULT_UN_SIM") {
			sendToFailCallback(301, errorType);
		}
		return false;
	}

	/**
	 * 能力开放的回调接口
	 * 
	 */
	public interface AbilltyPayOpenCallback {

		/**
		 * 实例化订单后的结果回调
		 * 
		 * @param params
		 *            对params需要对象进行转化 请求成功后,返回的结果
		 * @param requestTag
		 *            请求的来源标识
		 */
		public void onPostCallback(Object params, String requestTag,
				boolean isSuccess, boolean isLastCallback);

		/**
		 * 失败回调
		 * 
		 * @param errorCode
		 *            错误码
		 * @param errorFormat
		 *            失败的具体描述
		 */
		public void onFailCallback(int errorCode, String errorFormat);

	}
}
