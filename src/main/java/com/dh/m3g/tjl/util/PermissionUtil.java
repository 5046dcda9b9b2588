/*
 * Static wrappers over the support library's ContextCompat, ActivityCompat and Fragment permission
 * calls, plus checks of the int results that arrive in onRequestPermissionsResult. The usual
 * sequence is to check with hasSelfPermission, ask with requestPermissions, and pass the answers
 * to verifyPermissions.
 */
package com.dh.m3g.tjl.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/** Run-time permissions: whether they are held, asking for them, and reading the answers. */
public class PermissionUtil {

    public static boolean hasSelfPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        // Asking through the Fragment sends the answer to that fragment's
        // onRequestPermissionsResult rather than to its activity's.
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * True when the user has denied the permission before without choosing not to be asked again,
     * so an explanation can be shown before asking once more.
     */
    public static boolean shouldShowPermissionRational(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean verifyPermission(int grantResult) {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }

    /** True when there is at least one answer and every one is granted. */
    public static boolean verifyPermissions(int[] grantResults) {
        // The platform can deliver an empty array when the request is interrupted, so empty counts
        // as not granted rather than as vacuously true.
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
