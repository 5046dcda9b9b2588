/*
 * Provides static helpers that reformat server time strings and credit amounts for display and
 * decide from a CreditGoodInfo whether a goods item counts as a coupon. They also persist each
 * game's area list as JSON in AppConfig and restore it later. The two area methods share one
 * storage key per game id, so a value written by saveDefaultArea is what initDefaultArea reads
 * back.
 */
package com.dh.m3g.tjl.creditstore.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.creditstore.entities.CreditGameAreaList;
import com.dh.m3g.tjl.creditstore.entities.CreditGoodInfo;
import com.dh.m3g.tjl.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CreditUtils {
	// date转string使用到的SimpleDateFormat
	private static SimpleDateFormat SDF = new SimpleDateFormat("yyyy/MM/dd");
	// 优惠券比较时间使用到的SimpleDateFormat，要和真实数据对应
	private static SimpleDateFormat fmt = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * This pattern must match fmt, because isCouponExpired formats the current time with fmt and
	 * then passes this pattern to compare_date.
	 */
	private static final String formatTime = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 将服务器的时间转为yyyy/MM/dd类型的时间
	 * 
	 * @param old
	 * @return
	 */
	public static String formatTime(String old) {
		try {
			String newstr = old;
			// The string is parsed and re-formatted with the same yyyy/MM/dd pattern, which
			// normalizes loose fields such as single-digit months to two digits. If the input does
			// not parse, the catch returns it unchanged.
			newstr = SDF.format(SDF.parse(old));
			return newstr;
		} catch (Exception e) {
			return old;
		}
	}

	/**
	 * 将服务器的积分数转为 +或者-
	 * 
	 * @param old
	 * @param type
	 * @return
	 */
	public static String formatCreditByType(int old, int type) {
		// The sign comes only from type: -1 gives "-5" and 1 gives "+5" for old 5. Any other type,
		// such as 0, gives plain "5".
		StringBuilder sb = new StringBuilder();
		if (type == -1)
			sb.append("-");
		else if (type == 1)
			sb.append("+");
		sb.append(old);
		return sb.toString();
	}

	public static boolean isCouponExpired(CreditGoodInfo info) {
		String time = info.getGoodActivityPriceCloseTime();
		String curTime = fmt.format( new Date() ); 
		// A positive result from compare_date counts as expired. Zero or a negative result counts
		// as still valid.
		int bc = StringUtil.compare_date(curTime , time , formatTime);
		if (bc > 0)
			return true;
			else 
				return false;
	}

	public static boolean isCoupon(CreditGoodInfo info) {
		// Any one condition is enough. The activity price counts only while its close time has not
		// passed, so an expired discount with no time or count limit returns false.
		return info.isGoodLimitBuyIsTime() 
				|| (info.getGoodActivityPrice() > 0 && !isCouponExpired(info))
				|| (info.getGoodLimitBuyCount() > 0);
	}
	
	/**
	 * 保存默认区服
	 * @param context
	 */
	public static void saveDefaultArea(Context context , ArrayList<CreditGameAreaList> areaList , int gameId) {
		AppConfig appConfig = AppConfig.getInstance(context);
		Gson gson = new Gson();
		String serial = gson.toJson(areaList);
		// The key is the game id written as a decimal string, for example game 12 is stored under
		// "12". A later save for the same game overwrites the earlier list.
		appConfig.setString(gameId+"", serial);
	}
	
	public static ArrayList<CreditGameAreaList> initDefaultArea(Context context , int gameId) {
		AppConfig appConfig = AppConfig.getInstance(context);
		String serial = appConfig.getString(gameId+"");
		// A missing or empty stored value returns null rather than an empty list, so callers must
		// check for null.
		if (!TextUtils.isEmpty(serial)) {
			// TypeToken keeps the generic element type, so Gson builds CreditGameAreaList objects
			// instead of generic maps.
			Type type = new TypeToken<ArrayList<CreditGameAreaList>>() {}.getType();
			Gson gson = new Gson();
			return gson.fromJson(serial, type);
		} else
			return null;
	}
}
