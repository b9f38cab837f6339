/*
 * Holds the device details sent with requests: mac, imei, device info and user agent, set by
 * callers, plus a fixed device type. LBAppService.deviceParams reads only imei, deviceinfo and
 * device from it.
 */
package com.privoto.def.sdk.code.bean;

public class DeviceMsg {
	private String mac;
	private String imei;
	private String deviceinfo;
	private String userua;
	/** The device type: 2 is Android, as in the device JSON. */
	private String device = "2";

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getDeviceinfo() {
		return deviceinfo;
	}

	public void setDeviceinfo(String deviceinfo) {
		this.deviceinfo = deviceinfo;
	}

	public String getUserua() {
		return userua;
	}

	public void setUserua(String userua) {
		this.userua = userua;
	}

	public String getDevice() {
		return device;
	}
}
