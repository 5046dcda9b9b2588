/*
 * Compares two time strings by their trimmed text before the first space; a string without a space
 * is compared whole, and null gives false.
 */
package com.dh.mengsanguoolex.utils;

/**
 * 时间串（yyyy-MM-dd HH:mm:ss）的比较。
 */
public class KDTimeUtils {

    /** 两个时间是否在同一天：比较日期部分（第一个空格之前）。 */
    public static boolean isSameData(String start, String end) {
        if (start == null || end == null) {
            return false;
        }
        return datePart(start).equals(datePart(end));
    }

    private static String datePart(String time) {
        String t = time.trim();
        int space = t.indexOf(' ');
        return space < 0 ? t : t.substring(0, space);
    }
}
