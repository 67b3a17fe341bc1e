/*
 * Turns a URL into a file name by hashing the URL's bytes with MD5 and writing the digest as a
 * base-36 number, so the name holds only the digits 0-9 and the letters a-z.
 */
package com.obdera.dlconfig.util.naming;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 描述： 根据url生成MD5后进行转36进制
 * <p/>
 */
public class Md5FileNameGenerator implements FileNameGenerator {
    private static final String HASH_ALGORITHM = "MD5";
    private static final int RADIX = 10 + 26; // 10 digits + 26 letters

    @Override
    public String generate(String url) {
        byte[] md5 = getMD5(url.getBytes());
        // BigInteger reads the 16-byte digest as a signed two's-complement number, so abs()
        // removes any minus sign before the base-36 conversion.
        BigInteger bi = new BigInteger(md5).abs();
        return bi.toString(RADIX);
    }

    private byte[] getMD5(byte[] data) {
        byte[] hash = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
            digest.update(data);
            hash = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            Log.e("Md5FileNameGenerator", e.toString());
        }
        return hash;
    }
}
