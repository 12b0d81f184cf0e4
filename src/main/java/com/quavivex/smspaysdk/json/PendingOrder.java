/*
 * Records one order awaiting a result: identifiers and parameters as strings, timestamps as long
 * values, a flag and two int counters. All of these map to JSON keys for storage or transfer
 * through BaseJsonModel.
 */
package com.quavivex.smspaysdk.json;

public class PendingOrder extends BaseJsonModel {

	@JsonField(key = "order_no")
	private String orderNo;
	@JsonField(key = "class_name")
	private String className;			//完整类名
	@JsonField(key = "query_params")
	private String queryParams;			//查询参数
	@JsonField(key = "extra_params")
	private String extraParams;			//附加参数
	/**
	 * isAlarm is a primitive, so it is written as false when it was never set.
	 */
	@JsonField(key = "is_alarm")
	private boolean isAlarm;			//是否需要定期查询
	/**
	 * The three dates are long values read with getLong, unlike the text dates in DeviceInfo and
	 * SdkStatInfo.
	 */
	@JsonField(key = "create_date")
	private long createDate;
	@JsonField(key = "update_date")
	private long updateDate;
	@JsonField(key = "finish_date")
	private long finishDate;
	/**
	 * Because icon and nextIndex are primitives with initializers, JSON without these keys leaves
	 * them at 0 after fromJson.
	 */
	@JsonField(key = "icon")
	private int icon = 0;				//图标（默认为0）
	@JsonField(key = "next_index")
	private int nextIndex = 0;

	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setAlarm(boolean isAlarm) {
		this.isAlarm = isAlarm;
	}

	 
	public int getNextIndex() {
		return nextIndex;
	}
	public void setNextIndex(int nextIndex) {
		this.nextIndex = nextIndex;
	}
	public void setUpdateDate(long updateDate) {
		this.updateDate = updateDate;
	}

	public void setClassName(String className) {
		this.className = className;
	}
	//更新下次执行索引
	public void addNextIndex(int value){
		// Accumulates rather than replaces: from 2, adding 3 gives 5, and a negative value steps
		// it back.
		nextIndex = nextIndex + value;
	}

	public void setFinishDate(long finishDate) {
		this.finishDate = finishDate;
	}

	public void setQueryParams(String queryParams) {
		this.queryParams = queryParams;
	}

	public void setExtraParams(String extraParams) {
		this.extraParams = extraParams;
	}
	public boolean isAlarm() {
		return isAlarm;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public String getClassName() {
		return className;
	}
	public String getQueryParams() {
		return queryParams;
	}
	public String getExtraParams() {
		return extraParams;
	}
	public long getUpdateDate() {
		return updateDate;
	}

	public long getFinishDate() {
		return finishDate;
	}

}
