/*
 * Seeds the settings store, opens ActivityUpdateSetting, and checks that its two check boxes
 * mirror the stored switches and that clicking one writes its new state back.
 */
package com.dh.m3g.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;

import com.dh.m3g.mengsanguoolex.ActivityUpdateSetting;
import com.dh.m3g.sharepreferences.SettingPreference;
import com.dh.mengsanguoolex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older settings screens keep their switches in the app's settings store. */
@RunWith(RobolectricTestRunner.class)
public class OlderSettingScreensTest {

	@Test
	public void updateSettingShowsTheStoredSwitchesAndStoresAChange() {
		Context context = RuntimeEnvironment.getApplication();
		SettingPreference settings = new SettingPreference();
		// Only the wifi switch is stored as 0; the data switch is left unset, and the screen shows
		// it checked.
		settings.putInt(context, "wifi_connect_update", 0);

		ActivityUpdateSetting activity = Robolectric.buildActivity(ActivityUpdateSetting.class).setup().get();
		CheckBox data = activity.findViewById(R.id.update_setting_check_box1);
		CheckBox wifi = activity.findViewById(R.id.update_setting_check_box2);
		assertTrue(data.isChecked());
		assertFalse(wifi.isChecked());

		data.performClick();
		// getInt is given a default of 1, so reading 0 proves the click stored the value rather
		// than the key being absent.
		assertEquals(0, settings.getInt(context, "data_connect_update", 1));
	}
}
