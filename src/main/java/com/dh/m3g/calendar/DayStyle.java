/*
 * Maps Calendar day-of-week constants to short Chinese names, and converts a column index into a
 * Calendar weekday for grids starting on Sunday or Monday.
 */
package com.dh.m3g.calendar;

import java.util.Calendar;

/**
 * 日期格式定义
 */
public class DayStyle {

	// 每周各天的名称
	private static final String[] vecStrWeekDayNames = getWeekDayNames();

	private static String[] getWeekDayNames() {
		// Indexed directly by Calendar.SUNDAY through SATURDAY (1 to 7); the other slots stay
		// null.
		String[] d= new String[10];
		d[Calendar.SUNDAY] = "周日";
		d[Calendar.MONDAY] = "周一";
		d[Calendar.TUESDAY] = "周二";
		d[Calendar.WEDNESDAY] = "周三";
		d[Calendar.THURSDAY] = "周四";
		d[Calendar.FRIDAY] = "周五";
		d[Calendar.SATURDAY] = "周六";
		return d;
	}
	
	
	// 根据星期值取得名称
	public static String getWeekDayName(int iWeekDay) {
		return vecStrWeekDayNames[iWeekDay];
	}
	
	/**
	 * 根据序号及每周第一天(Calendar.SUNDAY 或 Calendar.MONDAY)算出“星期几”(1,2,...,7)。
	 * 
	 * @return 星期几(1,2,...,7)，第一天不是周日或周一时返回 -1
	 */
	public static int getWeekDay(int iDay, int iWeekDay0) {
		int iWeekDay = -1;
		// Monday-first: column 0 gives 2 (Monday) and column 5 gives 7 (Saturday), while column 6
		// gives 8, which wraps to 1 (Sunday). Sunday-first: column 0 gives 1.
		if (iWeekDay0 == Calendar.MONDAY) {
			iWeekDay = iDay + 2;

			if(iWeekDay > 7) {
			    iWeekDay = 1;
            }

		}
		if (iWeekDay0 == Calendar.SUNDAY) {
			iWeekDay = iDay + 1;
		}

		return iWeekDay;
	}
}
