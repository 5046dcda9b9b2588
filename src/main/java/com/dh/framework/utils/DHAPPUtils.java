/*
 * Tells which region build the app is by comparing the integer "dh_mode" metadata with the Country
 * constants. init starts loading the device id.
 */
package com.dh.framework.utils;

import android.content.Context;

/**
 * desc   : app版本工具类，判断是否是国内版、海外版、跨地区版
 */
public class DHAPPUtils {

    public static boolean isOversea(Context context)
    {
        return DHMetaDataUtils.getInt(context, "dh_mode") == Country.OVERSEA;
    }

    public static boolean isChina(Context context)
    {
        return Country.CHINA == DHMetaDataUtils.getInt(context, "dh_mode");
    }

    public static boolean isGlobal(Context context)
    {
        return Country.GLOBAL == DHMetaDataUtils.getInt(context, "dh_mode");
    }

    public static void init(Context context)
    {
        DHDeviceUtils.loadDeviceId(context);
    }

    /**
     * These are the values expected in "dh_mode". Any other value makes all three checks false.
     */
    public class Country
    {
        public static final int OVERSEA = 0;
        public static final int CHINA = 1;
        public static final int GLOBAL = 2;
    }
}
