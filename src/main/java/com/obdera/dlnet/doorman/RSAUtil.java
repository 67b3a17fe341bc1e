/*
 * Creates RSA key pairs, converts keys to and from hex text, and encrypts and decrypts with
 * RSA/ECB/PKCS1Padding. createKeys returns hex-encoded X.509 public and PKCS#8 private key bytes,
 * which getPublicKey and getPrivateKey parse back through HexUtil. encryptString turns a string
 * into Base64 ciphertext through the block-by-block encrypt, and decryptString reverses it through
 * decrypt, which accepts a single block only. The string wrappers and getPublicKey return null
 * instead of throwing, while the byte-level methods and getPrivateKey pass exceptions to the
 * caller.
 */
package com.obdera.dlnet.doorman;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

public class RSAUtil {
    /**
     * A 1024-bit modulus is 128 bytes. Both block limits below are derived from that, so they must
     * change together with this value.
     */
    private static int KEYSIZE = 1024;//设置秘钥的位数

    /**
     * PKCS#1 v1.5 padding uses at least 11 bytes of each 128-byte block, which leaves 128 - 11 =
     * 117 bytes of plaintext per doFinal call.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;   //加密的位数
    /**
     * Each ciphertext block produced under a 1024-bit key is exactly 128 bytes.
     */
    private static final int MAX_DECRYPT_BLOCK = 128;   //解密的位数

    public static final String RSA_ALGORITHM = "RSA";   //算法
    /**
     * Both encrypt and decrypt build their Cipher from this transformation, so the two sides share
     * the same mode and padding.
     */
    private static String ALGORITHM = "RSA/ECB/PKCS1Padding";


    /**
     * 获取秘钥对
     */
    public static Map<String, String> createKeys() throws Exception {
        // 为RSA算法创建一个KeyPairGenerator对象
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(RSA_ALGORITHM);

        // 初始化KeyPairGenerator对象,密钥长度
        SecureRandom random = new SecureRandom();
        // A fresh SecureRandom seeds the generation, so each call produces a different pair.
        kpg.initialize(KEYSIZE, random);

        // 生成密匙对
        KeyPair keyPair = kpg.generateKeyPair();

        // 得到公钥
        Key publicKey = keyPair.getPublic();
        // 得到私钥
        Key privateKey = keyPair.getPrivate();
        Map<String, String> map = new HashMap<>();

        //公钥、私钥转为hex字符串
        String publicKeyStr = HexUtil.bytes2Hex(publicKey.getEncoded());
        // getEncoded gives X.509 bytes for the public key and PKCS#8 bytes for the private key,
        // which match the specs that getPublicKey and getPrivateKey decode.
        String privateKeyStr =HexUtil.bytes2Hex(privateKey.getEncoded());
        // main reads the keys back under these two names, so the names are the contract of the
        // returned map.
        map.put("publicKey", publicKeyStr);
        map.put("privateKey", privateKeyStr);
        return map;
    }


    //根据公钥字符串得到公钥，失败时返回null
    public static RSAPublicKey getPublicKey(String publicKeyStr) {
        // Any failure, such as bad hex or bytes that are not an X.509 RSA key, is swallowed and
        // gives null. encryptString then returns null for that null key rather than throwing.
        try {
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(HexUtil.hex2Bytes(publicKeyStr));
            KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
            RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);
            return publicKey;
        } catch (Exception e) {
        }
        return null;
    }

    //根据私钥字符串得到私钥
    public static RSAPrivateKey getPrivateKey(String privateKeyStr) throws Exception {
        // Unlike getPublicKey, parse errors here propagate to the caller.
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(HexUtil.hex2Bytes(privateKeyStr));
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        return privateKey;
    }


    /**
     * RSA加密
     * @param key       加密的密钥
     * @param plainText 待加密的明文字符串
     * @return 加密后的密文字符串
     */
    public static String encryptString(String plainText, Key key) {
        // A null key or null text yields null. This is the same value a failed encryption returns,
        // so callers cannot tell the two apart.
        if (key == null || plainText == null)
            return null;
        // getBytes() uses the platform default charset, and decryptString rebuilds the text with
        // new String using the same default.
        byte[] dataPrivate = plainText.getBytes();
        byte[] enc = null;
        try {
            enc = encrypt(key, dataPrivate);
            // Base64 output is ASCII, so this String survives any charset. decryptString expects
            // exactly this form.
            return new String(Base64.encodeBase64(enc));
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //加密
    public static byte[] encrypt(Key key, byte[] plainText) throws Exception {
        // A new Cipher is created per call, so no cipher state is shared between calls or threads.
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // 编码前设定编码方式及密钥
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // 传入编码数据并返回编码结果
        int inputLen = plainText.length;
        // offLen marks where the next chunk starts, and i counts the chunks already encrypted.
        int offLen = 0;//偏移量
        int i = 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        //对数据分段加密
        while (inputLen - offLen > 0) {
            byte[] cache;
            // Example: 300 bytes are cut into chunks of 117, 117 and 66. Each doFinal outputs one
            // 128-byte block, so the result is 3 × 128 = 384 bytes. Empty input skips the loop and
            // returns an empty array.
            if (inputLen - offLen > MAX_ENCRYPT_BLOCK) {    //剩下的字节长度大于message_block_length
                // doFinal resets the cipher after each chunk, which lets one Cipher encrypt chunk
                // after chunk.
                cache =  cipher.doFinal(plainText, offLen, MAX_ENCRYPT_BLOCK);
            } else {    //剩下的字节长度小于message_block_length
                cache = cipher.doFinal(plainText, offLen, inputLen - offLen);
            }
            out.write(cache, 0, cache.length);//写入输出流
            i++;
            // offLen is recomputed from the count rather than added to, so after chunk i it is
            // always 117 × i.
            offLen = MAX_ENCRYPT_BLOCK * i;//更改偏移量
        }
        byte[] bytes = out.toByteArray();        //生成byte数组
        out.close();
        return bytes;
    }



    public static String decryptString(String data, Key key) {
        // TextUtils.isEmpty treats null and "" alike, so both return null without attempting
        // decryption.
        if (key == null || TextUtils.isEmpty(data)) return null;
        try {
            //通过传递过来的 加密结果和密钥 进行解密
            byte[] deBytes = decrypt(key, Base64.decodeBase64(data.getBytes()));
            return new String(deBytes);
        } catch (Exception e) {
            e.printStackTrace();
            // Uses the cause's message when the exception has a cause, otherwise its own message,
            // and prints it with the input before returning null.
            String cause = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
            System.out.println(String.format("\"%s\" Decryption failed. Cause: %s", data, cause));
            return null;
        }
    }


    //解密
    public static byte[] decrypt(Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // 编码前设定编码方式及密钥
        cipher.init(Cipher.DECRYPT_MODE, key);
        // 传入编码数据并返回编码结果
        int inputLen = data.length;
        // Only a single block is decrypted here. Input longer than 128 bytes is rejected by
        // throwing before the cipher sees it.
        if (inputLen > MAX_DECRYPT_BLOCK) {
            throw new Exception("加密结果超过128位");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] cache;
        // One doFinal consumes the whole input and strips the padding, which returns the original
        // plaintext bytes.
        cache = cipher.doFinal(data, 0, inputLen);
        out.write(cache, 0, cache.length);
        byte[] bytes = out.toByteArray();
        out.close();
        return bytes;
    }



    /**
     * Demonstrates a full round trip. It generates keys, rebuilds them from hex, encrypts the
     * sample text with the public key and decrypts it with the private key, then repeats in the
     * opposite direction.
     */
    public static void main(String[] args) throws Exception {

        new RSAUtil();
        Map<String, String> keyMap = RSAUtil.createKeys();
        String publicKeyStr = keyMap.get("publicKey");
        //私钥
        String privateKeyStr = keyMap.get("privateKey");
        System.out.println("publicKeyStr="+publicKeyStr );
        System.out.println("privateKeyStr="+privateKeyStr );



        /**
         * 1、使用公钥加密
         */
        RSAPublicKey publicKey = RSAUtil.getPublicKey(publicKeyStr);   // RSA加密
        String data = "sample_234265_tech";
        // 加密后的文本
        String secretData = RSAUtil.encryptString(data, publicKey);
        System.out.println("加密后数据：" + secretData);


        //1.1 使用私钥解密
        RSAPrivateKey privateKey = RSAUtil.getPrivateKey(privateKeyStr);   // RSA解密
        String outputString = RSAUtil.decryptString(secretData, privateKey);
        System.out.println( "" + outputString);

        /**
         * 2、使用私钥加密
         */
        String str4 = RSAUtil.encryptString(data, privateKey);    //RSA+ECB+PKCS1Padding
        System.out.println("加密后数据：" + str4);

        // This reverse direction decrypts with the public key what the private key encrypted just
        // above.
        String outputStr4 = RSAUtil.decryptString(str4, publicKey);
        System.out.println( "" + outputStr4);



    }
}
