// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions of RxPermissions for RxJava 2, which no registry serves: only what the tree calls. It asks
// no one (there is no permission dialog here): each permission is answered as the system holds it
// now (ContextCompat.checkSelfPermission).
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import io.reactivex.Observable;

/**
 * Answers are read when subscribed from the current grants; the combined answer ANDs granted and
 * ORs the rationale flag across all names.
 */
public class RxPermissions {
    private final Activity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = fragment.getActivity();
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Always false, unlike the library, which asks the PackageManager about revocation by policy.
     */
    public boolean isRevoked(String permission) {
        return false;
    }

    public Observable<Boolean> request(String... permissions) {
        return requestEachCombined(permissions).map(p -> p.granted);
    }

    public Observable<Permission> requestEach(String... permissions) {
        return Observable.fromArray(permissions).map(this::answer);
    }

    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.fromCallable(() -> {
            boolean granted = true;
            boolean rationale = false;
            for (String p : permissions) {
                Permission one = answer(p);
                granted &= one.granted;
                rationale |= one.shouldShowRequestPermissionRationale;
            }
            return new Permission(TextUtils.join(", ", permissions), granted, rationale);
        });
    }

    private Permission answer(String permission) {
        boolean granted = isGranted(permission);
        return new Permission(permission, granted,
                !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission));
    }
}
