/*
 * Mirrors two 0/1 preferences, data_connect_update and wifi_connect_update, in two checkboxes.
 * Each box starts checked when its value is 1, which is also the default when nothing is stored,
 * and every toggle writes 1 or 0 back at once.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dh.m3g.sharepreferences.SettingPreference;
import com.dh.mengsanguoolex.R;

/**
 * 自动更新设置
 */

public class ASettingUpdateActivity extends BaseActivity {
    private SettingPreference sp;

    private CheckBox dataBox;
    private CheckBox wifiBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_setting);
        sp = new SettingPreference();

        View view = findViewById(R.id.update_setting_return);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        dataBox = (CheckBox) this.findViewById(R.id.update_setting_check_box1);
        wifiBox = (CheckBox) this.findViewById(R.id.update_setting_check_box2);

        // The initial setChecked calls come before the listeners are attached, so loading the
        // screen does not write the preferences. Any stored value other than 1 shows as unchecked.
        if (sp.getInt(this, "data_connect_update", 1) == 1) {
            dataBox.setChecked(true);
        } else {
            dataBox.setChecked(false);
        }

        if (sp.getInt(this, "wifi_connect_update", 1) == 1) {
            wifiBox.setChecked(true);
        } else {
            wifiBox.setChecked(false);
        }

        dataBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes immediately, so leaving the screen needs no save step; the
                // wifi box below follows the same rule with its own key.
                if (isChecked) {
                    sp.putInt(ASettingUpdateActivity.this, "data_connect_update", 1);
                } else {
                    sp.putInt(ASettingUpdateActivity.this, "data_connect_update", 0);
                }

            }
        });
        wifiBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sp.putInt(ASettingUpdateActivity.this, "wifi_connect_update", 1);
                } else {
                    sp.putInt(ASettingUpdateActivity.this, "wifi_connect_update", 0);
                }

            }
        });
    }

    private void goBack() {
        finish();
    }
}
