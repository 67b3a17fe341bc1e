package com.obdera.framework.crypto;

import java.security.Key;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DESPlus类， 实现加密解密功能
 */
public class DESPlus {
	
	private Cipher encryptCipher = null;
	
	private Cipher decryptCipher = null;
	
	/**
	 * 将byte数组转换为表示16进制值的字符串， 如：byte[]{8,18}转换为：0813， 和public static byte[]
	 * hexStr2ByteArr(String strIn)是互逆的方法
	 * @param arrB 需要转换的byte数组
	 * @return 转换后的字符串
	 * @throws Exception 本方法不处理任何异常，所有异常全部抛出
	 */
	public static String byteArr2HexStr(byte[] arrB) throws Exception {
		int iLen = arrB.length;
		// 每个byte用两个字符才能表示，所以字符串的长度是数组长度的两倍
		StringBuffer sb = new StringBuffer(iLen * 2);
		for (int i = 0; i < iLen; i++) {
			int intTmp = arrB[i];
			// 把负数转换为正数
			while (intTmp < 0) {
				intTmp = intTmp + 256;
			}
			// 小于0F的数需要在前面补0
			if (intTmp < 16) {
				sb.append("0");
			}
			sb.append(Integer.toString(intTmp, 16));
		}
		return sb.toString();
	}

	/**
	 * 将表示16进制值的字符串转换为byte数组， 和public static String byteArr2HexStr(byte[] arrB)
	 * 实现的功能是互逆的.如果输入字符串中 含有无法转换成Integer的字符， 会抛出一个Exception（类型无法确定）
	 * @param strIn
	 *            需要转换的字符串
	 * @return 转换后的byte数组
	 * @throws Exception
	 */
	public static byte[] hexStr2ByteArr(String strIn) throws Exception {
		byte[] arrB = strIn.getBytes();
		int iLen = arrB.length;
		// 两个字符表示一个字节，所以字节数组长度是字符串长度除以2
		byte[] arrOut = new byte[iLen / 2];
		for (int i = 0; i < iLen; i = i + 2) {
			String strTmp = new String(arrB, i, 2);
			arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
		}
		return arrOut;
	}

	private static String strDefaultKey = "KEY_PLACEHOLDER";

	/**
	 * 默认构造方法，使用默认密钥
	 * @throws Exception
	 */
	public DESPlus() throws Exception {
		this(strDefaultKey);
	}

	/**
	 * 指定密钥构造方法
	 * @param strKey
	 *            指定的密钥
	 * @throws Exception
	 */
	public DESPlus(String strKey) throws Exception {
		Key key = getKey(strKey.getBytes());

		encryptCipher = Cipher.getInstance("DES");
		encryptCipher.init(Cipher.ENCRYPT_MODE, key);

		decryptCipher = Cipher.getInstance("DES");
		decryptCipher.init(Cipher.DECRYPT_MODE, key);
	}

	/**
	 * 加密字节数组
	 * 
	 * @Param
	 *            byte[] arrB 需加密的字节数组
	 * @Return
	 *       byte[] 加密后的字节数组
	 */

	public byte[] encrypt(byte[] arrB) throws Exception {
		return encryptCipher.doFinal(arrB);
	}

	/**
	 * Description 加密字符串
	 * 
	 * @Parm String
	 *       strIn 需加密的字符串
	 * @Return String
	 *       加密后的字符串
	 */
	public String encrypt(String strIn) throws Exception {
		return byteArr2HexStr(encrypt(strIn.getBytes()));
	}

	/**
	 * Description 解密字节数组
	 * 
	 * @Parm byte[] arrB 需解密的字节数组
	 * @Return bye[] 解密后的字节数组
	 */
	public byte[] decrypt(byte[] arrB) throws Exception {
		return decryptCipher.doFinal(arrB);
	}

	/**
	 * Description 解密字符串
	 * @Parm String
	 *       strIn 需解密的字符串
	 * @Return String 解密后的字符串
	 */
	public String decrypt(String strIn) throws Exception {
		return new String(decrypt(hexStr2ByteArr(strIn)));
	}

	/**
	 * Description 从指定字符串生成密钥，密钥所需的字节数组长度为8位 不足8位时后面补0，超出8位只取前8位
	 * @Parm byte[] arrBTmp 构成该字符串的字节数组
	 * @Return Key 生成的密钥
	 */
	private Key getKey(byte[] arrBTmp) throws Exception {
		byte[] arrB = new byte[8];
		for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
			arrB[i] = arrBTmp[i];
		}
		Key key = new javax.crypto.spec.SecretKeySpec(arrB, "DES");
		return key;
	}

	public static void main(String[] args) throws Exception {
		DESPlus des = new DESPlus();
		String ss="/hd2015/med/yaoshi/xiti/zyzsy/flash_hdg/zyzsy0301.mp4";
		String en = Base64Utils.getBASE64(des.encrypt(ss.getBytes()));
		en = en.replace("+", ".").replace("/", "-").replace("=", "_");
		System.out.println("源字符串：" + ss);
		System.out.println("加密后字符串：" + en);
		
		String s1 = "7yv2j8nB-E1YJqKi3676jD8WtV2C27t-1u.D9uxh.F-GNOrXzBH9SHQyjhQIX9Pr";
		s1 = s1.replace(".", "+").replace("-", "/").replace("_", "=");
		System.out.println(s1);
		System.out.println(Base64Utils.getFromBASE64(s1));
		System.out.println(new String(des.decrypt(Base64Utils.getFromBASE64(s1))));
	}
}
