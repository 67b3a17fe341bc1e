/*
 * Holds a snapshot of the app and device environment for one app-run record. The two-argument
 * constructor fills it at creation time from PhoneUtil, NetUtil and TimeUtil. The empty
 * constructor leaves every string field as "" except unguid, which stays null, and expects the
 * setters to fill it. getUnguid returns a composite key built by setUnguid.
 */
package com.obdera.analysis.entity;

import android.content.Context;

import com.obdera.analysis.util.PhoneUtil;
import com.obdera.analysis.util.TimeUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.utils.NetUtil;

/**
 * APP运行时间
 * 
 * 
 */
public class AppRunTimeInfo {
	private static final String TAG = "AppRunTimeInfo";
	public Context context;

	public String getUnguid() {
		return unguid;
	}

	/**
	 * Joins the two parts with an underscore, for example unguid "ab" and id "5" give "ab_5". A
	 * null part becomes the text "null" through string concatenation.
	 */
	public void setUnguid(String unguid,String id) {
		this.unguid = unguid+"_"+id;
	}

	private String unguid;
	/* 唯一标识 */
	private String uid = "";
	/* 时间戳 */
	private String runTime = "";
	private String appKey = "";
	private String netType = "";
	private String mobileSystem = "";
	private String mobileModel = "";
	private String systemVersion = "";
	private String appVersion = "";
	private String operator = "";
	private String deviceId = "";
	private String resolution = "";

	public AppRunTimeInfo() {

	}

	/**
	 * Every value is read once, here at construction, so runTime records when this object was
	 * created, not when it is stored or uploaded.
	 */
	public AppRunTimeInfo(Context context, MobileSystem mobileSystem) {
		appKey = PhoneUtil.getAppKey(context);
		appVersion = PhoneUtil.getVerName(context);
		deviceId = PhoneUtil.getDeviceUniqueID(context);
		mobileModel = PhoneUtil.getPhoneModel();
		// Appending "" turns the result of getValues() into its string form. A null mobileSystem
		// argument would throw here, after the earlier fields have already been set.
		this.mobileSystem = mobileSystem.getValues() + "";
		netType = NetUtil.getCurrentNetType(context);
		operator = PhoneUtil.getOperator(context);
		resolution = PhoneUtil.getResolution(context);
		runTime = TimeUtil.getCurrentDate();
		systemVersion = PhoneUtil.getSystemVersion();
		Logger.i(TAG, "收集AppRun信息");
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
