package com.dh.m3g.tjl.signIn.calendar;

import java.util.Calendar;

/** Month grids of the sign-in calendar. */
public class CalendarUtils {

    /**
     * The cells of a seven-column grid (Sunday first) for the month of date ("yyyy-M-d"): an empty
     * cell for each weekday before the 1st, then "1" up to the month's last day. The calendar is
     * moved to the 1st of that month.
     */
    public static String[] getDaysOfMonth(Calendar calendar, String date) {
        String[] parts = date.split("-");
        calendar.clear();
        calendar.set(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) - 1, 1);
        int blanks = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String[] cells = new String[blanks + days];
        for (int i = 0; i < blanks; i++) {
            cells[i] = "";
        }
        for (int d = 1; d <= days; d++) {
            cells[blanks + d - 1] = String.valueOf(d);
        }
        return cells;
    }

    /** The days of this month after today. */
    public static int currentMonthRemainDays() {
        Calendar now = Calendar.getInstance();
        return now.getActualMaximum(Calendar.DAY_OF_MONTH) - now.get(Calendar.DAY_OF_MONTH);
    }
}
