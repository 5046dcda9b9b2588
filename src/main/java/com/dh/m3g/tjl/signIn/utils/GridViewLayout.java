/*
 * Hosts the sign-in calendar grid. `initView` must run once the children exist and before any
 * other method. It finds `gv_calendar`, builds a `CalendarAdapter` on the shared `Calendar`, and
 * loads the days of the current month. The `notifyDataChanged` overloads later swap the month's
 * days or the signed days and redraw the grid.
 */
package com.dh.m3g.tjl.signIn.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dh.m3g.tjl.signIn.calendar.CalendarAdapter;
import com.dh.m3g.tjl.signIn.calendar.CalendarUtils;
import com.dh.mengsanguoolex.R;

import java.util.Calendar;
import java.util.List;

public class GridViewLayout extends LinearLayout {

    private GridView gridView = null;

    private Calendar calendar = Calendar.getInstance();

    private CalendarAdapter calendarAdapter = null;

    public GridViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewLayout(Context context) {
        this(context, null);
    }

    /**
     * Must be called after the layout's children are inflated. If `gv_calendar` is missing, the
     * adapter is still built but never attached, and the `notifyDataChanged` methods then do
     * nothing.
     */
    public void initView() {

        gridView = (GridView) findViewById(R.id.gv_calendar);

        calendarAdapter = new CalendarAdapter(getContext(), calendar);
        int year = calendar.get(Calendar.YEAR);
        // `Calendar.MONTH` counts from 0, hence the +1. The parts are not zero-padded, so the 5th
        // of February produces "-2-5" after the year.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String nowDate = year + "-" + month + "-" + day;
        String[] daysOfMonth = CalendarUtils.getDaysOfMonth(calendar, nowDate);
        calendarAdapter.setDays(daysOfMonth);
        if (gridView != null) {
            gridView.setAdapter(calendarAdapter);
        }
    }

    /**
     * Returns null before `initView` has run.
     */
    public List<String> getSignDays() {
        if (calendarAdapter != null) {
            return calendarAdapter.getSignDays();
        }
        return null;
    }

    /**
     * 更新数据源
     *
     * @param signDays
     */
    public void notifyDataChanged(List<String> signDays) {
        // `gridView` and `calendarAdapter` are set together in `initView`, so checking the view is
        // enough to know the adapter exists.
        if (gridView != null) {
            calendarAdapter.setSignDays(signDays);
            calendarAdapter.notifyDataSetChanged();
        }
    }

    public void notifyDataChanged(String nowDate) {
        notifyDataChanged(nowDate, null);
    }

    /**
     * 更新数据源
     *
     * @param nowDate
     */
    public void notifyDataChanged(String nowDate, List<String> signDays) {
        // A null date is ignored. Otherwise the date should follow the same "year-month-day" form
        // that `initView` builds.
        if (nowDate != null) {
            if (gridView != null) {
                String[] daysOfMonth = CalendarUtils.getDaysOfMonth(calendar, nowDate);
                calendarAdapter.setDays(daysOfMonth);
                calendarAdapter.setSignDays(signDays);
                calendarAdapter.notifyDataSetChanged();
            }
        }
    }
}
