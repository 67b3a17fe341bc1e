/*
 * Builds a one-line summary of the device model, system version, SDK level, screen resolution, and
 * total and available memory, most of it read through PhoneUtil.
 */
package com.obdera.framework.utils;

import android.content.Context;
import android.os.Build;

/**
 * 设备信息摘要（写入日志用）
 */
public class DeviceInfo {

	public static String print(Context context) {
		StringBuilder sb = new StringBuilder("设备信息:");
		sb.append(" 型号=").append(PhoneUtil.getPhoneModel());
		sb.append(", 系统版本=").append(PhoneUtil.getSystemVersion());
		sb.append(", SDK=").append(Build.VERSION.SDK_INT);
		sb.append(", 分辨率=").append(PhoneUtil.getResolution(context));
		sb.append(", 总内存=").append(PhoneUtil.getTotalMemoryFromActivityManager(context));
		sb.append(", 可用内存=").append(PhoneUtil.getAvailMemory(context));
		return sb.toString();
	}
}
