/*
 * Adds two helpers to the inherited AppUtil: one closes the app by finishing every tracked
 * activity and then ending the process, and one reads the app signature through ApkUtil.
 */
package com.obdera.framework.utils;

import android.content.Context;

import com.obdera.dlconfig.util.utils.ApkUtil;
import com.obdera.framework.ActivityManager;

/**
 * 应用工具类，getPackageInfo继承自 com.obdera.dlconfig.util.utils.AppUtil
 */
public class AppUtil extends com.obdera.dlconfig.util.utils.AppUtil {

	/**
	 * 退出应用：关闭所有Activity并结束进程
	 */
	public static void closeApp(Context context) {
		// Only activities pushed into ActivityManager are finished here.
		ActivityManager.getScreenManager().popAllActivity();
		ApkUtil.killProcess();
	}

	/**
	 * 获取应用签名公钥
	 */
	public static String getPublicKey(Context context) {
		return ApkUtil.getAppSign(context);
	}
}
