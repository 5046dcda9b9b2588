package com.dh.framework.app;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class DHPermissionDialogTest {

    @Test
    public void deniedPhonePermissionExplainsAndOffersNextStep() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        DHPermissionDialog dialog = DHPermissionDialog.newInstance(permissions);
        dialog.showDialog(activity.getFragmentManager(), "permission");
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.content.Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);

        dialog.onRequestPermissionsResult(256, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().contains("电话权限"));
    }
}
