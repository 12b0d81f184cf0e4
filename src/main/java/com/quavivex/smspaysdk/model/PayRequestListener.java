package com.quavivex.smspaysdk.model;

/**
 * What a model reports to its user while a request runs.
 */
public interface PayRequestListener {

	boolean onPreLoad(String modelTag, Object... formats);

	boolean onPostLoad(Object result, String modelTag, boolean isSuccess,
			boolean isLastCallback, Object... formats);

	boolean onFail(Exception exception, String modelTag, Object... formats);

	boolean onStartFail(String errorType, String errorFormat, Object... errorInfos);
}
