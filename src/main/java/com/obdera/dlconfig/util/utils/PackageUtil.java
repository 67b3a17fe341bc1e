/*
 * Static lookups on the running app's own package: its PackageInfo, its version name via
 * PhoneUtil, and the APPKEY meta-data value.
 */
package com.obdera.dlconfig.util.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 类描述：应用包信息工具类<br>
 */
public class PackageUtil {

	/**
	 * 获取应用包信息
	 * 
	 * @param context
	 *            Context
	 * @return PackageInfo,找不到时为null
	 */
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo packageInfo = null;
		try {
			// Flags 0 request no optional sections; a missing package is logged and null is
			// returned, so callers must check for null.
			packageInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo;
	}

	/**
	 * 获取版本名称
	 */
	public static String getVerName(Context context) {
		return PhoneUtil.getVerName(context);
	}

	/**
	 * 获取manifest中meta-data "APPKEY"的值
	 * 
	 * @param context
	 *            Context
	 * @return String appkey
	 */
	public static String getAppKey(Context context) {
		String appKey = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A manifest with no meta-data leaves metaData null, and the NullPointerException this
			// causes is not caught by the NameNotFoundException handler; a missing APPKEY alone
			// returns null.
			appKey = appInfo.metaData.getString("APPKEY");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appKey;
	}
}
