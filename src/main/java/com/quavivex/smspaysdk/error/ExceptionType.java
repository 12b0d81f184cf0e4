/*
 * The three kinds of failure an SdkException can carry as its type.
 */
package com.quavivex.smspaysdk.error;

public enum ExceptionType {
	CONNET_FAIL_EXCEPTION, SERVICE_RESPONSE_ERROR_EXCEPTION, GSON_ERROR_EXCEPTION
}
