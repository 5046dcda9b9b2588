/*
 * Turns a list of CalendarActivitiesEntity days into text cells for a grid. getView reuses or
 * creates a cell, then sets its number, check mark, underline, text colour and background from
 * that day's flags.
 */
package com.dh.m3g.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The day cells of the older check-in calendar, columns a row: days of other months grey, today
 * framed, checked-in days marked, days with an activity underlined.
 */
public class GridCalendarAdapter extends BaseAdapter {

	private final Context context;

	/**
	 * Every element must be a CalendarActivitiesEntity, or the cast in getView throws.
	 */
	private final List list;

	/**
	 * Cells per row; the parent's width is divided by it, so it must be above zero.
	 */
	private final int columns;

	public GridCalendarAdapter(Context context, List list, int columns) {
		this.context = context;
		this.list = list;
		this.columns = columns;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			// Before layout the parent's width is 0, so the cell fills the column instead. With
			// 700 pixels and 7 columns, a cell is 100 pixels wide. A reused cell keeps the width
			// it got when created.
			int width = parent.getWidth() > 0 ? parent.getWidth() / columns : AbsListView.LayoutParams.MATCH_PARENT;
			cell.setLayoutParams(new AbsListView.LayoutParams(width, AbsListView.LayoutParams.WRAP_CONTENT));
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, 12, 0, 12);
		}
		CalendarActivitiesEntity day = (CalendarActivitiesEntity) list.get(position);
		String text = String.valueOf(day.getDay());
		if (day.isChecked()) {
			text += "\n✓";
		}
		cell.setText(text);
		// Cells are recycled, so the flag is cleared as well as set; otherwise an underline from
		// an earlier day would remain.
		cell.setPaintFlags(day.getActivityIndex() >= 0 ? cell.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG
				: cell.getPaintFlags() & ~android.graphics.Paint.UNDERLINE_TEXT_FLAG);
		// Other-month grey is checked first, so it wins over weekend red.
		if (!day.isCurrentMonth()) {
			cell.setTextColor(Color.LTGRAY);
		} else if (day.isWeekend()) {
			cell.setTextColor(Color.rgb(0xe0, 0x40, 0x40));
		} else {
			cell.setTextColor(Color.DKGRAY);
		}
		// Set on every call so that a recycled cell loses an earlier today highlight.
		cell.setBackgroundColor(day.isToday() ? Color.rgb(0xff, 0xe8, 0xb0) : Color.TRANSPARENT);
		return cell;
	}
}
