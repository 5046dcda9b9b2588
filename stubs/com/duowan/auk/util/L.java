// Stand-in for com.duowan.auk.util.L of the duowan "auk" app kit, which no registry serves: only
// what the tree calls. Logs to android.util.Log; a tag object is named by its class.
package com.duowan.auk.util;

import android.util.Log;

public class L {
    private static String tag(Object tag) {
        return tag instanceof String ? (String) tag : tag == null ? "L" : tag.getClass().getSimpleName();
    }

    private static String text(Object msg, Object... args) {
        String s = String.valueOf(msg);
        if (args != null && args.length > 0) {
            try {
                return String.format(s, args);
            } catch (RuntimeException e) {
                return s;
            }
        }
        return s;
    }

    public static void debug(Object tag, Object msg, Object... args) {
        Log.d(tag(tag), text(msg, args));
    }

    public static void info(Object tag, Object msg, Object... args) {
        Log.i(tag(tag), text(msg, args));
    }

    public static void error(Object tag, Object msg, Object... args) {
        Throwable t = args != null && args.length > 0 && args[args.length - 1] instanceof Throwable
                ? (Throwable) args[args.length - 1] : null;
        if (msg instanceof Throwable) {
            Log.e(tag(tag), String.valueOf(msg), (Throwable) msg);
        } else {
            Log.e(tag(tag), text(msg, args), t);
        }
    }
}
