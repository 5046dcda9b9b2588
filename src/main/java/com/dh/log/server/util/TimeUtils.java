/*
 * Gives the current local date and time as strings for log folder names and timestamps. Each
 * getter reads a fresh Calendar.
 */
package com.dh.log.server.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtils {

    public static Calendar getDate() {
        return Calendar.getInstance();
    }

    public static String getYear() {
        return String.valueOf(getDate().get(Calendar.YEAR));
    }

    public static String getMonth() {
        // Calendar months start at 0, so January reads 0 and becomes "1".
        return String.valueOf(getDate().get(Calendar.MONTH) + 1);
    }

    public static String getDay() {
        return String.valueOf(getDate().get(Calendar.DATE));
    }

    public static String getHour() {
        return String.valueOf(getDate().get(Calendar.HOUR_OF_DAY));
    }

    public static String getTime() {
        // Date parts are joined by colons, as in yyyy:MM:dd, not by dashes.
        return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").format(getDate().getTime());
    }
}
