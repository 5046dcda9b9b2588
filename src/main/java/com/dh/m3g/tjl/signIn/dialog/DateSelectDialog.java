/*
 * Wraps a DatePickerDialog that opens on the first day of the given month and reports back only
 * the picked year and month.
 */
package com.dh.m3g.tjl.signIn.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

/** Picks a month of the sign-in calendar; the listener gets it as "yyyy-M". */
public class DateSelectDialog {

    public interface DateSelectListener {
        void dateChange(String date);
    }

    private final Activity activity;
    private final DateSelectListener listener;

    private DateSelectDialog(Activity activity, DateSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public static DateSelectDialog newInstance(Activity activity, DateSelectListener listener) {
        return new DateSelectDialog(activity, listener);
    }

    /** Opens on the month date ("yyyy-M"). */
    public void showDialog(String date) {
        // The value must have a year and a month separated by "-", or parsing throws. A third
        // part, such as a day, is ignored.
        String[] parts = date.split("-");
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (listener != null) {
                    // The picker's month is zero-based, so +1 gives the calendar month. The picked
                    // day is dropped, and the month is not zero-padded, so March gives "-3".
                    listener.dateChange(year + "-" + (month + 1));
                }
            }
        }, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, 1).show();
    }
}
