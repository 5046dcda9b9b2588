/*
 * Static string helpers used across the app: parsing and checking numbers and URLs, formatting and
 * comparing dates, masking account names, measuring encoded byte size, and small Android lookups
 * such as the package version or an IP area name from the local database. The four shared
 * DateFormat fields fix the patterns used by the get*String methods and timeStringTolong, and all
 * four use the China locale. Most of the parsers catch their failures and return 0, false or an
 * empty string instead of throwing, so callers cannot tell bad input from a real zero.
 */
package com.dh.m3g.tjl.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.db.DBHelper;
import com.dh.m3g.tjl.entities.IPData;
import com.dh.mengsanguoolex.R;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * Slice size in chars for sizeOfString; strings shorter than this are encoded in one call.
	 */
	private static final int STRING_BUFFER_LENGTH = 100;
	/**
	 * Row letters for getCardPosition, indexed by offset / 9.
	 */
	private static final String[] strRow = new String[] { "A", "B", "C", "D",
			"E", "F", "G", "H", "I" };
	/**
	 * Column digits for getCardPosition, indexed by offset % 9.
	 */
	private static final String[] strLine = new String[] { "1", "2", "3", "4",
			"5", "6", "7", "8", "9" };
	
	static DateFormat dateFormatCn = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
	/**
	 * timeStringTolong also parses with this format, so a string from getTimeString converts back
	 * to the same instant to the whole second.
	 */
	static DateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
	public static boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * Returns 0 for null, empty or non-integer text such as "12a", so 0 doubles as the failure
	 * value.
	 */
	public static int StringConvertToInt(String count) {
		int _count = 0;
		try {
			_count = Integer.parseInt(count);
		} catch (Exception e) {
			_count = 0;
		}
		return _count;
	}

	public static boolean isPicUrl(String url) {
		if (isEmpty(url))
			return false;
		url = url.toLowerCase(Locale.ENGLISH);
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			return false;

		if (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".jpeg"))
			return true;
		else
			return false;
	}

	/**
	 * Accepts http, https and app asset file URLs, ignoring case.
	 */
	public static boolean isWebUrl(String url) {
		if (isEmpty(url))
			return false;
		url = url.toLowerCase(Locale.ENGLISH);
		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file:///android_asset")) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the same int test as StringConvertToInt but reports failure as false and logs it;
	 * values outside the int range also fail.
	 */
	public static boolean isNum(String num) {
		boolean _ret = false;
		try {
			Integer.valueOf(num);
			_ret = true;
		} catch (Exception e) {
			Log.e("isNum:"+e.toString());
			_ret = false;
		}

		return _ret;
	}

	/**
	 * Maps an index from 0 to 80 onto a 9×9 grid: offset 10 gives x 1 and y 1, so "B2". Offsets of
	 * 81 or more, or below 0, throw ArrayIndexOutOfBoundsException.
	 */
	public static String getCardPosition(int offset) {
		int y = offset % 9;
		int x = offset / 9;
		String str = strRow[x] + strLine[y];
		Log.d("getCardPosition", "str-->>" + str);
		return str;
	}

	public static String int2Binary(int num) {
		return Integer.toBinaryString(num);
	}

	/**
	 * Parses base-2 text, so "101" gives 5; any other digit throws NumberFormatException.
	 */
	public static int binary2Int(String num) {
		return Integer.parseInt(num, 2);
	}

	/**
	 * Returns 1, -1 or 0 by millisecond order. It also returns 0 for empty or unparsable dates, so
	 * an equal result and a failed result look the same. A null or empty format falls back to
	 * yyyy-MM-dd HH:mm:ss.
	 */
	public static int compare_date(String date1, String date2, String formatStr) {
		if (isEmpty(date1) || isEmpty(date2)) {
			return 0;
		}
		if (isEmpty(formatStr))
			formatStr = "yyyy-MM-dd HH:mm:ss";
		DateFormat df = new SimpleDateFormat(formatStr);
		try {
			Date dt1 = df.parse(date1);
			Date dt2 = df.parse(date2);
			if (dt1.getTime() > dt2.getTime()) {
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}

	public static int compare_date(String DATE1, String DATE2) {
		return compare_date(DATE1, DATE2, null);
	}

	/**
	 * Looks up the area id in the IP database. A row whose country equals the localized China
	 * string gives "region.city", any other row gives just the country, and no row gives the
	 * unknown string.
	 */
	public static String getIPLocation(Context context, String ipAreaId) {
		String _info = context.getString(R.string._not_know);
		net.tsz.afinal.FinalDb _dbHelper = DBHelper.getIPDB(context);
		IPData _ipData = IPData.Instance(_dbHelper.findDbModelBySQL("SELECT * FROM ipdata_id_name where area_id =?", new String[] { ipAreaId }), IPData.class);
		if (_ipData != null) {
			if (_ipData.getCountry().equals(context.getString(R.string._China))) {
				_info = _ipData.getRegion() + "." + _ipData.getCity();
			} else {
				_info = _ipData.getCountry();
			}
		} else {
			_info = context.getString(R.string._not_know);
		}
		return _info;
	}

	/**
	 * Returns the manifest versionName, or "" if the package lookup fails.
	 */
	public static String getVerion(Context context) {
		String _version = "";
		try {
			PackageInfo _packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			_version = _packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.e("", "异常" + e.toString());
		}
		return _version;
	}

	/**
	 * Returns the manifest versionCode, or 0 if the package lookup fails.
	 */
	public static int getCodeVerion(Context context) {
		int _version = 0;
		try {
			PackageInfo _packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			_version = _packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Log.e("", "异常" + e.toString());
		}
		return _version;
	}

	/**
	 * Needs maxValue greater than minValue, because equal values divide by zero. The result adds a
	 * remainder of the span to minValue and excludes maxValue: with 10 and 5, a draw of 17 gives
	 * 17 % 5 + 5 = 7.
	 */
	public static int getRandom(int maxValue, int minValue) {
		return Math.abs(new Random().nextInt()) % (maxValue - minValue) + minValue;
	}

	/**
	 * All three times are parsed with the same time-only pattern, so they land on one base date
	 * and only the time of day is compared. The result is true strictly after 22:00:00 or strictly
	 * before 08:00:00, so exactly 22:00:00 returns false.
	 */
	public static boolean isNight() {
		DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
		try {
			Date startTime = df.parse("22:00:00");
			Date endTime = df.parse("08:00:00");
			Date now = df.parse(df.format(new Date()));
			if (now.getTime() > startTime.getTime() || now.getTime() < endTime.getTime()) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static String getTimeString(long times) {
		return dateTimeFormat.format(new Date(times));
	}
	
	/**
	 * DateFormat.format(Object) treats a Number as epoch millis, so the long is passed directly
	 * here and in the next two methods.
	 */
	public static String getDateString(long times) {
		return dateFormatCn.format(times);
	}
	
	public static String getYearAndMonthString(long times) {
		return dateFormat.format(times);
	}
	
	public static String getTimeOfDayString(long times) {
		return timeFormat.format(times);
	}
	
	/**
	 * Expects yyyy-MM-dd HH:mm:ss and returns 0 when the text does not parse.
	 */
	public static long timeStringTolong(String data) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(dateTimeFormat.parse(data));
			return cal.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	// Converts full-width characters to their half-width forms
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// This code point lies outside the block shifted below, so it gets its own mapping to
			// a plain space (32).
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Each char in the block moves down by 65248, so 65281 becomes 33.
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * Matches one or more digits, ASCII letters or underscores; an empty string gives false and a
	 * null string throws.
	 */
	public static boolean isNumAndLetter(String cs) {
		Boolean BoolPW = false;

		String regEx = "^[0-9a-zA-Z_]+$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(cs);
		if (m.matches()) {
			BoolPW = true;
		}
		return BoolPW;
	}

	/**
	 * True when every char equals the first one, so "aaa" gives true and "aab" gives false. An
	 * empty string throws at charAt(0).
	 */
	public static boolean equalStr(String key) {
		boolean isEqual = false;
		char tmpStr = key.charAt(0);
		for (int i = 0; i < key.length(); i++) {
			if (tmpStr != key.charAt(i)) {
				return isEqual;
			}
		}
		isEqual = true;
		return isEqual;
	}

	/**
	 * Appends a fixed tel: number to the text and styles only the appended part as a black,
	 * underlined, bold-italic link. LinkMovementMethod makes the link respond to taps. Empty text
	 * leaves the view untouched, and a null view skips display.
	 */
	public static void ToExpSpanCall(String context, TextView txtv) {
		if (isEmpty(context)) {
			return;
		}
		String sb = context + "0000-55501234";
		int start = context.length();
		int end = sb.length();
		SpannableString ss = new SpannableString(sb);
		ss.setSpan(new URLSpan("tel:0000-55501234"), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		ss.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		if (txtv != null) {
			txtv.setText(ss);
			txtv.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/**
	 * XORs each char with the low 16 bits of key, and a second call with the same key restores the
	 * input: 'A' (65) with key 1 gives 64, which goes back to 65.
	 */
	public static String encodePw(String str, int key) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			sb.append((char) (str.charAt(i) ^ key));
		}
		return sb.toString();
	}

	/**
	 * Short strings are encoded whole. Longer ones are encoded in 100-char slices whose byte
	 * counts are summed, so length 250 gives [0,100), [100,200) and [200,250). Throws for an
	 * unknown charset.
	 */
	public static long sizeOfString(String str, String charset) throws UnsupportedEncodingException {

		if (TextUtils.isEmpty(str)) {
			return 0;
		}
		long size = 0;
		int length = str.length();
		if (length < STRING_BUFFER_LENGTH) {
			return str.getBytes(charset).length;
		} else {
			int i = 0;
			while (i < length) {
				int nextStep = i + STRING_BUFFER_LENGTH;
				if (nextStep < length) {
					// A slice that would end on a high surrogate is extended by one char so the
					// pair stays together. A lone half would encode as a replacement and skew the
					// count.
					if (Character.isHighSurrogate(str.charAt(nextStep - 1))) {
						nextStep++;
					}
					size += getSubString(str, i, nextStep).getBytes(charset).length;
				} else {
					size += getSubString(str, i, length).getBytes(charset).length;
				}
				i = nextStep;
			}
		}

		return size;
	}

	public static String getSubString(String string, int from, int to) {
		return new String(string.substring(from, to));
	}

	/**
	 * Masks the middle of an account name. Empty or null input is returned as is.
	 */
	public static String formatAccountName(String accountName) {
		if(isEmpty(accountName)){
			return accountName;
		}
		StringBuilder sb = new StringBuilder();
		int index = accountName.indexOf("@");
		if (index > 0) {
			String postFix = accountName.substring(index);
			String accountWithoutSuffix = accountName.substring(0, index);
			int len = 0;
			if (accountWithoutSuffix.length() >= 6) {
				len = 2;
			} else if (accountWithoutSuffix.length() >= 3 && accountWithoutSuffix.length() < 6) {
				len = 1;
			}
			if (len > 0) {
				sb.append(accountWithoutSuffix.substring(0, len)).append("***")
						.append(accountWithoutSuffix.substring(accountWithoutSuffix.length() - len)).append(postFix);
			} else {
				sb.append(accountName);
			}
		} else if (accountName.length() >= 4) {
			sb.append(accountName.substring(0, 3)).append("***").append(accountName.substring(accountName.length() - 4));
		} else {
			sb.append(accountName);
		}
		return sb.toString();
	}

	/**
	 * Builds tags such as "android:switcher:2:5", the pattern Android's FragmentPagerAdapter uses
	 * to tag its fragments.
	 */
	public static String makeFragmentName(int tabindex, long id) {
		return "android:switcher:" + tabindex + ":" + id;
	}
	
	/**
	 * Removes every \177 char; a null src throws.
	 */
	public static String getUsefulString(String src){
		return src.replace("\177", "");
	}

}
