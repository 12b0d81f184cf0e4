/*
 * Usage statistics for one device: identifiers, two start counters and text dates, mapped to JSON
 * keys. They are updated through setters and through add methods that accumulate.
 */
package com.quavivex.smspaysdk.json;

public class SdkStatInfo extends BaseJsonModel {

	@JsonField(key = "device_id")
	private String deviceId;
	@JsonField(key = "mobile_num")
	private String mobileNum;
	@JsonField(key = "sdk_type")
	private String sdkType;
	
	/**
	 * The two counters are primitives, so they are written as 0 until set and are always present
	 * in toJson output.
	 */
	@JsonField(key = "app_start_num")
	private int appStartNum;
	@JsonField(key = "sdk_start_num")
	private int sdkStartNum;
	@JsonField(key = "thirdly_app")
	private String thirdlyApp; 
	@JsonField(key = "create_date")
	private String createDate;
	@JsonField(key = "update_date")
	private String updateDate;
	
	public String getMobileNum() {
		return mobileNum;
	}

	public void setAppStartNum(int appStartNum) {
		this.appStartNum = appStartNum;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setMobileNum(String mobileNum){
		this.mobileNum = mobileNum;
	}

	/**
	 * Adds to the current count rather than replacing it; with appStartNum at 4, addAppStartNum(1)
	 * leaves 5.
	 */
	public void addAppStartNum(int appStartNum) {
		this.appStartNum = this.appStartNum + appStartNum;
	}

	public void setSdkType(String sdkType) {
		this.sdkType = sdkType;
	}

	public void setSdkStartNum(int sdkStartNum) {
		this.sdkStartNum = sdkStartNum;
	}
	/**
	 * Same accumulation as addAppStartNum, applied to sdkStartNum.
	 */
	public void addSdkStartNum(int sdkStartNum) {
		this.sdkStartNum = this.sdkStartNum+sdkStartNum;
	}

	public void setThirdlyApp(String thirdlyApp) {
		this.thirdlyApp = thirdlyApp;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

}
