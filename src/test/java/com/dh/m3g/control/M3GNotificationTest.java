/*
 * Shows the forced-offline notification through M3GNotification and reads it back from the shadow
 * NotificationManager under its constant id. The test checks three things: the icon is the app's
 * launcher drawable, the flags are exactly auto-cancel, and the icon id resolves to a real
 * drawable.
 */
package com.dh.m3g.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class M3GNotificationTest {

    @Test
    public void offlineNoticeShowsTheLauncherIconFromTheAppResources() {
        Context context = RuntimeEnvironment.getApplication();
        new M3GNotification(context).showOfflineNotification("offline", "signed in elsewhere",
                new Intent(Intent.ACTION_MAIN));

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Notification n = shadowOf(manager).getNotification(M3GNotification.NOTIFICATION_FORCE_OFFLINE);
        assertEquals(R.drawable.ic_launcher, n.icon);
        // This compares the whole flags value, so any flag set alongside auto-cancel fails it.
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags);
        // This proves the id resolves in the app's resources, not only that the field holds some
        // number.
        assertNotNull(context.getDrawable(n.icon));
    }
}
