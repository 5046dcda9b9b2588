/*
 * Formats and compares timestamps against the device clock for display. Several methods accept
 * either seconds or milliseconds and multiply seconds by 1000 before comparing. formatTime and
 * CompareNowTimeConvertLongTimeFormatToDateTime turn a moment into Chinese labels, the isTheSame
 * methods compare calendar fields in the default time zone, and isOnTime places now before, inside
 * or after a start and end. Each call reads System.currentTimeMillis itself, so results depend on
 * when it runs.
 */
package com.dh.m3g.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化与比较工具
 *
 */
public class M3GTime {
	
	/**
	 * Current local time as yyyy-MM-dd HH:mm:ss.
	 */
	public static String getCurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}
	
	/**
	 * 时间转换器
	 *
	 * @param time
	 *            长整形时间类型
	 * @return 人性化显示时间
	 */
	public static String formatTime(long time) {
		long now = System.currentTimeMillis();
		// A seconds value is about a thousandth of a milliseconds one, so the quotient lands near
		// 1000 and the value is scaled up; a milliseconds value gives a quotient near 1.
		if (now / time > 100) {
			time = time * 1000;
		}
		long judgTime = time - now;
		// Only times more than 30 s ahead get the full stamp; times up to 30 s ahead fall through
		// to the labels below.
		if (judgTime > (1000 * 30)) {// 未来时间
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(
					time));
		}
		Date nowDate = new Date(now);
		Date judgDate = new Date(time);
		int nowYear = nowDate.getYear();
		int judgYear = judgDate.getYear();
		// Each check only asks whether the year, month or day is earlier. A past year shows year
		// and month, and an earlier month of this year shows month and day.
		if (nowYear > judgYear) {
			return new SimpleDateFormat("yyyy年M月").format(judgDate);
		}
		int nowMonth = nowDate.getMonth();
		int judgMonth = judgDate.getMonth();
		if (nowMonth > judgMonth) {
			return new SimpleDateFormat("M月d日").format(judgDate);
		}
		int nowDay = nowDate.getDate();
		int judgDay = judgDate.getDate();
		if (nowDay > judgDay) {
			// Only the day right before today within the same month counts as yesterday; two days
			// back gives month and day.
			if (nowDay == judgDay + 1) {
				return "昨天" + " "
						+ new SimpleDateFormat("HH:mm").format(judgDate);
			} else {
				return new SimpleDateFormat("MM月dd日").format(judgDate);
			}
		} else {
			int judgHour = judgDate.getHours();
			int judgDateMinutes = judgDate.getMinutes();
			String returnHour;
			if(judgHour < 10){
				returnHour = "0" + judgHour;
			}else{
				returnHour = "" + judgHour;
			}
			String returnMinutes ;
			if(judgDateMinutes < 10){
				returnMinutes = "0" + judgDateMinutes;
			}else{
				returnMinutes = "" + judgDateMinutes;
			}
			// On the same day the hour picks a prefix: early morning below 7, morning below 12,
			// afternoon below 18, evening otherwise. For example, 9:05 gives 上午 09:05.
			if (judgHour < 7) {
				return "凌晨" + " " + returnHour + ":" + returnMinutes;
			} else if (judgHour < 12) {
				return "上午" + " " + returnHour + ":" + returnMinutes; 
			} else if (judgHour < 18) {
				return "下午" + " " + returnHour + ":" + returnMinutes; 
			} else {
				return "晚上" + " " + returnHour + ":" + returnMinutes; 
			}
		}
	}
	
	/**
	 * 判断是不是同一天
	 *
	 * @param time
	 *            另一个时间戳
	 */
	public static boolean isTheSameDay(long time) {

		// Compares year, month and day of month in the default time zone, and returns false at the
		// first difference.
		Date judg = new Date(time);
		Date now = new Date(System.currentTimeMillis());

		int judgYear = judg.getYear();
		int nowYear = now.getYear();
		if (judgYear != nowYear) {
			return false;
		}
		int judgMonth = judg.getMonth();
		int nowMonth = now.getMonth();
		if (judgMonth != nowMonth) {
			return false;
		}
		int judgDay = judg.getDate();
		int nowDay = now.getDate();
		if (judgDay != nowDay) {
			return false;
		}
		return true;
	}
	/**
	 * 格式化为月-日
	 */
	public static String convertToMonthAndDate(long time){
		return new SimpleDateFormat("MM-dd").format(new Date(time));
	}
	/**
	 * 格式化为时分
	 */
	public static String convertToMinAndSec(long time){
		return new SimpleDateFormat("HH:mm").format(new Date(time));
	}
	/**
	 * 判断是不是同一小时
	 */
	public static boolean isTheSameHours(long time){
		// Same checks as isTheSameDay plus the hour, so 10:59 and 11:00 on one day give false.
		Date judg = new Date(time);
		Date now = new Date(System.currentTimeMillis());

		int judgYear = judg.getYear();
		int nowYear = now.getYear();
		if (judgYear != nowYear) {
			return false;
		}
		int judgMonth = judg.getMonth();
		int nowMonth = now.getMonth();
		if (judgMonth != nowMonth) {
			return false;
		}
		int judgDay = judg.getDate();
		int nowDay = now.getDate();
		if (judgDay != nowDay) {
			return false;
		}
		int judgHours = judg.getHours();
		int nowHours = now.getHours();
		if (judgHours != nowHours) {
			return false;
		}
		return true;
	}
	/**
	 * 判断活动当前时间在什么阶段 2未开始，1进行中，0已结束
	 * @param aTime  活动开始时间
	 * @param bTime   活动结束时间
	 */
	public static int isOnTime(long aTime, long bTime) {
		long nowTime = System.currentTimeMillis();
		// 不足13位视为秒级时间戳
		if ((aTime + "").length() < 13) {
			aTime = aTime * 1000;
			bTime = bTime * 1000;
		}
		// Both ends are inclusive, so now equal to the start or the end counts as running (1).
		if (aTime > nowTime) {
			return 2;
		} else if (aTime <= nowTime && bTime >= nowTime) {
			return 1;
		} else {
			return 0;
		}
	}
	/**
	 * 将秒级时间戳格式化为 yyyy.MM.dd
	 */
	public static String ConvertLongTimeFormatToDateTime(long longTime)
	{
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy.MM.dd");
		// The input is always treated as seconds here.
		String t = myFmt.format(new Date(longTime * 1000));
		return t;
	}
	/**
	 * 比较此刻时间与给定时间的偏差
	 * 
	 * @param longTime
	 */
	public static String CompareNowTimeConvertLongTimeFormatToDateTime(long longTime)
	{
		String reStr = "";
		try
		{
			// Same seconds-or-milliseconds guess as formatTime.
			if (System.currentTimeMillis() / longTime > 100) {
				longTime = longTime * 1000;
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
			Date systemDate = new Date(System.currentTimeMillis());
			Date ToDate = new java.util.Date(longTime);
			// 当前时间与给定时间相差分钟数
			int minute = (int) ((systemDate.getTime() - ToDate.getTime()) / 1000 / 60);

			// Bands use whole minutes elapsed, truncated. For example, 90 minutes gives one hour
			// ago, 150 gives two hours ago and 1500 gives one day ago. Zero or negative minutes,
			// meaning now or later, fall in the first band.
			if (minute <= 1)
			{
				reStr = "一分钟前";
			}
			else if (1 < minute && minute <= 60)
			{
				reStr = "几分钟前";
			}
			else if (60 < minute && minute <= 60 * 2)
			{
				reStr = "一小时前";
			}
			else if (60 * 2 < minute && minute <= 60 * 3)
			{
				reStr = "两小时前";
			}
			else if (60 * 3 < minute && minute <= 1440)
			{
				reStr = "几小时前";
			}
			else if (1440 < minute && minute <= 1440 * 2)
			{
				reStr = "一天前";
			}
			else if (1440 * 2 < minute)
			{
				Date date = new Date(longTime);
				reStr = new SimpleDateFormat("yyyy年M月d日").format(date);

			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return reStr;
	}
	
	/**
	 * Returns its argument unchanged.
	 */
	public static String changeTimeFormat(String strTime) {
		return strTime;
	}
	
	/**
	 * 判断指定时间是否在一个区间内
	 */
	public static boolean isOnTheTime(long startTime, long endTime,long now) {
		// Inclusive at both ends.
		if (startTime <= now && endTime >= now)
			return true;

		return false;
	}
}
