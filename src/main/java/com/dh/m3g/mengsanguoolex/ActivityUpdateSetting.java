/*
 * Edits two auto-update switches stored as ints through SettingPreference: one for mobile data and
 * one for WIFI. onCreate reads each key with a default of 1 and sets the CheckBox checked exactly
 * when the value is 1. Each CheckBox then writes 1 or 0 back to its key through a listener on
 * every change.
 */
package com.dh.m3g.mengsanguoolex;

import android.view.View;

import android.widget.CompoundButton;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;

import com.dh.m3g.sharepreferences.SettingPreference;
import com.dh.mengsanguoolex.R;

/**
 * Shows the two auto-update switches, whose stored values are read from SettingPreference.
 */
public class ActivityUpdateSetting extends Activity {
    private CheckBox dataConnectCheck;
    private CheckBox wifiCheck;
    SettingPreference settings;

    final void closePage() { finish(); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_setting);
        settings = new SettingPreference();
        findViewById(R.id.update_setting_return).setOnClickListener(new UpdateSettingReturnListener(this));
        dataConnectCheck = (CheckBox) findViewById(R.id.update_setting_check_box1);
        wifiCheck = (CheckBox) findViewById(R.id.update_setting_check_box2);

        // Both update options default to enabled (1)
        if (settings.getInt(this, "data_connect_update", 1) == 1) {
            dataConnectCheck.setChecked(true);
        } else {
            dataConnectCheck.setChecked(false);
        }

        if (settings.getInt(this, "wifi_connect_update", 1) == 1) {
            wifiCheck.setChecked(true);
        } else {
            wifiCheck.setChecked(false);
        }

        // Listeners are added after the initial setChecked calls, so loading the stored values
        // does not write them back.
        dataConnectCheck.setOnCheckedChangeListener(new DataConnectCheckListener(this));
        wifiCheck.setOnCheckedChangeListener(new WifiConnectCheckListener(this));
    }
}

/**
 * Stores whether updates are checked over mobile data ("data_connect_update", 1 or 0).
 */
class DataConnectCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final ActivityUpdateSetting activity;

	DataConnectCheckListener(ActivityUpdateSetting activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked writes 1, unchecked writes 0, the same encoding onCreate reads back.
		activity.settings.putInt(activity, "data_connect_update", isChecked ? 1 : 0);
	}
}

/**
 * Back button of the auto-update settings page.
 */
class UpdateSettingReturnListener implements View.OnClickListener {
	private final ActivityUpdateSetting activity;

	UpdateSettingReturnListener(ActivityUpdateSetting activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closePage();
	}
}

/**
 * Stores whether updates are checked over WIFI ("wifi_connect_update", 1 or 0).
 */
class WifiConnectCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final ActivityUpdateSetting activity;

	WifiConnectCheckListener(ActivityUpdateSetting activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Same 1/0 encoding as the mobile data key, read back in onCreate with default 1.
		activity.settings.putInt(activity, "wifi_connect_update", isChecked ? 1 : 0);
	}
}
