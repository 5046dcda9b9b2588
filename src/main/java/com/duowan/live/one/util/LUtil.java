package com.duowan.live.one.util;

import com.duowan.auk.util.L;

/**
 * The log of the live screens (the app kit's L).
 */
public class LUtil {
    public static void info(Object tag, String format, Object... args) {
        L.info(tag, format, args);
    }
}
