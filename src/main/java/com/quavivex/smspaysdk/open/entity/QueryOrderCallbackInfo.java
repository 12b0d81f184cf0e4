package com.quavivex.smspaysdk.open.entity;

/**
 * What QueryOrderOpenFunc hands its callback: the result code (100 for order status 3, 103 for
 * 1, 101 for 4, 102 for any other) and the order.
 */
public class QueryOrderCallbackInfo {
	private int code;
	private String orderNo;
	private String outTradeNo;
	private Integer price;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOutTradeNo() {
		return outTradeNo;
	}

	public void setOutTradeNo(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}
}
