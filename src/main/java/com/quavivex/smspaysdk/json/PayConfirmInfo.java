/*
 * Payment confirmation reply holding a code and a message, filled by fromJson and printed by
 * toString.
 */
package com.quavivex.smspaysdk.json;

public class PayConfirmInfo extends BaseJsonModel {
	
	
	@JsonField(key = "code")
	public Integer code;
 	@JsonField(key = "msg")
	public String msg;
 	
 	
	public Integer getCode() {
		return code;
	}
	 
	@Override
	public String toString() {
		return "PayConfirmInfo [ code=" + code + ", msg=" + msg + " ]";
	}
 	
	
	
}
