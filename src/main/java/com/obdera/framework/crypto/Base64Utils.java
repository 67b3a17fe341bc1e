/*
 * Base64 helpers built on the Android codec: encoding produces one line with no line breaks, and
 * decoding reads that text back into the same bytes.
 */
package com.obdera.framework.crypto;

import android.util.Base64;

/**
 * Base64编码解码（标准字母表，不换行）
 */
public class Base64Utils {

	/**
	 * 将字节数组编码为Base64字符串
	 */
	public static String getBASE64(byte[] b) {
		return Base64.encodeToString(b, Base64.NO_WRAP);
	}

	/**
	 * 将Base64字符串解码为字节数组
	 */
	public static byte[] getFromBASE64(String s) {
		return Base64.decode(s, Base64.DEFAULT);
	}
}
