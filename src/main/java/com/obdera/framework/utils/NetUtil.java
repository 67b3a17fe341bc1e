/*
 * Reads the active network from ConnectivityManager and reports whether it is connected, whether
 * it is Wi-Fi, and a short type label.
 */
package com.obdera.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具类
 */
public class NetUtil {

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service yields null, and every caller treats null as no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/**
	 * 判断当前是否有可用网络
	 */
	public static boolean detectAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 判断当前连接的是否为wifi
	 */
	public static boolean detectWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// Both a connection and the Wi-Fi type are required, so a Wi-Fi network that is still
		// connecting counts as false.
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 获取当前网络类型："WIFI"、"2G"、"3G"、"4G"，其他连接返回系统类型名，无网络返回空串
	 */
	public static String getCurrentNetType(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// An absent network and a disconnected one both give the empty string.
		if (info == null || !info.isConnected()) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "WIFI";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			// Mobile subtypes are grouped by generation; for example, HSPAP reports "3G" and LTE
			// reports "4G".
			switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE:
				return "4G";
			default:
				// Any other mobile subtype falls back to the system's subtype name.
				return info.getSubtypeName();
			}
		}
		// A network that is neither Wi-Fi nor mobile, such as ethernet, returns the system type
		// name.
		return info.getTypeName();
	}
}
