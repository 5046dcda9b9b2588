/*
 * Wraps a 24-hour TimePickerDialog that starts at the current time and hands the picked time to
 * the listener as text.
 */
package com.dh.m3g.tjl.signIn.dialog;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/** Picks the time of the daily sign-in reminder; the listener gets it as "HH : MM", as AlarmUtil reads it. */
public class TimeSelectDialog {

    public interface SignInRemindListener {
        void timeChange(String timeStr);
    }

    private final Activity activity;
    private final SignInRemindListener listener;

    private TimeSelectDialog(Activity activity, SignInRemindListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static TimeSelectDialog newInstance(Activity activity, SignInRemindListener listener) {
        return new TimeSelectDialog(activity, listener);
    }

    public void showDialog() {
        // The current hour and minute only set where the picker starts.
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (listener != null) {
                    // Locale.US keeps ASCII digits whatever the device locale. For example, 7 and
                    // 5 give "07 : 05", with spaces around the colon.
                    listener.timeChange(String.format(Locale.US, "%02d : %02d", hourOfDay, minute));
                }
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }
}
