/*
 * Taps the fingerprint lock switch on SettingFingerprintLockActivity twice. Without a secure lock
 * screen it shows a hint and stays off. Once the shadowed KeyguardManager reports a secure lock
 * screen, the same tap confirms and stores the setting in AppConfig.
 */
package com.dh.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;

import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.settings.SettingFingerprintLockActivity;
import com.dh.m3g.tjl.widget.ImageSwitchButton;
import com.dh.m3g.tjl.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The application's fingerprint module, as the token's fingerprint lock uses it. */
@RunWith(RobolectricTestRunner.class)
public class KDApplicationTest {

    @Test
    public void theFingerprintLockTurnsOnOnlyBehindASecureLockScreen() {
        SettingFingerprintLockActivity screen = Robolectric.buildActivity(SettingFingerprintLockActivity.class).setup().get();
        // The switch itself sits inside an ImageSwitchButton and is reached through getSwitchBtn.
        SwitchButton lock = ((ImageSwitchButton) screen.findViewById(R.id.setting_gesture_lock_sbtn)).getSwitchBtn();

        lock.performClick();
        assertEquals(screen.getString(R.string.set_keyguard_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isChecked());

        // Only the shadow's secure flag changes between the two taps, so this flag alone decides
        // which outcome the second tap gets.
        shadowOf((KeyguardManager) screen.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
        lock.performClick();
        assertEquals(screen.getString(R.string.fingerprint_set_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(AppConfig.getInstance(screen).getBool("issettingfingerprintlock"));
    }
}
