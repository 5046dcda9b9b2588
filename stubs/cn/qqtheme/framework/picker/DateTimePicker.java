// Stand-in for cn.qqtheme.framework.picker.DateTimePicker of the qqtheme WheelPicker, which no
// registry serves: only what the tree calls. show() opens Android's date picker, then its time
// picker, within the ranges set, and reports the choice as two-digit strings.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;

import java.util.Calendar;
import java.util.Locale;

public class DateTimePicker {
    public static final int HOUR_24 = 3;

    public interface OnYearMonthDayTimePickListener {
        void onDateTimePicked(String year, String month, String day, String hour, String minute);
    }

    private final Activity activity;
    private OnYearMonthDayTimePickListener listener;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();

    public DateTimePicker(Activity activity, int timeMode) {
        this.activity = activity;
        end.add(Calendar.YEAR, 10);
    }

    public void setDateRangeStart(int year, int month, int day) {
        start.set(year, month - 1, day);
    }

    public void setDateRangeEnd(int year, int month, int day) {
        end.set(year, month - 1, day);
    }

    /**
     * Ignored in this stub, so hours and minutes are not limited; the library's picker restricts
     * its time wheels to the range set.
     */
    public void setTimeRangeStart(int hour, int minute) {
    }

    public void setTimeRangeEnd(int hour, int minute) {
    }

    public void setOffset(int offset) {
    }

    public void setTextSize(int textSize) {
    }

    public void setOnDateTimePickListener(OnYearMonthDayTimePickListener listener) {
        this.listener = listener;
    }

    public void show() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog date = new DatePickerDialog(activity, (view, y, m, d) ->
                new TimePickerDialog(activity, (tv, h, min) -> {
                    if (listener != null) {
                        listener.onDateTimePicked(String.valueOf(y), two(m + 1), two(d), two(h), two(min));
                    }
                }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show(),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        date.getDatePicker().setMinDate(start.getTimeInMillis());
        date.getDatePicker().setMaxDate(end.getTimeInMillis());
        date.show();
    }

    private static String two(int v) {
        return String.format(Locale.US, "%02d", v);
    }
}
