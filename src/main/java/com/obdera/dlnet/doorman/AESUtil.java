/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * Base64 text, and builds random key strings. encrypt and decrypt each make a fresh Cipher, derive
 * the key from the bytes of the given string through getSecretKey, and use the same IV constant,
 * so text encrypted under a key string decrypts only under that same string. Both log any
 * exception and return null. createPasswordOr joins two random slices of VAL around a random digit
 * string that getCharset transforms.
 */
package com.obdera.dlnet.doorman;

import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * AES加密和解密工具类
 */
public class AESUtil {
    private static final String DEFAULT_CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
    //使用AES-CBC加密模式
    private static final String KEY_ALGORITHM = "AES";
    private static final String AESKEY_PRE = "";
    private static final String IV = "";
    private static final String AESKEY_SUF = "";
    private static final String CHARSET = "UTF-8";

    /**
     * AES加密
     *
     * @param data         需要加密的内容
     * @param secretString 加解密key
     * @return 加密后的密文
     */
    public static String encrypt(String data, String secretString) {
        try {
            // A new Cipher per call means no Cipher instance is shared between threads, which
            // matters because Cipher objects are not thread-safe.
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);//"算法/模式/补码方式"
            // Plaintext is encoded as UTF-8 here and decoded as UTF-8 in decrypt, so non-ASCII
            // text survives the round trip.
            byte[] input = data.getBytes(CHARSET);
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            // AES accepts only 16, 24 or 32 byte keys, so any other key length makes init throw;
            // the catch below then turns that into a null result.
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey(secretString), iv);
            byte[] cipherText = cipher.doFinal(input);
            return new String(Base64.encodeBase64(cipherText));

        } catch (Exception e) {
            // Every failure, including a null data argument or a bad key, is logged at SEVERE and
            // ends in the null return below, so callers must check for null.
            Logger.getLogger(AESUtil.class.getName()).log(Level.SEVERE, null, e);
        }
        return null;
    }

    /**
     * AES解密
     *
     * @param data         base64的加密内容
     * @param secretString 加解密key
     * @return 解密后的文本
     */
    public static String decrypt(String data, String secretString) {
        try {
            Cipher cipher = Cipher.getInstance(DEFAULT_CIPHER_ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(secretString), iv);

            // The Base64 text is decoded before doFinal; a wrong key or a damaged ciphertext makes
            // doFinal throw a padding error, which also yields null.
            byte[] base64Code = Base64.decodeBase64(data.getBytes());
            byte[] plainText = cipher.doFinal(base64Code);

            return new String(plainText, CHARSET);

        } catch (Exception e) {
            Logger.getLogger(AESUtil.class.getName()).log(Level.SEVERE, null, e);
        }
        return null;
    }

    /**
     * The key bytes are the string's bytes in the platform default charset; the second
     * SecretKeySpec is built from the first one's encoded bytes, so it holds the same key.
     */
    private static SecretKeySpec getSecretKey(final String secretString) throws Exception {
        SecretKeySpec tmp = new SecretKeySpec(secretString.getBytes(), KEY_ALGORITHM);
        SecretKeySpec keySpec = new SecretKeySpec(tmp.getEncoded(), KEY_ALGORITHM);
        return keySpec;
    }

    private static final String VAL
            = "";

    /**
     * Both substring calls need VAL to hold at least 19 characters: i is at most 15, so i + 4 is
     * at most 19, and i2 is at most 14, so i2 + 5 is at most 19.
     */
    public static String createPasswordOr() {
        SecureRandom random = new SecureRandom();
        int i = random.nextInt(16);
        int i2 = random.nextInt(15);
        String substring = VAL.substring(i, i + 4);
        // nextDouble lies in [0, 1), so times 90 plus 10 lies in [10, 100), and truncation gives x
        // and y in 10..99, with z in 20..198.
        int x = (int) (random.nextDouble() * 90 + 10);
        int y = (int) (random.nextDouble() * 90 + 10);
        int z = x + y;
        String str;
        // The digit string has six or seven characters. For example, x=47 and y=68 give z=115 and
        // "4768115", while x=12 and y=30 give "123042".
        if (z >= 100) {
            str = x + "" + y + "" + z;
        } else {
            str = x + "" + y + "" + z + "";
        }
        // Tracing "4768115" through getCharset gives "123=440", so the middle part can contain
        // non-digit characters.
        String charset = getCharset(str);
        return substring + charset + VAL.substring(i2, i2 + 5);
    }

    /**
     * XORs each character with 5 and narrows it to a byte. Applying it twice to ASCII text
     * restores the input. Null or empty input is returned unchanged.
     */
    public static String getCharset(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        char[] chars = str.toCharArray();
        int length = chars.length;
        byte[] set = new byte[length];
        for (int i = 0; i < length; i++) {
            set[i] = (byte) (chars[i] ^ 5);
        }
        return new String(set);
    }

}
