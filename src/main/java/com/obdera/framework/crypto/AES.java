/*
 * Encrypts and decrypts strings and whole files with AES, building a fresh Cipher for each call
 * from the key's UTF-8 bytes. String results pass through Base64Utils. File methods read the whole
 * input into memory, transform it in one doFinal and then write the result. encrypt and the two
 * encryptFile methods log failures and return null or false, while decrypt and decryptFile let
 * exceptions reach the caller.
 */
package com.obdera.framework.crypto;

import com.obdera.framework.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密（AES/ECB/PKCS5Padding），密钥取key的UTF-8字节，不足16位补0，超出16位只取前16位。
 * 文本密文为不换行的Base64；视频文件的加密部分（videofile.dat）为二进制密文，
 * 解密后写回videofile.mp4的文件头。
 */
public class AES {
	private static final String TAG = "AES";

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * 加密字符串
	 * @param key 密钥
	 * @param text 明文
	 * @return Base64密文，失败时为null
	 */
	public static String encrypt(String key, String text) {
		try {
			// Padding always adds bytes up to the next multiple of 16. For example, 20 bytes of
			// text give 32 bytes, 16 bytes also give 32, and 32 bytes become 44 Base64 characters.
			return Base64Utils.getBASE64(getCipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")));
		} catch (Exception e) {
			Logger.e(TAG, "encrypt: " + e.toString());
			return null;
		}
	}

	/**
	 * 解密字符串，是encrypt的逆运算
	 * @param key 密钥
	 * @param text Base64密文
	 * @return 明文
	 * @throws Exception 密钥不对时为BadPaddingException
	 */
	public static String decrypt(String key, String text) throws Exception {
		return new String(getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64Utils.getFromBASE64(text)), "UTF-8");
	}

	/**
	 * 解密src，把明文从头写入dst（dst由调用者关闭）
	 * @param src 加密文件
	 * @param dst 目标文件
	 * @param key 密钥
	 * @return 是否成功
	 */
	public static boolean decryptFile(File src, RandomAccessFile dst, String key) throws Exception {
		// The whole file is read into memory before decryption, so memory use grows with file
		// size.
		byte[] data = getCipher(Cipher.DECRYPT_MODE, key).doFinal(readBytes(new FileInputStream(src)));
		// Writing starts at offset 0 and overwrites only data.length bytes; anything after that in
		// dst is left as it was.
		dst.seek(0);
		dst.write(data);
		// Reached only when nothing threw, so a failure shows up as an exception, never as false.
		return true;
	}

	/**
	 * 把下载的内容加密后保存为file
	 * @param is 下载的输入流（由调用者关闭）
	 * @param file 加密后保存的文件
	 * @param key 密钥
	 * @return 是否成功
	 */
	public static boolean encryptFileWithDownload(InputStream is, File file, String key) {
		try {
			// The stream is read to its end but not closed here.
			writeBytes(file, getCipher(Cipher.ENCRYPT_MODE, key).doFinal(readAll(is)));
			return true;
		} catch (Exception e) {
			Logger.e(TAG, "encryptFileWithDownload: " + e.toString());
			return false;
		}
	}

	/**
	 * 导入课件：以key解密keyFile，再以accessKey加密保存为datFile
	 * @param keyFile 课件包中以key加密的文件
	 * @param datFile 以accessKey加密后保存的文件
	 * @param key 服务器返回的密钥
	 * @param accessKey 本地密钥
	 * @return 是否成功
	 */
	public static boolean encryptFileWithImport(File keyFile, File datFile, String key, String accessKey) {
		try {
			// The decrypted bytes stay in memory only and are re-encrypted with accessKey before
			// anything is written.
			byte[] data = getCipher(Cipher.DECRYPT_MODE, key).doFinal(readBytes(new FileInputStream(keyFile)));
			writeBytes(datFile, getCipher(Cipher.ENCRYPT_MODE, accessKey).doFinal(data));
			return true;
		} catch (Exception e) {
			Logger.e(TAG, "encryptFileWithImport: " + e.toString());
			return false;
		}
	}

	private static Cipher getCipher(int mode, String key) throws Exception {
		// Key length is counted in bytes, not characters. "abc" fills 3 bytes and leaves 13 zero
		// bytes, and a character that takes 3 UTF-8 bytes uses 3 of the 16.
		byte[] arrB = new byte[16];
		byte[] arrBTmp = key.getBytes("UTF-8");
		for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
			arrB[i] = arrBTmp[i];
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(arrB, "AES"));
		return cipher;
	}

	/**
	 * Closes the stream it reads, unlike readAll, which leaves closing to the caller.
	 */
	private static byte[] readBytes(InputStream is) throws Exception {
		try {
			return readAll(is);
		} finally {
			is.close();
		}
	}

	private static byte[] readAll(InputStream is) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	private static void writeBytes(File file, byte[] data) throws Exception {
		// FileOutputStream replaces any existing content of the file.
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(data);
		} finally {
			fos.close();
		}
	}
}
