/*
 * Drives DHPermissionDialog through one full permission round under Robolectric. The dialog is
 * shown and its phone-state request is caught as a started activity. A denial that can still be
 * explained brings up an alert, and the alert's positive button asks again. A grant then reaches
 * the listener exactly once and removes the dialog. The test hands each result to
 * onRequestPermissionsResult directly with request code 256, and runs pending fragment
 * transactions and the main looper between steps so the dialog's own work has happened before each
 * check.
 */
package com.dh.framework.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import com.dh.framework.widget.DHPermissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DHPermissionDialogTest {

    @Test
    public void deniedPhonePermissionExplainsAndAsksAgainAndTheGrantReachesTheCaller() {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        DHPermissionDialog dialog = DHPermissionDialog.newInstance(permissions);
        // Counting rather than flagging lets the end of the test prove onGranted fired exactly
        // once; an AtomicInteger is used because the anonymous listener can only capture an
        // effectively final variable.
        AtomicInteger granted = new AtomicInteger();
        dialog.setPermissionListener(new DHPermissionDialog.IPermissionListener() {
            @Override
            public void onGranted() {
                granted.incrementAndGet();
            }

            @Override
            public void onShow() {
            }
        });
        dialog.showDialog(activity.getFragmentManager(), "permission");
        // Showing is a fragment transaction: it is executed, then the looper is idled, so the
        // dialog has issued its request before started activities are inspected.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Robolectric records the permission request as a started activity whose intent carries
        // the asked-for names under the platform's REQUEST_PERMISSIONS_NAMES extra; the first name
        // must be the phone-state permission.
        android.content.Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);

        // Refused once (not for good): the next step asks again.
        for (String p : new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            // The flag is set for both storage permissions too, so whichever of the three the
            // dialog consults, it sees a refusal that may still be explained.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        dialog.onRequestPermissionsResult(256, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // The check only requires 电话权限 to appear somewhere in the alert's message.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().contains("电话权限"));

        // getNextStartedActivity pops recorded intents in order, so after the click and idle the
        // one returned is the second request.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        dialog.onRequestPermissionsResult(256, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Removing the dialog after the grant is itself a pending transaction; it is executed
        // before isAdded is checked.
        activity.getFragmentManager().executePendingTransactions();
        assertEquals(1, granted.get());
        assertFalse(dialog.isAdded());
    }
}
