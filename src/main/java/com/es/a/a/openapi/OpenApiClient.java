package com.es.a.a.openapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The login SDK's client to the open API: what the login page may learn of the apps on this phone.
 */
public class OpenApiClient {

    /** The installed package of that name, or null when it is not installed. */
    public static PackageInfo getPackageInfo4(Context context, String packageName) {
        if (context == null || packageName == null || packageName.trim().length() == 0) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName.trim(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
