/*
 * Checks and requests Android runtime permissions, which exist only from API 23 (isMNC) onward; on
 * older versions every check passes. hasBasicPermission is the entry point. It collects the
 * missing phone-state and storage permissions through checkBasicPermission and, when any are
 * missing, shows a DHPermissionDialog and returns false. The caller then waits for the listener's
 * onGranted. The static isChecking flag is shared by all calls so that only one dialog is raised
 * at a time, and the remaining methods wrap the platform's self-check, request and rationale
 * calls.
 */
package com.dh.framework.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dh.framework.manager.CacheManager;
import com.dh.framework.widget.DHPermissionDialog;

import java.util.ArrayList;

public abstract class DHPermissionUtils {

    /**
     * Set when a dialog is shown and cleared only in onGranted; while it is set,
     * hasBasicPermission returns true without checking.
     */
    private static boolean isChecking = false;

    public static boolean hasBasicPermission(final Activity activity, final DHPermissionDialog.IPermissionListener permissionListener) {

        // Checks run only when the cached do_not_check_permission value is exactly "false"; any
        // other value, including a missing one, skips them.
        boolean isSkipCheckPermission = !"false".equals(CacheManager.getString("do_not_check_permission"));
        if (isSkipCheckPermission) {
            return true;
        }

        if (isChecking) {
            return true;
        }

        if (!isMNC()) {
            return true;
        }

        ArrayList<String> notPermission = checkBasicPermission(activity);
        if (notPermission.size() <= 0) {
            return true;
        }

        isChecking = true;

        final DHPermissionDialog dlg = DHPermissionDialog.newInstance(notPermission);
        dlg.setPermissionListener(new DHPermissionDialog.IPermissionListener() {
            @Override
            public void onGranted() {
                isChecking = false;
                permissionListener.onGranted();
            }

            @Override
            public void onShow() {
                if (permissionListener != null) {
                    permissionListener.onShow();
                }
            }
        });
        if (activity != null) {
            dlg.showDialog(activity.getFragmentManager(), "permission_dialog");
        }
        // false tells the caller to wait for onGranted instead of going ahead.
        return false;
    }

    static ArrayList<String> checkBasicPermission(Context context) {
        ArrayList<String> permission = new ArrayList<>();
        if (isMNC()) {
            if (!hasSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                permission.add(android.Manifest.permission.READ_PHONE_STATE);
            }
            if (!hasSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permission.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (!hasSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permission.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        return permission;
    }

    public static boolean hasPermission(Context context, String permission) {
        return false;
    }

    /**
     * Returns false at the first denied permission. On API 23+, an empty array or a null context
     * yields true.
     */
    public static boolean hasSelfPermission(Context context, String[] permissions) {
        if (!isMNC()) {
            return true;
        }

        for (String permission : permissions) {
            if (context != null && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Unlike the array overload, a null context yields false on API 23+.
     */
    public static boolean hasSelfPermission(Context context, String permission) {
        return !isMNC() || (context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * An empty grantResults array yields true.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean verifyPermission(int grantResult) {
        return grantResult == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowPermissionRational(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        fragment.requestPermissions(permissions, requestCode);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean isMNC() {
        return Build.VERSION_CODES.M <= Build.VERSION.SDK_INT;
    }
}
