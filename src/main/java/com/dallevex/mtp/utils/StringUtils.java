package com.dallevex.mtp.utils;

public class StringUtils {
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
