package com.dallevex.mtp.utils;

/**
 * Base64 text of bytes on one line, for the web pages.
 */
public class Base64 {
    public static String encodeToString(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
