package com.quavivex.smspaysdk.error;

import com.quavivex.smspaysdk.json.BaseJsonModel;
import com.quavivex.smspaysdk.json.JsonField;

/**
 * The error part of a service answer: its "code" as text and its "msg".
 */
public class ErrorMessage extends BaseJsonModel {
	@JsonField(key = "code")
	private String code;
	@JsonField(key = "msg")
	private String msg;

	public String getErrorCode() {
		return code;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return msg;
	}
}
