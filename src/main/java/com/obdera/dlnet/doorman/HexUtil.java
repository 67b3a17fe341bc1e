/*
 * Converts between byte arrays and hex strings with two characters per byte. RSAUtil uses this as
 * the text form for its encoded keys.
 */
package com.obdera.dlnet.doorman;

/**
 * 字节数组与十六进制字符串互转（密钥以hex字符串传递）
 */
public class HexUtil {

    public static String bytes2Hex(byte[] bytes) {
        // Capacity is exactly two characters per byte, so the builder never grows.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Example: byte -1 (0xFF) sign-extends under >> 4 to -1, and & 0xF keeps 15, so both
            // digits are 'f'. forDigit yields lowercase letters.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static byte[] hex2Bytes(String hex) {
        // An odd-length string drops its last character; for example "abc" gives the single byte
        // 0xab.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt returns 0..255 and the cast keeps the low eight bits, so "ff" becomes -1. A
            // non-hex pair makes parseInt throw NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
