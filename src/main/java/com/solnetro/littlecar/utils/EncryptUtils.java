/*
 * Gives the MD5 of a string's UTF-8 bytes as 32 uppercase hex characters; MD5 and UTF-8 are both
 * required on every Java platform, so the catch only rewraps checked exceptions.
 */
package com.solnetro.littlecar.utils;

import java.security.MessageDigest;

/** 加密工具 */
public class EncryptUtils {

    /** UTF-8 字节的 MD5，大写十六进制 */
    public static String encryptMD5ToString(String data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"))) {
                sb.append(String.format("%02X", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
