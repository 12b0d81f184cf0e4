/*
 * Holds device and app details as a model whose eleven fields map to the snake_case keys shown.
 * The fields are filled through setters and sent with the inherited toJson.
 */
package com.quavivex.smspaysdk.json;

public class DeviceInfo extends BaseJsonModel {
	@JsonField(key = "device_id")
	private String deviceId;
	@JsonField(key = "user_type")
	private String userType;
	@JsonField(key = "model")
	private String model;
	@JsonField(key = "brand")
	private String brand;
	@JsonField(key = "os_version")
	private String osVersion;
	/**
	 * As primitives, sdkVersion and isDualSim are always written, as 0 and false when never set,
	 * while String fields left null are omitted from the JSON.
	 */
	@JsonField(key = "sdk_version")
	private int sdkVersion;
	@JsonField(key = "is_dual_sim")
	private boolean isDualSim;
	@JsonField(key = "app_name")
	private String appName;
	@JsonField(key = "app_pack_name")
	private String appPackName;
	@JsonField(key = "create_date")
	private String createDate;
	@JsonField(key = "update_date")
	private String updateDate;

	public void setSdkVersion(int sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	/**
	 * setDualSim writes the field isDualSim, which is sent under the key is_dual_sim.
	 */
	public void setDualSim(boolean isDualSim) {
		this.isDualSim = isDualSim;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public void setAppPackName(String appPackName) {
		this.appPackName = appPackName;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

}
