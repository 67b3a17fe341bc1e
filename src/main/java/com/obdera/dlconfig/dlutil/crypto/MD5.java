/*
 * Hashes a string with MD5 and renders the 16-byte digest as 32 lowercase hex characters, two per
 * byte. getMD5 encodes the input as UTF-8, while getMD5Asp and md54Picture use the platform
 * default charset, so the three agree on ASCII input but may differ on other text. md54Picture can
 * also shorten the result to 16 characters. On a caught failure getMD5 and getMD5Asp return null,
 * while md54Picture keeps an empty buffer.
 */
package com.obdera.dlconfig.dlutil.crypto;

import com.obdera.dlconfig.util.log.Logger;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 功能：进行MD5加密
 * 
 */
public class MD5 {
	private static final String TAG = "MD5";

	public static String getMD5(String val) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(val.getBytes("UTF-8"));
			byte[] result = md5.digest();
			StringBuffer tmp = new StringBuffer();
			for (int i = 0, j = result.length; i < j; i++) {
				// Masking with 0xFF turns the signed byte into 0..255; values below 16 print as
				// one hex digit, so a 0 is prepended, e.g. 0x0A gives "a", which is written as
				// "0a".
				if (Integer.toHexString(0xFF & result[i]).length() == 1) {
					tmp.append("0");
					tmp.append(Integer.toHexString(0xFF & result[i]));
				} else {
					tmp.append(Integer.toHexString(0xFF & result[i]));
				}
			}
			return tmp.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, e.toString());
		}
		return null;
	}
	public static String getMD5Asp(String input) {

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() without a charset uses the platform default, unlike the UTF-8 used by
			// getMD5.
			md.update(input.getBytes());
			byte[] tmp = md.digest();
			int unsignedByte = 0;
			int length = tmp.length;
			StringBuffer sb = new StringBuffer("");
			for (int i = 0; i < length; i++) {
				unsignedByte = tmp[i];
				// Adding 256 maps a negative byte to its unsigned value, e.g. -1 becomes 255 and
				// prints as "ff".
				if (unsignedByte < 0) {
					unsignedByte += 256;
				}
				if (unsignedByte < 16)
					sb.append("0");
				sb.append(Integer.toHexString(unsignedByte));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, e.toString());
		}
		return null;
	}
	public static String md54Picture(String word,int length) {
		StringBuffer sb = new StringBuffer();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(word.getBytes());
			byte[] data = md.digest();
			int unsignedByte = 0;
			for (int i = 0; i < data.length; i++) {
				unsignedByte = data[i];
				if (unsignedByte < 0)
					unsignedByte += 256;
				if (unsignedByte < 16)
					sb.append("0");
				sb.append(Integer.toHexString(unsignedByte));
			}
		} catch (Exception e) {
			Logger.e(TAG, e.toString());
			e.printStackTrace();
		}
		// 16位时取32位结果的中间部分
		if(length==16){
			// Characters 8 to 23 are the hex of digest bytes 4 to 11; any length other than 16
			// gets the full 32 characters.
			return sb.toString().substring(8, 24);
		}else{
			return sb.toString();
		}
	}
}
