/*
 * Lets the user pick one of three notification modes, held as three 0/1 preference flags of which
 * exactly one should be 1. Each row's click writes the flags for its mode and calls updateView.
 * updateView shows the matching check mark, rewrites the flags so only one is set, and derives the
 * effective setting_sound and setting_shock values from the mode, the current hour and the stored
 * _for_show values. With nothing stored, the close flag defaults to 1, so that mode is selected.
 * isDoNotDisturb applies the same hour rule to report whether alerts are silenced now.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dh.m3g.sharepreferences.SettingPreference;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;

/**
 * 通知设置选择时间
 */

public class ASettingNotifyTimeActivity extends BaseActivity {

    private SettingPreference sp;
    /**
     * Rows for the three modes; ivClose, ivDay and ivNone are their check marks, and only one is
     * visible after updateView.
     */
    private LinearLayout llClose, llDay, llNone;
    private ImageView ivClose, ivDay, ivNone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_notify_time);
        sp = new SettingPreference();
        init();
        updateView();
    }

    private void init() {

        llClose = (LinearLayout) this.findViewById(R.id.settting_notify_time_ll_close);
        llDay = (LinearLayout) this.findViewById(R.id.settting_notify_time_ll_day);
        llNone = (LinearLayout) this.findViewById(R.id.settting_notify_time_ll_none);

        ivClose = (ImageView) this.findViewById(R.id.setting_notify_time_iv1);
        ivDay = (ImageView) this.findViewById(R.id.setting_notify_time_iv2);
        ivNone = (ImageView) this.findViewById(R.id.setting_notify_time_iv3);

        View view = findViewById(R.id.settting_notify_time_return);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // All three flags are written on every click, so a stale 1 from another mode cannot
        // outrank the new choice in updateView's priority order.
        llClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sp.putInt(ASettingNotifyTimeActivity.this, "setting_notify_close", 1);
                sp.putInt(ASettingNotifyTimeActivity.this, "setting_notify_day", 0);
                sp.putInt(ASettingNotifyTimeActivity.this, "setting_notify_none", 0);
                updateView();
            }
        });
        llDay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sp.putInt(ASettingNotifyTimeActivity.this, "setting_notify_close", 0);
                sp.putInt(ASettingNotifyTimeActivity.this, "setting_notify_day", 1);
                sp.putInt(ASettingNotifyTimeActivity.this, "setting_notify_none", 0);
                updateView();
            }
        });
        llNone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sp.putInt(ASettingNotifyTimeActivity.this, "setting_notify_close", 0);
                sp.putInt(ASettingNotifyTimeActivity.this, "setting_notify_day", 0);
                sp.putInt(ASettingNotifyTimeActivity.this, "setting_notify_none", 1);
                updateView();
            }
        });
    }

    private void goBack() {
        finish();
    }

    /**
     * Reads the flags with the same defaults as updateView, and any combination other than the
     * three exact ones returns false. In day mode the Hong Kong hour is parsed from format %H, 00
     * to 23: hour 8 gives true and hour 9 gives false, so alerts are allowed from 9:00 to 19:59
     * and silenced otherwise. A failure while reading the time falls back to false.
     */
    private boolean isDoNotDisturb() {
        int close = sp.getInt(this, "setting_notify_close", 1);
        int day = sp.getInt(this, "setting_notify_day", 0);
        int none = sp.getInt(this, "setting_notify_none", 0);

        if (close == 1 && day == 0 && none == 0) {
            return false;
        } else if (close == 0 && day == 1 && none == 0) {
            try {
                long l = System.currentTimeMillis();
                Time mTime = new Time("Asia/Hong_Kong");
                mTime.setToNow();
                String time = mTime.format("%H");
                int t = Integer.parseInt(time);
                // 仅白天（9点到19点）提醒，其余时间免打扰
                boolean doNotDisturb = t <= 8 || t >= 20;
                M3GLOG.logI(ASettingActivity.class.getName(), "time = " + time, "dev");
                return doNotDisturb;
            } catch (Exception e) {
                return false;
            }
        } else if (close == 0 && day == 0 && none == 1) {
            return true;
        }
        return false;
    }

    /**
     * Checks close, then day, then none, so if several flags are 1 the first wins and the rewrite
     * below clears the others. If all three are stored as 0, nothing matches and neither the check
     * marks nor any preference changes.
     */
    private void updateView() {
        if (sp.getInt(this, "setting_notify_close", 1) == 1) {
            ivClose.setVisibility(View.VISIBLE);
            ivDay.setVisibility(View.GONE);
            ivNone.setVisibility(View.GONE);
            sp.putInt(this, "setting_notify_close", 1);
            sp.putInt(this, "setting_notify_day", 0);
            sp.putInt(this, "setting_notify_none", 0);
            // setting_sound_for_show and setting_shock_for_show, each defaulting to 1, are copied
            // into setting_sound and setting_shock, so in this mode the effective values equal the
            // stored ones.
            int sound = sp.getInt(this, "setting_sound_for_show", 1);
            sp.putInt(this, "setting_sound", sound);
            int shock = sp.getInt(this, "setting_shock_for_show", 1);
            sp.putInt(this, "setting_shock", shock);
        } else if (sp.getInt(this, "setting_notify_day", 0) == 1) {
            ivClose.setVisibility(View.GONE);
            ivDay.setVisibility(View.VISIBLE);
            ivNone.setVisibility(View.GONE);
            sp.putInt(this, "setting_notify_close", 0);
            sp.putInt(this, "setting_notify_day", 1);
            sp.putInt(this, "setting_notify_none", 0);
            // Stays false if reading the hour throws, so a time failure leaves the effective
            // values taken from the _for_show values.
            boolean doNotDisturb = false;
            try {
                long l = System.currentTimeMillis();
                Time mTime = new Time("Asia/Hong_Kong");
                mTime.setToNow();
                String time = mTime.format("%H");
                int t = Integer.parseInt(time);
                doNotDisturb = t <= 8 || t >= 20;
                M3GLOG.logI(ASettingActivity.class.getName(), "time = " + time, "dev");
            } catch (Exception e) {
            }
            // The hour is checked only when updateView runs. For example, opened at 21:00 in day
            // mode, both effective values are written 0 at that moment, and nothing here rechecks
            // them later.
            if (doNotDisturb) {
                sp.putInt(this, "setting_sound", 0);
                sp.putInt(this, "setting_shock", 0);
            } else {
                int sound = sp.getInt(this, "setting_sound_for_show", 1);
                sp.putInt(this, "setting_sound", sound);
                int shock = sp.getInt(this, "setting_shock_for_show", 1);
                sp.putInt(this, "setting_shock", shock);
            }
        } else if (sp.getInt(this, "setting_notify_none", 0) == 1) {
            ivClose.setVisibility(View.GONE);
            ivDay.setVisibility(View.GONE);
            ivNone.setVisibility(View.VISIBLE);
            sp.putInt(this, "setting_notify_close", 0);
            sp.putInt(this, "setting_notify_day", 0);
            sp.putInt(this, "setting_notify_none", 1);
            // This mode writes 0 to both effective values regardless of the _for_show values.
            sp.putInt(this, "setting_sound", 0);
            sp.putInt(this, "setting_shock", 0);
        }
    }
}
