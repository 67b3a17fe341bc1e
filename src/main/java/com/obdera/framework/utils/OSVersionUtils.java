/*
 * Compares the running SDK_INT with fixed API levels so callers can gate features by Android
 * version; each check is inclusive.
 */
package com.obdera.framework.utils;

import android.os.Build;

/**
 * 系统版本判断
 */
public class OSVersionUtils {

	/** 2.2及以上 */
	public static boolean hasFroyo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	/** 5.0及以上 */
	public static boolean hasLillipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/** 6.0及以上 */
	public static boolean hasM() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
}
