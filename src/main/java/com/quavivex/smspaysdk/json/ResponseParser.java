/*
 * Turns a raw server reply into a model of the requested class. It raises SdkException for an
 * empty reply, unparsable JSON, a nonzero error code, or a model that cannot be built.
 */
package com.quavivex.smspaysdk.json;

import android.text.TextUtils;

import com.quavivex.smspaysdk.error.ErrorMessage;
import com.quavivex.smspaysdk.error.ExceptionType;
import com.quavivex.smspaysdk.error.SdkException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser<T extends BaseJsonModel> {
	public T parseResponse(String response,Class<T> classType)throws SdkException{
		if(TextUtils.isEmpty(response)){
			throw new SdkException(ExceptionType.CONNET_FAIL_EXCEPTION,null);
		}
		JSONObject responseObject = null;
		try {
			responseObject = new JSONObject(response);
			if(responseObject!=null) {
				// The model data sits under the top-level key response; a reply without that key
				// fails the same way as malformed JSON.
				responseObject = responseObject.getJSONObject("response");
			}
		} catch (JSONException e) {
			throw new SdkException(ExceptionType.SERVICE_RESPONSE_ERROR_EXCEPTION,null);
		}
		ErrorMessage errorMessage = new ErrorMessage();
		try {
			errorMessage.fromJson(responseObject);
		} catch (Exception e1) {
			errorMessage = null;
		}
		// A missing or empty error code, or "0", passes; any other code, such as "1001", aborts
		// with the parsed ErrorMessage attached.
		if(errorMessage!=null && !TextUtils.isEmpty(errorMessage.getErrorCode()) && !errorMessage.getErrorCode().equals("0")){
			throw new SdkException(ExceptionType.SERVICE_RESPONSE_ERROR_EXCEPTION,errorMessage);
		}
		try
		  {
		    T baseJsonModel = classType.newInstance();
		    baseJsonModel.fromJson(responseObject);
		    return baseJsonModel;
		  }
		  catch (Exception e)
		  {
		    throw new SdkException(ExceptionType.GSON_ERROR_EXCEPTION, null);
		  }
	}
}
