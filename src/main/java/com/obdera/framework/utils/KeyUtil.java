/*
 * Forwards both key lookups unchanged to the dlconfig PhoneUtil methods of the same names, passing
 * the context through.
 */
package com.obdera.framework.utils;

import android.content.Context;

/**
 * 本地媒体/讲义解密用的密钥，与 com.obdera.dlconfig.util.utils.PhoneUtil 中的取法相同
 */
public class KeyUtil {

	public static String getKeyAndroidId(Context context) {
		return com.obdera.dlconfig.util.utils.PhoneUtil.getKeyAndroidId(context);
	}

	public static String getKeyDeviceId(Context context) {
		return com.obdera.dlconfig.util.utils.PhoneUtil.getKeyDeviceId(context);
	}
}
