/*
 * A lazily created singleton holding a context answers connectivity and device-name questions,
 * while isPhoneNumber is static and needs no instance.
 */
package com.dh.m3g.tjl.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.regex.Pattern;

/** The phone: whether it is online, its name, and whether a text is a mobile number. */
public class PhoneUtil {
    /**
     * Anchored, so the whole text must match: "1", one digit from 3 to 9, then nine more digits,
     * 11 in all; "13000000000" matches, while "12000000000" and "1300000000" do not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static PhoneUtil instance;
    private final Context mContext;

    private PhoneUtil(Context context) {
        // The first caller's context is the one kept for the whole process; preferring the
        // application context keeps the singleton from holding on to a screen.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PhoneUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneUtil(context);
        }
        return instance;
    }

    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, and with no active network the info is null; both read
        // as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String GetPhoneName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** An 11-digit mainland mobile number, starting 13 to 19. */
    public static boolean isPhoneNumber(String text) {
        // Surrounding whitespace is trimmed before matching, so " 13000000000 " passes.
        return text != null && MOBILE.matcher(text.trim()).matches();
    }
}
