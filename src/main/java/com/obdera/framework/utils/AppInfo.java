/*
 * Builds a one-line summary of the app's package name, version name, version code and app key.
 */
package com.obdera.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * 应用信息摘要（写入日志用）
 */
public class AppInfo {

	public static String print(Context context) {
		StringBuilder sb = new StringBuilder("应用信息:");
		PackageInfo packageInfo = AppUtil.getPackageInfo(context);
		// Without package info, the three package fields are left out and only the app key
		// follows.
		if (packageInfo != null) {
			sb.append(" 包名=").append(packageInfo.packageName);
			sb.append(", 版本名=").append(packageInfo.versionName);
			sb.append(", 版本号=").append(packageInfo.versionCode);
		}
		sb.append(", appkey=").append(PhoneUtil.getAppKey(context));
		return sb.toString();
	}
}
