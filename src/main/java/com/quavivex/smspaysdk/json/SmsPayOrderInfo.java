/*
 * Payment order returned for SMS payment. It carries the app key, order number, product, pay type
 * and mode, the access number and uplink SMS text, plus the result code, message and version.
 */
package com.quavivex.smspaysdk.json;

public class SmsPayOrderInfo extends BaseJsonModel {
	/**
	 * Fields are public and also exposed through getters; fromJson fills them by reflection.
	 */
	@JsonField(key = "client_app_key")
	public String clientAppKey;
	@JsonField(key = "order_no")
	public String orderNo;
	@JsonField(key = "open_product_id")
	public String openProductId;
	@JsonField(key = "pay_type")
	public Integer payType;
	@JsonField(key = "pay_mode")
	public Integer payMode;
	@JsonField(key = "access_number")
	public String accessNumber;
	@JsonField(key = "uplink_sms")
	public String uplinkSms;
	/**
	 * The JSON key code is stored in resultCode and read back with getResultCode.
	 */
	@JsonField(key = "code")
	public Integer resultCode;
	@JsonField(key = "msg")
	public String msg;
	@JsonField(key = "version")
	public String version;
	public String getClientAppKey() {
		return clientAppKey;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public Integer getPayType() {
		return payType;
	}
	public Integer getPayMode() {
		return payMode;
	}
	public String getAccessNumber() {
		return accessNumber;
	}
	public String getUplinkSms() {
		return uplinkSms;
	}
	 
	public Integer getResultCode() {
		return resultCode;
	}
	 
	/**
	 * Lists every field, printing unset ones as null.
	 */
	@Override
	public String toString() {
		return "SmsPayOrderInfo [ clientAppKey=" + clientAppKey + ", orderNo=" + orderNo + ", openProductId=" + openProductId + ", payType=" + payType + ", payMode=" + payMode
				+ ", accessNumber=" + accessNumber + ", uplinkSms=" + uplinkSms + ", resultCode=" + resultCode + ", msg=" + msg + ", version=" + version + "]";
	}
	 
	
}
