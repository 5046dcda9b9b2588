/*
 * Checks the privacy settings screen. Clicking a row starts PrivacyWebActivity with the row's
 * title and link as extras, and the return button then finishes the screen. The main looper is
 * idled between the two clicks because the bound clicks wait on it.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.PrivacyWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class APrivacyProtectActivityTest {

    /** Opened from the settings page; a row opens its page in the privacy browser, the return closes. */
    @Test
    public void rowOpensItsPageAndReturnCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), APrivacyProtectActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        APrivacyProtectActivity activity = Robolectric.buildActivity(APrivacyProtectActivity.class, intent).setup().get();

        // item_3 is the row that carries the 用户协议 title. The Intent is only read here;
        // PrivacyWebActivity is not built.
        activity.findViewById(R.id.item_3).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("用户协议", started.getStringExtra("title"));
        assertEquals("https://passport.beta.example/xy.html", started.getStringExtra("link"));

        ShadowLooper.idleMainLooper(); // the bound clicks are debounced until the looper runs
        // Without the idle above, this click would fall inside the debounce of the first one and
        // isFinishing would stay false.
        activity.findViewById(R.id.privacy_protect_return).performClick();
        assertTrue(activity.isFinishing());
    }
}
