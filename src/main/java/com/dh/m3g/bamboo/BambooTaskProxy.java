/*
 * Decides whether a bamboo task is complete. It reads the current user's profile from
 * KDUserManager.user, flags and timestamps stored in the "bamboo_task" preference group, and the
 * list of installed packages. checkDone first rejects null or blank ids, logged-out users and
 * tasks not in STATUS_NEED_TODO, then finds the id's position in TIds and switches on that
 * position plus one. Every true result is written back as a flag under the task id. doneCheckIn
 * and doneHuPengHuanYou record completions that cases 7 and 8 of checkDone later read back.
 */
package com.dh.m3g.bamboo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.M3GLOG;

import java.text.SimpleDateFormat;
import java.util.List;

public class BambooTaskProxy
{
	/**
	 * Static scratch value that cases 7, 8, 9 and 11 of checkDone overwrite on each call; it holds
	 * the stored completion timestamp.
	 */
	private static Long time;
	private static String sysTime;

	/**
	 * Position plus one selects the switch case in checkDone, so order matters: "T007" at index 6
	 * maps to case 7, and doneHuPengHuanYou relies on TIds[7] being "T008".
	 */
	public static final String[] TIds = { "T001", "T002", "T003", "T004", "T005", "T006", "T007", "T008", "T009", "T010", "T011", "T012", "T013", "T014", "T015", "T016", "T017", "T018", "T019", "T020", "T021", "T022", "T023", "T024" }; // 系统内置的可检测任务ID

	/**
	 * Case 21 overwrites this with a non-blank dbt.pkg, and the new value stays for later calls;
	 * the next two fields behave the same way for cases 22 and 23.
	 */
	public static String pkgNameTJL = "com.dh.m3g.tjl";

	public static String pkgNameMMA3G = "com.es.mengmobile";

	public static String pkgName3GDLD = "com.es.";

	/**
	 * @param currTime 服务器时间
	 * @return true: 已完成，false: 未完成
	 */
	public static boolean checkDone(final Context context, final DigBambooTask dbt, long currTime)
	{
		// Any non-positive time falls back to the device clock in milliseconds, so currTime is
		// always positive afterwards and is safe to divide by in the unit checks below.
		if (currTime <= 0)
		{
			currTime = System.currentTimeMillis();
			M3GLOG.logD(BambooTaskProxy.class.getName(), "服务器时间<=0, 获取本地时间作为服务器时间 currTime=" + currTime, "dev checkDone");
		}
		else
		{
			M3GLOG.logD(BambooTaskProxy.class.getName(), "服务器时间currTime=" + currTime, "dev checkDone");
		}
		if (null == dbt || null == dbt.id || dbt.id.trim().length() <= 0)
		{
			M3GLOG.logD(BambooTaskProxy.class.getName(), "DigBambooTask任务为空或id为空！return false", "dev checkDone");
			return false;
		}
		boolean isDone = false;
		if ( !UserInfoPreference.isLogin(context))
		{
			M3GLOG.logD(BambooTaskProxy.class.getName(), "当前处于未登录状态！return false", "dev checkDone");
			return false;
		}
		// Tasks already rewarded, done or ready return false here even if their condition holds.
		if (dbt.status != DigBambooTask.STATUS_NEED_TODO)
		{
			M3GLOG.logD(BambooTaskProxy.class.getName(), "任务的状态不等于STATUS_NEED_TODO！dbt.status=" + dbt.status, "dev checkDone");
			return false;
		}
		// 判断是不是系统已有的可以检测的任务
		String id = dbt.id;
		int i;
		// Linear search; when no id matches, i ends equal to TIds.length.
		for (i = 0; i < TIds.length; i++)
		{
			if (id.equals(TIds[i]))
			{
				break;
			}
		}
		// An unknown id that is not an install task is stored as done and returns true. An install
		// task returns true only if its non-blank pkg is installed. Either early return skips the
		// write at the end of the method.
		if (i >= TIds.length)
		{// 新增的任务
			if (null != dbt && (dbt.op != DigBambooTask.OP_INSTALL))
			{
				// 非安装任务
				UserInfoPreference.putBoolean(context, "bamboo_task", id, true);
				M3GLOG.logD(BambooTaskProxy.class.getName(), "服务器新增非安装类任务，本地默认已完成，return true", "dev checkDone");
				return true; // 默认为已完成
			}
			else if (null != dbt && null != dbt.pkg && dbt.pkg.trim().length() > 0)
			{
				// 安装任务 pkg有效
				if (checkInstalledApp(context, dbt.pkg))
				{// pkg已安装
					M3GLOG.logD(BambooTaskProxy.class.getName(), "服务器新增安装类任务，检查本地已经安装！return true", "dev checkDone");
					return true;
				}
			}
			M3GLOG.logD(BambooTaskProxy.class.getName(), "其他类别的服务器新增任务，本地默认未完成！return false", "dev checkDone");
			return false;
		}
		// Converts the zero-based index into the task number, e.g. "T011" at index 10 runs case
		// 11.
		switch (i + 1)
		{
			case 1: // T001-完成填写昵称
				if (null != KDUserManager.user && null != KDUserManager.user.getNickReally())
					isDone = true;
				else
					isDone = false;
				break;

			case 2: // T002-完成更换头像
				if (null != KDUserManager.user && null != KDUserManager.user.getAvatar()
						&& KDUserManager.user.getAvatar().trim().length() > 0)
					isDone = true;
				else
					isDone = false;
				break;
			case 3: // T003-完成填写所在地区
				if (null != KDUserManager.user && KDUserManager.user.getAreaId() != 0)
				{
					isDone = true;
				}
				else
				{
					isDone = false;
				}
				break;

			case 4: // T004-手机号或启动图地址有效
				// && binds tighter than ||, so the task is done when the user's phone or the
				// stored "launch_image_url" string has more than 3 characters after trimming.
				String phone = UserInfoPreference.getString(context, "user_info",
						"launch_image_url");
				if (null != KDUserManager.user && null != KDUserManager.user.getPhone()
						&& KDUserManager.user.getPhone().trim().length() > 3 || null != phone
						&& phone.trim().length() > 3)
				{
					isDone = true;
				}
				else
				{
					isDone = false;
				}
				break;

			case 5: // T005-完成填写省份或者城市
				if ((null != KDUserManager.user && null != KDUserManager.user.getProvince() && KDUserManager.user
						.getProvince().trim().length() > 0)
						|| (null != KDUserManager.user && null != KDUserManager.user.getCity() && KDUserManager.user.getCity()
								.trim().length() > 0))
				{
					isDone = true;
				}
				else
				{
					isDone = false;
				}
				break;

			case 21: // T021-检查pkgNameTJL对应应用是否已安装
				if (null != dbt && null != dbt.pkg && dbt.pkg.trim().length() > 0)
					pkgNameTJL = dbt.pkg;
				if (checkInstalledApp(context, pkgNameTJL))
					isDone = true;
				else
					isDone = false;
				break;
			case 22: // T022-检查pkgNameMMA3G对应应用是否已安装
				if (null != dbt && null != dbt.pkg && dbt.pkg.trim().length() > 0)
					pkgNameMMA3G = dbt.pkg;
				if (checkInstalledApp(context, pkgNameMMA3G))
					isDone = true;
				else
					isDone = false;
				break;

			case 23: // T023-检查pkgName3GDLD对应应用是否已安装
				if (null != dbt && null != dbt.pkg && dbt.pkg.trim().length() > 0)
					pkgName3GDLD = dbt.pkg;
				if (checkInstalledApp(context, pkgName3GDLD))
					isDone = true;
				else
					isDone = false;
				break;

			case 6: // T006-当前用户已有放大图片地址
				if (null != KDUserManager.user
						&& UserInfoPreference.getZoomImageUrl(context, KDUserManager.user.getUid()) != null)
					isDone = true;
				else
					isDone = false;
				break;

			case 7: // T007-每日签到
				// Reads the flag set by doneCheckIn. If the stored date string equals today's date
				// from currTime, the task stays done; otherwise the stored timestamp decides.
				isDone = UserInfoPreference.getBoolean(context,
						"bamboo_task",
						"bamboo_task_signin");
				M3GLOG.logD(BambooTaskProxy.class.getName(), "签到任务：isDone = " + isDone, "dev checkDone");
				if (isDone)
				{
					String dateStr = UserInfoPreference.getString(context,
							"bamboo_task",
							"bamboo_task_signin_time_str");
					M3GLOG.logD(BambooTaskProxy.class.getName(), "签到任务：签到时间 dateString = " + dateStr, "dev checkDone");
					if (null != dateStr && dateStr.trim().length() > 0 && dateFormat.format(currTime).equals(dateStr))
					{
						break;
					}

					time = UserInfoPreference.getLong(context,
							"bamboo_task",
							"bamboo_task_signin_time");
					M3GLOG.logD(BambooTaskProxy.class.getName(), "签到任务：签到时间 time = " + time, "dev checkDone");
					// The <=0 check runs before the divisions, so time is never zero there. A
					// ratio above 900 is treated as seconds against milliseconds: currTime
					// 1,700,000,000,000 and time 1,700,000,000 give 1000, so time is multiplied by
					// 1000.
					if (time <= 0)
					{
						isDone = false;
						break;
					}
					else if ((currTime / time) > 900)
					{ // 认为这是ms数据，时间方差超过900倍的时候（即
						// 毫秒跟秒的关系）
						time *= 1000;
					}
					else if ((time / currTime) > 900)
					{
						currTime *= 1000;
					}
					sysTime = dateFormat.format(currTime);
					// Done only when both timestamps fall on the same yyyy-MM-dd day.
					if (dateFormat.format(time).equals(sysTime) == false)
						isDone = false;
				}
				break;

			case 8: // T008-互碰换友，当天有效
				time = UserInfoPreference.getLong(context,
						"bamboo_task", id + "time");
				if (time <= 0)
				{
					isDone = false;
					break;
				}
				else if ((currTime / time) > 900)
				{ // 认为这是ms数据，时间方差超过900倍的时候（即 毫秒跟秒的关系）
					time *= 1000;
				}
				else if ((time / currTime) > 900)
				{
					currTime *= 1000;
				}
				sysTime = dateFormat.format(currTime);
				// A record from an earlier day is cleared, so the task resets each day.
				if (dateFormat.format(time).equals(sysTime) == false)
				{
					UserInfoPreference.clearValueByKey(context,
							"bamboo_task", id);
					UserInfoPreference.clearValueByKey(context,
							"bamboo_task", id + "time");
					isDone = false;
					break;
				}
				// Same day: the result is the flag that doneHuPengHuanYou stored under the id.
				isDone = UserInfoPreference.getBoolean(context,
						"bamboo_task", id);
				break;

			case 9: // T009-当天有效的任务
				time = UserInfoPreference.getLong(context,
						"bamboo_task",
						"bamboo_task_cjzs_time");
				if (time <= 0)
				{
					isDone = false;
					break;
				}
				else if ((currTime / time) > 900)
				{ // 认为这是ms数据，时间方差超过900倍的时候（即 毫秒跟秒的关系）
					time *= 1000;
				}
				else if ((time / currTime) > 900)
				{
					currTime *= 1000;
				}
				sysTime = dateFormat.format(currTime);
				if (dateFormat.format(time).equals(sysTime) == false)
				{
					UserInfoPreference.clearValueByKey(context,
							"bamboo_task",
							"bamboo_task_cjzs");
					UserInfoPreference.clearValueByKey(context,
							"bamboo_task",
							"bamboo_task_cjzs_time");
					isDone = false;
					break;
				}
				isDone = UserInfoPreference.getBoolean(context,
						"bamboo_task",
						"bamboo_task_cjzs");
				break;

			case 11: // T011-当天阅读文章
				time = UserInfoPreference.getLong(context,
						"bamboo_task",
						"bamboo_task_read_article_time");
				// Unlike cases 8 and 9, a missing timestamp also clears the stored read counter.
				if (time <= 0)
				{
					UserInfoPreference.clearValueByKey(context,
							"bamboo_task",
							"bamboo_task_read_article");
					UserInfoPreference.clearValueByKey(context,
							"bamboo_task",
							"bamboo_task_read_article_time");
					isDone = false;
					break;
				}
				else if ((currTime / time) > 900)
				{ // 认为这是ms数据，时间方差超过900倍的时候（即 毫秒跟秒的关系）
					time *= 1000;
				}
				else if ((time / currTime) > 900)
				{
					currTime *= 1000;
				}
				sysTime = dateFormat.format(currTime);
				if (dateFormat.format(time).equals(sysTime) == false)
				{
					UserInfoPreference.clearValueByKey(context,
							"bamboo_task",
							"bamboo_task_read_article");
					UserInfoPreference.clearValueByKey(context,
							"bamboo_task",
							"bamboo_task_read_article_time");
					isDone = false;
					break;
				}
				// Stored read count for today; 5 or more completes the task.
				int num = UserInfoPreference.getInt(context,
						"bamboo_task",
						"bamboo_task_read_article");
				if (num < 5)
				{ // 需要访问5次
					isDone = false;
				}
				else
					isDone = true;
				break;

			// 以下任务默认已完成
			case 10:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
				// Tasks 10 and 12 to 20 always count as done.
				isDone = true;
				break;

			case 24: {
				// 读取本地已记录的完成状态
				isDone = UserInfoPreference.getBoolean(context,
						"bamboo_task", id);
				break;
			}


		}
		// Persists success under the id, which cases 8 and 24 read back on later calls.
		if (isDone)
		{
			UserInfoPreference.putBoolean(context,
					"bamboo_task", id, true);
		}
		return isDone;
	}

	/**
	 * Produces the yyyy-MM-dd day strings compared in cases 7, 8, 9 and 11, using the default time
	 * zone.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 判断应用是否已经安装
	 * 
	 * @param context
	 * @param pkgName
	 *            应用包
	 * @return 是否被安装
	 */
	private static boolean checkInstalledApp(final Context context, String pkgName)
	{
		boolean installed = false;

		// Compares names exactly against every installed package; pkgName must not be null,
		// because equals is called on it.
		List<PackageInfo> pkgs = context.getPackageManager().getInstalledPackages(
				PackageManager.GET_SERVICES);
		for (PackageInfo p : pkgs)
		{
			if (pkgName.equals(p.packageName))
			{
				installed = true;
				break;
			}
		}
		return installed;
	}

	/**
	 * 签到任务
	 * 
	 * @param dateString  日期字符串
	 */
	public static void doneCheckIn(final Context context, String dateString)
	{
		// The date string must be in the same yyyy-MM-dd form that checkDone case 7 compares
		// against.
		UserInfoPreference.putString(context,
				"bamboo_task",
				"bamboo_task_signin_time_str", dateString);
		UserInfoPreference.putBoolean(context,
				"bamboo_task",
				"bamboo_task_signin", true);
	}

	/**
	 * 互碰换友T008，把完成时的时间存入本地
	 */
	public static void doneHuPengHuanYou(final Context context)
	{
		// TIds[7] is "T008". A stored "bamboo_task_sys_time" is preferred as the completion time,
		// and the device clock is used when it is absent. checkDone case 8 reads the time back
		// under the key "T008time".
		String id = TIds[7];
		long time = UserInfoPreference.getLong(context,
				"bamboo_task",
				"bamboo_task_sys_time");
		if (time <= 0)
		{
			time = System.currentTimeMillis();
		}
		// 把完成时间和完成状态存入本地
		UserInfoPreference.putLong(context,
				"bamboo_task", id + "time", time);
		UserInfoPreference.putBoolean(context,
				"bamboo_task", id, true);
	}
}
