package com.dortalio.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 摘要
 */
public class Encrypt {

    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();
    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();

    /**
     * 32位大写MD5（UTF-8），用于报文校验和登录密码
     */
    public static String MD5(String text) {
        return md5(text, HEX_UPPER);
    }

    /**
     * 32位小写MD5（UTF-8）
     */
    public static String Md5Encrypt(String text) {
        return md5(text, HEX_LOWER);
    }

    private static String md5(String text, char[] digits) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(text.getBytes(Charset.forName("UTF-8"))), digits);
        } catch (Exception e) {
            return "";
        }
    }

    static String toHex(byte[] bytes, char[] digits) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = digits[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = digits[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
