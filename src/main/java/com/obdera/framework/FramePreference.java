/*
 * Lazily created singleton over one private SharedPreferences file named by appname. It offers
 * typed save and get methods by key, plus named accessors for device id, id type, cookies, app
 * flag and the https switch. Every write uses its own editor and commit, which writes
 * synchronously. The constructor reads BaseVolleyApplication.mContext, so getInstance must not be
 * called before the application's onCreate.
 */
package com.obdera.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <br>框架配置存储
 * 
 */
public class FramePreference {
	private static FramePreference INSTANCE;
	private Context context;
	private String appname = "FramePreference";
	private static final String APP_FLAG = "app_flag";
	/**
	 * The named accessors store their values in the same file as the generic methods, so
	 * saveString(DEVICE_ID, ...) and writeDeviceId write the same entry.
	 */
	public final static String DEVICE_ID = "mid";
	public final static String DEVICE_Type = "mid_type";
	// 用户的cookies
	public final static String USERCOOKIES = "user_cookies";

	public final static String USE_HTTPS = "use_https";

	public SharedPreferences mSP;

	protected FramePreference() {
		// If mContext is still null, init throws a NullPointerException on getSharedPreferences.
		init(BaseVolleyApplication.mContext);
	}

	private void init(Context context) {
		this.context = context;
		// MODE_PRIVATE 表示当前文件只能在APP内和该文件下被访问，当前文件时不能被其它程序访问。也是 0 模式
		mSP = context.getSharedPreferences(appname, Context.MODE_PRIVATE);
	}

	public static FramePreference getInstance() {
		// Created on the first call and reused afterwards.
		if (INSTANCE == null) {
			INSTANCE = new FramePreference();
		}
		return INSTANCE;
	}

	public void saveLong(String key, long value) {
		SharedPreferences.Editor editor = mSP.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public long getLong(String key, long defaultValue) {
		return mSP.getLong(key, defaultValue);
	}

	/**
	 * Despite its name, defaultValue is the value stored.
	 */
	public void saveBoolean(String key, boolean defaultValue) {
		SharedPreferences.Editor editor = mSP.edit();
		editor.putBoolean(key, defaultValue);
		editor.commit();
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return mSP.getBoolean(key, defaultValue);
	}

	/**
	 * Here too, defaultValue is what gets written.
	 */
	public void saveInt(String key, int defaultValue) {
		SharedPreferences.Editor editor = mSP.edit();
		editor.putInt(key, defaultValue);
		editor.commit();
	}

	public int getInt(String key, int defaultValue) {
		return mSP.getInt(key, defaultValue);
	}

	public String getString(String key, String defaultString) {
		return mSP.getString(key, defaultString);
	}

	public void saveString(String key, String value) {
		SharedPreferences.Editor editor = mSP.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * After removal, reads of the key return the caller's default.
	 */
	public void remove(String key) {
		SharedPreferences.Editor editor = mSP.edit();
		editor.remove(key);
		editor.commit();
	}

	public void writeDeviceId(String deviceId) {
		SharedPreferences.Editor editor = mSP.edit();
		editor.putString(DEVICE_ID, deviceId);
		editor.commit();
	}

	public String readDeviceId() {
		// Returns an empty string when no id has been written; readCookies and getAppFlagp behave
		// the same way.
		return mSP.getString(DEVICE_ID, "");
	}

	public void writeDeviceIdType(String deviceIdType) {
		SharedPreferences.Editor editor = mSP.edit();
		editor.putString(DEVICE_Type, deviceIdType);
		editor.commit();
	}

	public void writeUserCookise(String cookies) {
		SharedPreferences.Editor editor = mSP.edit();
		editor.putString(USERCOOKIES, cookies);
		editor.commit();
	}

	public String readCookies() {
		return mSP.getString(USERCOOKIES, "");
	}

	public void writeAppFlag(String appFlag) {
		SharedPreferences.Editor editor = mSP.edit();
		editor.putString(APP_FLAG, appFlag);
		editor.commit();
	}

	public String getAppFlagp() {
		return mSP.getString(APP_FLAG, "");
	}

	public String readDeviceIdType() {
		// Unlike the other string reads, the absent case returns "unknow".
		return mSP.getString(DEVICE_Type, "unknow");
	}
	/**
	 * 获取是否启用https访问
	 * @return 是否启用https
	 */
	public boolean getUseHttps(){
		// HTTPS stays off until setUseHttps(true) has been stored.
		return mSP.getBoolean(USE_HTTPS, false);
	}
	/**
	 * 设置是否启用https访问
	 * @param useHttps 是否启用https
	 */
	public void setUseHttps(boolean useHttps){
		SharedPreferences.Editor editor = mSP.edit();
		editor.putBoolean(USE_HTTPS, useHttps);
		editor.commit();
	}
}
