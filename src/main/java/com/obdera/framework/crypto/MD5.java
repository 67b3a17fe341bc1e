/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lower-case hex chars. getMD5
 * encodes the input as UTF-8, while getMD5Asp and md54Picture use the platform default charset, so
 * non-ASCII input can hash differently. md54Picture can instead return the middle 16 chars.
 * Failures are logged or printed.
 */
package com.obdera.framework.crypto;

import com.obdera.framework.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密类
 *
 */
public class MD5 {
	private static final String TAG = "MD5";

	/**
	 * 加密字符串
	 * @param pwd 需要加密的字符串
	 * @return 加密后的字符串
	 */
	public static String getMD5(String pwd) {
		StringBuffer sb = null;
		try {
			MessageDigest dig = MessageDigest.getInstance("MD5");
			dig.reset();
			byte[] b = pwd.getBytes("UTF-8");
			dig.update(b);
			byte[] mdbytes = dig.digest();
			sb = new StringBuffer();
			for (int i = 0, len = mdbytes.length; i < len; i++) {
				// toHexString(0xFF & b) gives one digit for values below 16, so a zero is
				// prefixed: 0x0a becomes "0a".
				if (Integer.toHexString(0xFF & mdbytes[i]).length() == 1) {
					sb.append("0").append(Integer.toHexString(0xFF & mdbytes[i]));
				} else {
					sb.append(Integer.toHexString(0xFF & mdbytes[i]));
				}
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, e.toString());
		}
		// Returned on any failure, including a null pwd, whose NullPointerException falls into the
		// last catch.
		return null;
	}

	/**
	 * MD5加密(非重载，加密的时候由调用者自己编码)
	 * @param pwd 需要加密的字符串
	 * @return  加密后的字符串
	 */
	public static String getMD5Asp(String pwd) {
		String md5 = null;
		try {
			MessageDigest dig = MessageDigest.getInstance("MD5");
			dig.update(pwd.getBytes());
			byte[] b = dig.digest();
			int len = b.length;
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < len; i++) {
				// Bytes are signed; adding 256 maps -128..-1 to 128..255, e.g. -1 becomes 255, or
				// "ff".
				int d = b[i];
				if (d < 0)
					d = b[i] + 256;
				if (d < 16)
					sb.append("0");
				sb.append(Integer.toHexString(d));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, e.toString());
		}
		// md5 is never assigned, so failure returns null.
		return md5;
	}

	/**
	 * @param pwd 加密的字符串
	 * @param i 16位或32位
	 */
	public static String md54Picture(String pwd, int i) {
		StringBuffer md5StrBuff = new StringBuffer();
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(pwd.getBytes());
			byte[] b = md5.digest();
			for (int j = 0; j < b.length; j++) {
				int de = b[j];
				if (de < 0)
					de = b[j] + 256;
				if (de < 16) {
					md5StrBuff.append("0");
				}
				md5StrBuff.append(Integer.toHexString(de));
			}
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
		}
		// With i == 16, chars 8 to 23 of the 32-char hex string are kept. Any other i returns all
		// 32. If hashing failed, the buffer is empty, so substring throws for 16 and other values
		// return "".
		if (i == 16) {
			return md5StrBuff.toString().substring(8, 24);
		} else {
			return md5StrBuff.toString();
		}
	}
}
