/*
 * Hashes the text's UTF-8 bytes with MD5; any exception, including one from a null text, gives an
 * empty string.
 */
package com.dh.m3g.tjl.util;

import java.security.MessageDigest;

/** MD5 of a string, as 32 lower-case hex digits. */
public class MD5 {

    public static String getMd5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : d) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, printed as ff.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
