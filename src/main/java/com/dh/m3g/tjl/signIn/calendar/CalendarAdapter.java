/*
 * Feeds a grid one TextView per string given to setDays, with empty strings as blank lead cells. A
 * cell is highlighted when its text is in the sign-day list. Neither setter calls
 * notifyDataSetChanged, so the owner must refresh the grid after changing them.
 */
package com.dh.m3g.tjl.signIn.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The cells of the sign-in calendar: each day of the month, the days signed in marked. */
public class CalendarAdapter extends BaseAdapter {
    private final Context context;
    private final Calendar calendar;
    private String[] days = new String[0];
    private List<String> signDays = new ArrayList<String>();

    public CalendarAdapter(Context context, Calendar calendar) {
        this.context = context;
        this.calendar = calendar;
    }

    public void setDays(String[] days) {
        // A null array becomes an empty one, so getCount returns 0 instead of failing.
        this.days = days == null ? new String[0] : days;
    }

    public List<String> getSignDays() {
        return signDays;
    }

    public void setSignDays(List<String> signDays) {
        this.signDays = signDays;
    }

    @Override
    public int getCount() {
        return days.length;
    }

    @Override
    public Object getItem(int position) {
        return days[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled TextViews are reused, and the selected flag and background are set on every
        // bind, so a reused cell keeps no stale mark.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        tv.setGravity(Gravity.CENTER);
        String day = days[position];
        tv.setText(day);
        // Blank lead cells are never marked, and a null list marks nothing. Matching is on exact
        // text, so a sign day stored as "05" would not mark the cell "5".
        boolean signed = signDays != null && !day.isEmpty() && signDays.contains(day);
        tv.setSelected(signed);
        tv.setBackgroundColor(signed ? Color.rgb(0xff, 0x98, 0x00) : Color.TRANSPARENT);
        return tv;
    }
}
