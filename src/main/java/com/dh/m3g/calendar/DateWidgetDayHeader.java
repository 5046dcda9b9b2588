/*
 * Centred text view, sized by the caller, that labels a weekday column; setData sets its name and
 * colour together.
 */
package com.dh.m3g.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A weekday name over a column of the check-in calendar; weekends in red.
 */
public class DateWidgetDayHeader extends TextView {

	public DateWidgetDayHeader(Context context, int width, int height) {
		super(context);
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
		setGravity(Gravity.CENTER);
	}

	public void setData(int weekDay) {
		// Zero or a negative weekday leaves the header empty without calling DayStyle.
		setText(weekDay > 0 ? DayStyle.getWeekDayName(weekDay) : "");
		// Only 1 (Sunday) and 7 (Saturday) turn red; a blank header stays dark grey.
		boolean weekend = weekDay == java.util.Calendar.SUNDAY || weekDay == java.util.Calendar.SATURDAY;
		setTextColor(weekend ? Color.rgb(0xe0, 0x40, 0x40) : Color.DKGRAY);
	}
}
