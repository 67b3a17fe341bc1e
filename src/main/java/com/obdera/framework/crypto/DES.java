package com.obdera.framework.crypto;

/**
 * DES解密，密文为标准Base64（不做 +/= 与 ./-/_ 的替换）
 */
public class DES {

	/**
	 * 以key解密Base64密文
	 * @param cipherText Base64密文
	 * @param key 密钥（取前8位）
	 * @return 明文
	 */
	public static String decryptWithNo(String cipherText, String key) throws Exception {
		return new String(new DESPlus(key).decrypt(Base64Utils.getFromBASE64(cipherText)), "UTF-8");
	}
}
