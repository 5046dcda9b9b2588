/*
 * Checks the update settings screen. Both check boxes start checked. Unchecking the first one is
 * kept, so a second screen built from the same Intent shows it unchecked while the second box
 * stays checked, and that screen's return button finishes it.
 */
package com.dh.m3g.mengsanguoolex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ASettingUpdateActivityTest {

    /** Opened from the settings page: both boxes start checked; an unchecked box stays so when it opens again. */
    @Test
    public void anUncheckedBoxIsKept() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ASettingUpdateActivity.class);
        ASettingUpdateActivity first = Robolectric.buildActivity(ASettingUpdateActivity.class, intent).setup().get();
        CheckBox data = first.findViewById(R.id.update_setting_check_box1);
        assertTrue(data.isChecked());
        // performClick toggles the box. Its new state must be stored right away, because the
        // second screen is built next with no looper run in between.
        data.performClick();

        ASettingUpdateActivity again = Robolectric.buildActivity(ASettingUpdateActivity.class, intent).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.update_setting_check_box1)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.update_setting_check_box2)).isChecked());
        again.findViewById(R.id.update_setting_return).performClick();
        assertTrue(again.isFinishing());
    }
}
