package com.dh.m3g.tjl.store.utils;

/** Helpers of the store: picture addresses and the package of a package broadcast. */
public class Utils {

    /** An http(s) address of a picture (png, jpg, jpeg, gif, webp or bmp). */
    public static boolean isImageUrl(String url) {
        if (url == null) {
            return false;
        }
        String u = url.trim().toLowerCase();
        int q = u.indexOf('?');
        if (q >= 0) {
            u = u.substring(0, q);
        }
        return (u.startsWith("http://") || u.startsWith("https://"))
                && (u.endsWith(".png") || u.endsWith(".jpg") || u.endsWith(".jpeg") || u.endsWith(".gif")
                || u.endsWith(".webp") || u.endsWith(".bmp"));
    }

    /** The package of a "package:<name>" data string. */
    public static String getPackageName(String dataString) {
        if (dataString == null) {
            return null;
        }
        return dataString.startsWith("package:") ? dataString.substring(8) : dataString;
    }
}
