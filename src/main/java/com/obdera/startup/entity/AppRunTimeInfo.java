/*
 * Holds one snapshot of device and app facts (app key and version, device id, model, platform
 * code, network type, carrier, screen resolution, OS version and capture time), filled in by the
 * two-argument constructor from PhoneUtil, NetUtil and TimeUtil. Every field can be overwritten
 * through its setter afterwards. The constructor leaves uid and unguid alone, so the caller sets
 * them. String fields other than unguid start as empty strings, so a no-argument instance reports
 * "" for them rather than null.
 */
package com.obdera.startup.entity;

import android.content.Context;

import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.NetUtil;
import com.obdera.startup.util.PhoneUtil;
import com.obdera.startup.util.TimeUtil;

/**
 * 应用运行信息
 */
public class AppRunTimeInfo {
	private static final String TAG = AppRunTimeInfo.class.getSimpleName();
	private String uid = "";// 用户id
	/**
	 * Null until setUnguid is called; neither constructor sets it.
	 */
	private String unguid;
	private String runTime = "";// 记录时间
	private String appKey = "";
	private String netType = "";// 网络类型
	private String mobileSystem = "";// 平台（平板 手机）
	private String mobileModel = "";
	private String systemVersion = "";// Android: 2.1
	private String appVersion = "";// 版本
	private String operator = "";// 运营商
	private String deviceId = "";
	/**
	 * Public and not assigned by either constructor, so getContext returns null unless a caller
	 * sets this field directly.
	 */
	public Context context;
	private String resolution = "";//分辨率

	public AppRunTimeInfo() {

	}

	/**
	 * All values are captured once, at construction, so runTime and netType describe the moment of
	 * creation, not of later use; type must be non-null because its number is read here.
	 */
	public AppRunTimeInfo(Context context, MobileSystem type) {
		this.appKey = PhoneUtil.getAppKey(context);
		this.appVersion = PhoneUtil.getVerName(context);
		// 获取设备唯一标识
		this.deviceId = PhoneUtil.getDeviceUniqueID(context);
		this.mobileModel = PhoneUtil.getPhoneModel();
		// Stores the enum's number as text, e.g. ANDROID_PAD gives "7".
		this.mobileSystem = type.getValues() + "";
		this.netType = NetUtil.getCurrentNetType(context);
		this.operator = PhoneUtil.getOperator(context);
		this.resolution = PhoneUtil.getResolution(context);
		this.runTime = TimeUtil.getCurrentDate();
		this.systemVersion = PhoneUtil.getSystemVersion();
		Logger.i(TAG, "收集AppRun信息");
	}

	/**
	 * Joins the two ids with an underscore, e.g. ("12", "7") gives "12_7"; a null argument is
	 * concatenated as the text "null".
	 */
	public void setUnguid(String cwareId, String teacherId) {
		this.unguid = cwareId + "_" + teacherId;
	}

	public String getUnguid() {
		return unguid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRunTime() {
		return runTime;
	}

	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getNetType() {
		return netType;
	}

	public void setNetType(String netType) {
		this.netType = netType;
	}

	public String getMobileSystem() {
		return mobileSystem;
	}

	public void setMobileSystem(String mobileSystem) {
		this.mobileSystem = mobileSystem;
	}

	public String getMobileModel() {
		return mobileModel;
	}

	public void setMobileModel(String mobileModel) {
		this.mobileModel = mobileModel;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}


	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public Context getContext() {
		return context;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}


}
