/*
 * Extends the dlconfig PhoneUtil with two manifest lookups: the app key, delegated to PackageUtil,
 * and the channel, read from application meta-data.
 */
package com.obdera.framework.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.obdera.dlconfig.util.utils.PackageUtil;

/**
 * 手机设备工具类，其余方法继承自 com.obdera.dlconfig.util.utils.PhoneUtil
 */
public class PhoneUtil extends com.obdera.dlconfig.util.utils.PhoneUtil {

	/**
	 * 获取appkey（manifest中meta-data "APPKEY"）
	 */
	public static String getAppKey(Context context) {
		return PackageUtil.getAppKey(context);
	}

	/**
	 * 获取渠道号（manifest中meta-data "CHANNEL"）
	 */
	public static String getChannelID(Context context) {
		String channelId = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// String.valueOf turns a missing CHANNEL entry into the text "null", and a numeric
			// entry such as 1001 into "1001".
			channelId = String.valueOf(appInfo.metaData != null ? appInfo.metaData.get("CHANNEL") : null);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// The result stays "" only when the package lookup throws.
		return channelId;
	}
}
