/*
 * Keeps the logged-in account as process-wide static state: login details, the User object, a
 * cached buddy list and mobile game accounts. init picks the source: a Bundle carrying all five
 * login keys wins and is persisted to the "user_info" preferences; otherwise a missing loginUser
 * is reloaded from those preferences. readUserInfo makes sure user exists and copies the uid from
 * loginUser into it. saveUserInfo reads the uid from user, so it must come after readUserInfo.
 */
package com.dh.m3g.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.mobilem3g.Mm3gUser;
import com.dh.m3g.util.M3GLOG;

import java.util.ArrayList;
import java.util.List;

/***
 * 全局用户管理类
 * 
 */
public class UserManager {
	private static final String TAG = "UserManager";

	public static User user = null;
	public static LoginInfo loginUser = null;
	private static BSDataBaseOperator dbOperator;

	// 将好友列表缓存唯一实例
	private static List<BuddyEntity> buddyList = new ArrayList<BuddyEntity>();
	public static int legionId = 0;

	// 创建移动M3G游戏账号列表
	public static List<Mm3gUser> mobileM3GUserList = new ArrayList<Mm3gUser>();
	public static Mm3gUser moblieM3GLoginUser;
	// 军团名称
	public static String LegionName;
	// 是否控制移动M3G游戏城的账号
	public static boolean isMobileM3G = false;

	/**
	 * 初始化用户信息,先判断Bundle中是否有用户信息，如果有，优先。
	 * 否则若loginUser为空，则从SharedPreferences中读取
	 * 
	 * @param context
	 *            上下文
	 * @param bd
	 *            用户信息
	 */
	public static void init(Context context, Bundle bd) {
		try {
			// All five keys must be present; if any is missing the Bundle is ignored and the else
			// branch runs.
			if (bd != null && bd.containsKey("uid") && bd.containsKey("username") && bd.containsKey("token")
					&& bd.containsKey("ip") && bd.containsKey("port")) {
				loginUser = new LoginInfo();
				loginUser.setUid(bd.getString("uid"));
				loginUser.setUsername(bd.getString("username"));
				loginUser.setToken(bd.getString("token"));
				loginUser.setIp(bd.getString("ip"));
				loginUser.setPort(bd.getInt("port"));
				loginUser.setTime("" + System.currentTimeMillis());

				// readUserInfo runs first because saveUserInfo takes the uid from user; with user
				// still null the save would throw and be swallowed below.
				readUserInfo(context);
				saveUserInfo(context);
				M3GLOG.logI(TAG, "UserManager.init1.bd != null");
			} else {
				// When loginUser is already set, only user is refreshed and nothing is read from
				// or written to preferences.
				if (loginUser == null) {
					M3GLOG.logI(TAG, "UserManager.init2.loginUser==null)");
					readLoginUserInfo(context);
				} else {
					M3GLOG.logI(TAG, "UserManager.init3");
					readUserInfo(context);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存用户信息
	 * 
	 * @param context
	 *            上下文
	 */
	public static void saveUserInfo(Context context) {
		try {
			// readLoginUserInfo must use the same file name and keys.
			SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			SharedPreferences.Editor sped = sp.edit(); // 获取编辑器
			sped.putString("uid", user.getUid());
			sped.putString("username", loginUser.getUsername());
			sped.putString("token", loginUser.getToken());
			sped.putString("ip", loginUser.getIp());
			sped.putInt("port", loginUser.getPort());
			sped.putString("time", loginUser.getTime());
			// apply writes to disk asynchronously, while the in-memory preferences see the new
			// values at once.
			sped.apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户信息更新后的刷新
	 * 
	 * @param u
	 *            用户
	 */
	public static void fillManagerUserInfo(User u) {
		try {
			if (u != null) {
				user = u;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用户信息更新后的刷新，并更新到本地数据库
	 * 
	 * @param u
	 *            用户
	 * 
	 */
	public static void fillManagerUserInfoSaveLocalDB(User u, Context context) {
		try {
			if (u != null) {
				M3GLOG.logI(TAG, "初始化user，顺带保存将信息保存到本地");
				user = u;
				M3GLOG.logI("shouhubang", "2");
				if (user.getNick() != null && loginUser != null && user.getNick().length() > 0) {
					dbOperator = new BSDataBaseOperator(context);
					// loginUser2 is the same object as loginUser, so the nick and avatar also
					// change the static loginUser, and a later saveUserInfo stores the nick as
					// username.
					LoginInfo loginUser2 = loginUser;
					loginUser2.setUsername(user.getNick());
					loginUser2.setAvatar(user.getAvatar());
					dbOperator.updateLoginInfo(loginUser2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 确保user存在，并从loginUser中取得uid
	 * 
	 * @param context
	 *            上下文
	 */
	public static void readUserInfo(Context context) {
		if (user == null) {
			user = new User();
		}

		if (loginUser != null) {
			user.setUid(loginUser.getUid());
		}
	}

	/**
	 * 从SharePreferences中读取loginUser信息
	 * 
	 * @param context
	 *            上下文
	 */
	public static void readLoginUserInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
		// A new LoginInfo is made even when nothing was saved: missing keys give null strings,
		// port 0, and a time of now.
		loginUser = new LoginInfo();
		loginUser.setUid(sp.getString("uid", null));
		loginUser.setUsername(sp.getString("username", null));
		loginUser.setToken(sp.getString("token", null));
		loginUser.setIp(sp.getString("ip", null));
		loginUser.setPort(sp.getInt("port", 0));
		loginUser.setTime(sp.getString("time", "" + System.currentTimeMillis()));

		readUserInfo(context);
	}

	/**
	 * 取得用户信息
	 * 
	 * @return 用户信息
	 */
	public static User getUser() {
		return user;
	}

	/**
	 * 保存用户信息,有些情况只用到user，不需要保存
	 * 
	 * @param u
	 *            用户信息
	 */
	public static void setUser(User u) {
		user = u;
	}

	/**
	 * 根据好友uid判断是否在好友列表中
	 * @param uid 好友uid
	 * @return 是否是好友
	 */
	public static boolean isMyFriend(final String uid) {
		// A null uid gives false; otherwise a linear scan returns true on the first buddy with an
		// equal uid.
		if (null != uid) {
			for (int i = 0; i < buddyList.size(); i++) {
				if (uid.equals(buddyList.get(i).getUid())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * @return 列表缓存
	 */
	public static List<BuddyEntity> getBuddyList() {
		return buddyList;
	}

	/**
	 * 
	 * @param bl 好友列表
	 */
	public static void setBuddyList(List<BuddyEntity> bl) {
		// Keeps the given list itself, not a copy, so later changes by the caller show up here.
		buddyList = bl;
	}
	
	/**
	 * @param index
	 *            列表中第几个，从0开始
	 * @return 对应列表位置的好友信息封装体
	 *
	 */
	public static BuddyEntity getBuddyEntity(int index) {
		// An index outside the list throws IndexOutOfBoundsException.
		return buddyList.get(index);
	}
}
