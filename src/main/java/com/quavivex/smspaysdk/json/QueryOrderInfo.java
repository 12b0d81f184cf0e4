/*
 * Order query result mapped from the server's JSON, carrying order identifiers, pay type, status,
 * price and the reply's code and message. Its fields are private and are set only by fromJson
 * through reflection.
 */
package com.quavivex.smspaysdk.json;

public class QueryOrderInfo extends BaseJsonModel {
	@JsonField(key = "client_app_key")
	private String clientAppKey;
	@JsonField(key = "open_product_id")
	private String openProductId;
	@JsonField(key = "out_trade_no")
	private String outTradeNo;
	@JsonField(key = "sms_ext_info")
	private String smsExtInfo;
	@JsonField(key = "order_no")
	private String orderNo;
	/**
	 * These Integer fields stay null when their keys are absent, leaving them unset rather than
	 * zero.
	 */
	@JsonField(key = "pay_type")
	private Integer payType;
	@JsonField(key = "order_status")
	private Integer orderStatus;
	@JsonField(key = "price")
	private Integer price;
	@JsonField(key = "version")
	private String version;
	/**
	 * The JSON key code lands in resultCode, so the key and the field name differ.
	 */
	@JsonField(key = "code")
	private Integer resultCode;
	@JsonField(key = "msg")
	private String msg;

	public String getOutTradeNo() {
		return outTradeNo;
	}
	public String getOrderNo() {
		return orderNo;
	}
	 
	public Integer getOrderStatus() {
		return orderStatus;
	}
	public Integer getPrice() {
		return price;
	}
	@Override
	public String toString() {
		return "QueryOrderInfo [ clientAppKey=" + clientAppKey + ", openProductId=" + openProductId
				+ ", outTradeNo=" + outTradeNo + ", smsExtInfo=" + smsExtInfo + ", orderNo=" + orderNo + ", payType="
				+ payType + ", orderStatus=" + orderStatus + ", price=" + price + ", version=" + version + ", code="
				+ resultCode + ", msg=" + msg + " ]";
	}
	
	
}
