package com.dh.m3g.tjl.store.utils;

import java.text.DecimalFormat;

/** Numbers as shown: counts in 万 (ten thousands), byte sizes and download rates. */
public class NumberCovertUtil {

    /** Below ten thousand the number as it is; from ten thousand on, in 万 with one decimal. */
    public static String NumConvertToChinese(long num) {
        if (num < 10000) {
            return String.valueOf(num);
        }
        return new DecimalFormat("0.#").format(num / 10000.0) + "万";
    }

    public static String NumConvertToChinese(String num) {
        try {
            return NumConvertToChinese(Long.parseLong(num.trim()));
        } catch (Exception e) {
            return num;
        }
    }

    /** Bytes as B, K, M or G with up to two decimals. */
    public static String sizeConvert(long size) {
        DecimalFormat f = new DecimalFormat("0.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return f.format(size / 1024.0) + "K";
        } else if (size < 1024L * 1024 * 1024) {
            return f.format(size / (1024.0 * 1024)) + "M";
        }
        return f.format(size / (1024.0 * 1024 * 1024)) + "G";
    }

    /** Bytes per second, as the size and "/s". */
    public static String rateConvert(long rate) {
        return sizeConvert(Math.max(rate, 0)) + "/s";
    }
}
