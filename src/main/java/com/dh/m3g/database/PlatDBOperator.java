/*
 * Keeps a logged-in user's local data in SQLite through PlatSQLiteHelper: contact groups, contacts
 * with profile and online state, one-to-one chat records, recent-conversation rows with unread
 * counts, and legion group-chat history. Each data method takes its own database handle, works
 * inside a block synchronized on the shared static dblock, and closes cursor and database in
 * finally, so calls run one at a time and hold no handle between calls. Most queries filter rows
 * by an owner uid, often taken from KDUserManager.loginUser. Writes usually query for an existing
 * row and then update or insert. Exceptions are printed and swallowed, and readers then return
 * null, -1, 0 or a partial list.
 */
package com.dh.m3g.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.LegionChatEntity;
import com.dh.m3g.common.OneRecordEntity;
import com.dh.m3g.common.User;
import com.dh.m3g.mengsanguoolex.FriendListEntity;
import com.dh.m3g.util.M3GLOG;
import com.dh.platform.GroupItem;
import com.valroria.client.DhLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlatDBOperator {

	/**
	 * Monitor for every data method. It is static, so all PlatDBOperator instances share it. Java
	 * interns string literals, so other code that synchronizes on the literal "dblock" also shares
	 * this lock.
	 */
	protected static final String dblock = "dblock";
	/**
	 * Set once per operator. Both accessors below open their database through it.
	 */
	PlatSQLiteHelper platDBHelper;

	public PlatDBOperator(Context con) {
		platDBHelper = new PlatSQLiteHelper(con);
	}

	/**
	 * Not synchronized on dblock. The data methods call it only inside their own synchronized
	 * block and close the returned database when they finish.
	 */
	public SQLiteDatabase getReadableDatabase() {
		return platDBHelper.getReadableDatabase();
	}

	public SQLiteDatabase getWritableDatabase() {
		return platDBHelper.getWritableDatabase();
	}

	/**
	 * Upserts each group keyed by (login uid, gid). An update writes only gname, while owner and
	 * gid go in only on insert. A null login user or list writes nothing. There is no transaction,
	 * so an exception partway through keeps the rows already written and skips the rest.
	 */
	public void saveContactGroupList(List<GroupItem> list) {
		if (KDUserManager.loginUser == null || list == null)
			return;
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = getWritableDatabase();
				ContentValues cv = new ContentValues();
				for (int i = 0; i < list.size(); i++) {
					GroupItem item = list.get(i);
					// One ContentValues is reused for every item. Clearing it stops owner and gid
					// added by a previous insert from being carried into the next item's update.
					cv.clear();
					// gid is stored as text. For example, gid 3 is written as "3".
					String gid = item.gid + "";
					cv.put("gname", item.gname);
					c = db.query(PlatSQLiteHelper.TABLE_GROUP, null,
							"owner=? and gid=?", new String[] {
									KDUserManager.loginUser.getUid(), gid },
							null, null, null);
					// The cursor only answers whether a row exists; its columns are never read.
					if (c.getCount() > 0) {
						db.update(PlatSQLiteHelper.TABLE_GROUP, cv,
								"owner=? and gid=?",
								new String[] {
										KDUserManager.loginUser.getUid(),
										gid });
					} else {
						cv.put("owner", KDUserManager.loginUser.getUid());
						cv.put("gid", gid);
						db.insert(PlatSQLiteHelper.TABLE_GROUP, null, cv);
					}
					// Closing inside the loop stops each iteration's cursor from leaking. Setting
					// c to null keeps finally from closing the same cursor a second time.
					if (c != null) {
						c.close();
						c = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * Returns the login user's groups, or an empty list when there are none. It returns null when
	 * no user is logged in or any row fails to parse.
	 */
	public List<GroupItem> getContactGroupList() {
		if (KDUserManager.loginUser == null)
			return null;
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			List<GroupItem> list = null;
			try {
				db = getReadableDatabase();
				// The owner filter is built by concatenation. SQLite reads a double-quoted token
				// that names no column as a string literal, so this compares owner with the uid
				// text.
				c = db.query(PlatSQLiteHelper.TABLE_GROUP, new String[] { "gid",
						"gname" }, "owner=\""
						+ KDUserManager.loginUser.getUid() + "\"", null, null,
						null, null);
				list = new ArrayList<GroupItem>();
				if (c != null) {
					int gid_index = c.getColumnIndex("gid");
					int gname_index = c.getColumnIndex("gname");
					while (c.moveToNext()) {
						GroupItem item = new GroupItem();
						// A null or non-numeric gid throws here. The catch then makes the whole
						// method return null rather than a partial list.
						item.gid = Integer.valueOf(c.getString(gid_index));
						String gname = c.getString(gname_index);
						// Blank or missing names leave the item's gname as GroupItem initialised
						// it.
						if (gname != null && gname.trim().length() > 0)
							item.gname = gname;
						list.add(item);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (c != null)
					c.close();
				if (db != null)
					db.close();
			}
			return list;
		}
	}

	/**
	 * Deletes the contact row for the given owner and uid. Unlike the other contact methods, it
	 * does not require a logged-in user.
	 */
	public void removeFromContact(String owner, String uid) {
		if (owner == null || uid == null)
			return;
		synchronized (dblock) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				db.delete(PlatSQLiteHelper.TABLE_CONTACT,
						"owner=? and uid=?", new String[] { owner, uid });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * Upserts each user into the contact table keyed by (login uid, uid). It writes only gid,
	 * nick, areaId, online, first and full name, and time. On update, every other column (remark,
	 * avatar, sign and so on) keeps its stored value.
	 */
	public void saveContactList(List<User> list) {
		if (KDUserManager.loginUser == null || list == null)
			return;
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = getWritableDatabase();
				ContentValues cv = new ContentValues();
				for (int i = 0; i < list.size(); i++) {
					User user = list.get(i);
					cv.clear();
					cv.put("gid", user.getGid());
					cv.put("nick", user.getNickReally());
					// Verbose log of each nick being stored.
					DhLog.v("handleMessage", "###11111111111111111=user.getNickReally()=" + user.getNickReally() );
					cv.put("areaId", user.getAreaId());
					cv.put("online", user.getOnline());
					cv.put("firstname", user.getFirstName());
					cv.put("fullname", user.getFullName());
					cv.put("time", user.getLastLoginTime());
					c = db.query(PlatSQLiteHelper.TABLE_CONTACT, null,
							"owner=? and uid=?", new String[] {
									KDUserManager.loginUser.getUid(),
									user.getUid() }, null, null, null);
					if (c.getCount() > 0) {
						db.update(PlatSQLiteHelper.TABLE_CONTACT, cv,
								"owner=? and uid=?",
								new String[] {
										KDUserManager.loginUser.getUid(),
										user.getUid() });
					} else {
						cv.put("owner", KDUserManager.loginUser.getUid());
						cv.put("uid", user.getUid());
						db.insert(PlatSQLiteHelper.TABLE_CONTACT, null, cv);
					}
					if (c != null) {
						c.close();
						c = null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * Returns every contact row of the login user as a User, or an empty list when there are none.
	 * It returns null without a login or when any row fails to parse.
	 */
	public List<User> getContactList() {
		if (KDUserManager.loginUser == null)
			return null;
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			List<User> list = null;
			try {
				db = getReadableDatabase();
				c = db.query(PlatSQLiteHelper.TABLE_CONTACT, new String[] {
						"uid", "remark", "nick", "avatar", "areaId", "sign",
						"time", "gid", "online", "firstname", "fullname" },
						"owner=\"" + KDUserManager.loginUser.getUid() + "\"",
						null, null, null, null);
				list = new ArrayList<User>();
				if (c != null) {
					int uid_index = c.getColumnIndex("uid");
					int remark_index = c.getColumnIndex("remark");
					int nick_index = c.getColumnIndex("nick");
					int avatar_index = c.getColumnIndex("avatar");
					int areaId_index = c.getColumnIndex("areaId");
					int sign_index = c.getColumnIndex("sign");
					int time_index = c.getColumnIndex("time");
					int gid_index = c.getColumnIndex("gid");
					int online_index = c.getColumnIndex("online");
					int firstname_index = c.getColumnIndex("firstname");
					int fullname_index = c.getColumnIndex("fullname");
					while (c.moveToNext()) {
						User user = new User();
						user.setUid(c.getString(uid_index));
						user.setRemark(c.getString(remark_index));
						String nick = c.getString(nick_index);
						DhLog.v("handleMessage", "###2222222222222222=user.getNickReally()=" + nick );
						user.setNick(nick);
						user.setAvatar(c.getString(avatar_index));
						String areaId =  c.getString(areaId_index);
						// A missing areaId becomes "0", so the value is 0. Text such as "abc"
						// throws instead, and the method returns null.
						if (areaId == null || areaId.length() == 0) areaId = "0";
						user.setAreaId(Integer.valueOf(areaId));
						user.setSign(c.getString(sign_index));
						user.setLastLoginTime(c.getString(time_index));
						String gid =  c.getString(gid_index);
						if (gid == null ||gid.length() == 0) gid = "0";
						user.setGid(Integer.valueOf(gid));
						String online =  c.getString(online_index);
						if (online == null ||online.length() == 0) online = "0";
						user.setOnline(Integer.valueOf(online));
						user.setFirstName(c.getString(firstname_index));
						user.setFullName(c.getString(fullname_index));
						list.add(user);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (c != null)
					c.close();
				if (db != null)
					db.close();
			}
			return list;
		}
	}

	/**
	 * Returns the stored online value for one contact, with blank read as 0. It returns -1 when no
	 * user is logged in, uid is blank, no row matches, or the query fails.
	 */
	public int getOnlineState(String uid) {
		if (KDUserManager.loginUser == null || uid == null || uid.trim().length() <= 0)
			return -1;
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = getReadableDatabase();
				c = db.query(PlatSQLiteHelper.TABLE_CONTACT, new String[] {
						"online" },
						"owner=? and uid=?",
						new String[] { KDUserManager.loginUser.getUid(), uid },
						null, null, null);
				if (c != null) {
					int online_index = c.getColumnIndex("online");
					while (c.moveToNext()) {
						String online =  c.getString(online_index);
						if (online == null ||online.length() == 0) online = "0";
						// Returns on the first matching row. finally still closes the cursor and
						// database before the value leaves the method.
						return Integer.valueOf(online);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
				if (db != null)
					db.close();
			}
			return -1;
		}
	}
	
	/**
	 * Changes online state only for a contact row that already exists; it never inserts, so a
	 * state for an unknown uid is dropped. The state is stored as text, so 1 becomes "1".
	 */
	public void updateOnlineState(String owner, String uid, int state) {
		if (owner == null || owner.trim().length() <= 0
				|| uid == null || uid.trim().length() <= 0)
			return;
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("online", "" + state);
				c = db.query(PlatSQLiteHelper.TABLE_CONTACT, null,
						"owner=? and uid=?",
						new String[] { owner, uid }, null, null, null);
				if (c.moveToNext()) {
					db.update(PlatSQLiteHelper.TABLE_CONTACT, cv,
							"owner=? and uid=?",
							new String[] { owner, uid });
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
				if (db != null)
					db.close();
			}
		}
	}
	
	/**
	 * Builds a map of uid to online state for all of the login user's contacts, with blank read as
	 * 0. If a uid appears twice, the later row overwrites the earlier one. It returns null without
	 * a login or on any error.
	 */
	public HashMap<String, Integer> getOnlineState() {
		if (KDUserManager.loginUser == null)
			return null;
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			HashMap<String, Integer> map = null;
			try {
				db = getReadableDatabase();
				c = db.query(PlatSQLiteHelper.TABLE_CONTACT, new String[] {
						"uid", "online" },
						"owner=\"" + KDUserManager.loginUser.getUid() + "\"",
						null, null, null, null);
				map = new HashMap<String, Integer>();
				if (c != null) {
					int uid_index = c.getColumnIndex("uid");
					int online_index = c.getColumnIndex("online");
					while (c.moveToNext()) {
						String uid = c.getString(uid_index);
						String online =  c.getString(online_index);
						if (online == null ||online.length() == 0) online = "0";
						map.put(uid, Integer.valueOf(online));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (c != null)
					c.close();
				if (db != null)
					db.close();
			}
			return map;
		}
	}

	/**
	 * Tests whether a contact row exists for owner and uid. It does not require a login, and any
	 * exception gives false.
	 */
	public boolean isFriend(String owner, String uid) {
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = getReadableDatabase();
				c = db.query(PlatSQLiteHelper.TABLE_CONTACT, null,
						"owner=? and uid=?", new String[] { owner, uid },
						null, null, null);
				if (c != null && c.getCount() > 0)
					return true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
				if (db != null)
					db.close();
			}
			return false;
		}
	}

	/**
	 * Upserts one profile row keyed by (login uid, uid). nick, sign and time are written only when
	 * non-blank, areaId only when non-zero, and privacy only when not -1. On update those columns
	 * otherwise keep their stored values.
	 */
	public void saveUser(User user) {
		if (KDUserManager.loginUser == null)
			return;
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = getWritableDatabase();
				ContentValues cv = new ContentValues();
				if (user.getNickReally() != null
						&& user.getNickReally().trim().length() > 0) {
					cv.put("nick", user.getNickReally());
				}
				cv.put("sex", user.getSex());
				cv.put("avatar", user.getAvatar());
				// Age is stored as text. For example, 25 becomes "25".
				cv.put("age", "" + user.getAge());
				if (user.getSign() != null && user.getSign().trim().length() > 0){
					cv.put("sign", user.getSign());
				}
				if (user.getLastLoginTime() != null	&& user.getLastLoginTime().trim().length() > 0){
					cv.put("time", user.getLastLoginTime());
				}
				cv.put("province", user.getProvince());
				cv.put("city", user.getCity());
				cv.put("email", user.getEmail());
				cv.put("phone", user.getPhone());
				// A null remark throws here. The catch then leaves the database unchanged, because
				// the query and write come later.
				cv.put("remark", user.getRemark().trim());
				if (user.getAreaId() != 0) 
					cv.put("areaId", ""+user.getAreaId());
				if (user.getPrivacy() != -1)
					cv.put("privacy", ""+user.getPrivacy());
				// Done after cv is fully built, so the same values serve either the update or the
				// insert branch.
				c = db.query(PlatSQLiteHelper.TABLE_CONTACT, null,
						"owner=? and uid=?",
						new String[] { KDUserManager.loginUser.getUid(),
								user.getUid() }, null, null, null);
				if (c.getCount() > 0) {
					db.update(PlatSQLiteHelper.TABLE_CONTACT, cv,
							"owner=? and uid=?",
							new String[] { KDUserManager.loginUser.getUid(),
									user.getUid() });
				} else {
					cv.put("owner", KDUserManager.loginUser.getUid());
					cv.put("uid", user.getUid());
					db.insert(PlatSQLiteHelper.TABLE_CONTACT, null, cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * Reads one contact row of the login user into a User. It returns null when no user is logged
	 * in, uid is blank, no row matches, or a field fails to parse.
	 */
	public User getUserById(String uid) {
		if (KDUserManager.loginUser == null || uid == null
				|| uid.trim().length() <= 0)
			return null;
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			User user = null;
			try {
				db = getReadableDatabase();
				c = db.query(PlatSQLiteHelper.TABLE_CONTACT, null,
						"owner=? and uid=?", new String[] {
								KDUserManager.loginUser.getUid(), uid }, null,
						null, null);
				// Handles a null cursor by closing the database and returning null. db is set to
				// null first so that finally does not close it again.
				if (c == null) {
					if (db != null) {
						db.close();
						db = null;
					}
					if (c != null)
						c.close();
					if (db != null)
						db.close();
					return null;
				}
				user = new User();
				int uid_index = c.getColumnIndex("uid");
				int remark_index = c.getColumnIndex("remark");
				int avatar_index = c.getColumnIndex("avatar");
				int sex_index = c.getColumnIndex("sex");
				int areaId_index = c.getColumnIndex("areaId");
				int nick_index = c.getColumnIndex("nick");
				int age_index = c.getColumnIndex("age");
				int sign_index = c.getColumnIndex("sign");
				int province_index = c.getColumnIndex("province");
				int city_index = c.getColumnIndex("city");
				int areaId1_index = c.getColumnIndex("areaId");
				int privacy_index = c.getColumnIndex("privacy");
				int gid_index = c.getColumnIndex("gid");
				int online_index = c.getColumnIndex("online");
				// If several rows match, each overwrites the same User, so the last row read wins.
				while (c.moveToNext()) {
					// 保存用户资料
					user.setUid(c.getString(uid_index));
					user.setRemark(c.getString(remark_index));
					user.setAvatar(c.getString(avatar_index));
					user.setSex(c.getString(sex_index));
					user.setNick(c.getString(nick_index));
					String age = c.getString(age_index);
					// A null age leaves the User's own default. A stored value must be numeric, or
					// the method returns null.
					if (age != null)
						user.setAge(Integer.valueOf(age));
					String areaId = c.getString(areaId_index);
					if (areaId == null || areaId.length() == 0) areaId = "0";
					user.setAreaId(Integer.valueOf(areaId));
					user.setSign(c.getString(sign_index));
					user.setProvince(c.getString(province_index));
					user.setCity(c.getString(city_index));
					String areaId1 = c.getString(areaId1_index);
					if (areaId1 == null || areaId1.length() == 0) areaId1 = "0";
					user.setAreaId(Integer.valueOf(areaId1));
					String privacy = c.getString(privacy_index);
					// A missing privacy value defaults to 2.
					if (privacy == null || privacy.length() == 0) privacy = "2";
					user.setPrivacy(Integer.valueOf(privacy));
					// gid and online get no blank default here. A null or empty value throws
					// NumberFormatException, and the method returns null.
					user.setGid(Integer.valueOf(c.getString(gid_index)));
					user.setOnline(Integer.valueOf(c.getString(online_index)));
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (c != null)
					c.close();
				if (db != null)
					db.close();
				// A return inside finally overrides the try's result. When no row matched, uid is
				// still null, so the caller gets null instead of an empty User.
				if (user != null && user.getUid() == null) {
					return null;
				}
			}
			return user;
		}
	}
	
	/**
	 * Counts the owner's chat records by stepping through every row. The sort order does not
	 * change the count. It returns 0 on failure.
	 */
	public int getChatRecordNumber(String ownerId){
		int count = 0;
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			try{
				db = getWritableDatabase();
				c = db.query(PlatSQLiteHelper.TABLE_CHAT_RECORD, null, "owner=?", new String[] {ownerId}, null, null, "time desc", null);
				while (c.moveToNext()) {
					++count;
				}
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
				if (db != null)
					db.close();
			}
		}
		return count;
	}

	/**
	 * The owner's largest all-digit message id (a sent text's uid:date:code id is no number).
	 * Returns 0 when there is none or the query fails.
	 */
	public int getMaxMsgId(String ownerId){
		// Stays 0 if the query throws.
		int maxId = 0;
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			try{
				db = getWritableDatabase();
				// glob '*[^0-9]*' matches any msgid that holds a non-digit, so "not glob" keeps
				// only all-digit ids. NULL msgids drop out because the glob test gives NULL. For
				// example, ids "17", "203" and "a:b:c" give 203.
				c = db.rawQuery("select max(cast(msgid as integer)) from " + PlatSQLiteHelper.TABLE_CHAT_RECORD + " where owner=? and msgid not glob '*[^0-9]*'", new String[] {ownerId});
				// An aggregate query always yields one row, so this is true even when nothing
				// matched.
				if (c.moveToFirst()) {
					maxId = c.getInt(0);
				}
			}catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null)
					c.close();
				if (db != null)
					db.close();
			}
		}
		return maxId;
	}
	
	/**
	 * 更新消息状态
	 */
	public void updateChatMessageTime(String owner, String msg_id, String time,String msg_id1) {
		// Sets time and flag "1" on the owner's record with msgid msg_id. If none exists, it
		// retries with msg_id1, but only when that id contains ':'. For example, if "1052" is
		// absent and msg_id1 is "x:y:z", the row keyed by "x:y:z" is updated.
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("time", time);
				cv.put("flag", "1");
				c = db.query(PlatSQLiteHelper.TABLE_CHAT_RECORD, null, "owner=? and msgid=?", new String[] {owner, msg_id}, null, null, null);
				// 第一次查询msgid
				if (c.moveToNext()) {
					db.update(PlatSQLiteHelper.TABLE_CHAT_RECORD, cv, "owner=? and msgid=?", new String[] {owner, msg_id});	
				} else {
					// 第二次查询msgid
					if (msg_id1 != null && msg_id1.contains(":")){
						// Closes the first cursor before c is reassigned, so it is not leaked;
						// finally closes the second one.
						c.close();
						c = db.query(PlatSQLiteHelper.TABLE_CHAT_RECORD, null, "owner=? and msgid=?", new String[] {owner, msg_id1}, null, null, null);
						if (c.moveToNext()) {
							db.update(PlatSQLiteHelper.TABLE_CHAT_RECORD, cv, "owner=? and msgid=?", new String[] {owner, msg_id1});	
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * Plain insert with no duplicate check, so saving the same message twice stores two rows. Id
	 * fills the uid column, which getChatRecordByUid later filters on, and the flag is stored as
	 * text.
	 */
	public void saveChatMessage(String Id, OneRecordEntity entity) {
		synchronized (dblock) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("owner", entity.getOwner());
				cv.put("uid", Id);
				// SQLite column names are case-insensitive, so the key "msgId" fills the msgid
				// column that the queries read.
				cv.put("msgId", entity.getMsgId());
				cv.put("sender", entity.getSender());
				cv.put("sendertype", entity.getSenderType());
				cv.put("receiver", entity.getReceiver());
				cv.put("receivertype", entity.getReceiverType());
				cv.put("contenttype", entity.getContentType());
				cv.put("content", entity.getContent());
				cv.put("time", entity.getTime());
				cv.put("flag", "" + entity.getFlag());
				db.insert(PlatSQLiteHelper.TABLE_CHAT_RECORD, null, cv);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * Creates the legion table if it is absent, inserts the batch, then trims the owner's rows to
	 * 400, all inside one transaction. An exception before setTransactionSuccessful makes
	 * endTransaction roll back every insert and delete in the batch.
	 */
	public void updateLegionChatMsg(String owner, List<LegionChatEntity> listChatEntitys){
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			boolean transactionStarted = false;
			try{
				db = getWritableDatabase();
				String tableName = PlatSQLiteHelper.TABLE_LEGION_CHAT_RECORD;
				//判断是否存在表，如果不存在，则创建
				if (!isTableExist(tableName)){
					db.execSQL("CREATE TABLE " + PlatSQLiteHelper.TABLE_LEGION_CHAT_RECORD + "("
							+ "ownerid TEXT," + "messageid TEXT UNIQUE,"
							+ "senderid TEXT," + "message TEXT,"
							+ "time TEXT," + "name TEXT," +
							"areaid TEXT" + ")");
					M3GLOG.logD("PlatDBOperator", "创建军团群聊历史表成功");
				}
				
				db.beginTransaction();
				// Lets finally call endTransaction only when beginTransaction actually ran.
				transactionStarted = true;
				for(LegionChatEntity entity: listChatEntitys) {
					ContentValues cv = new ContentValues();
					cv.put("ownerid", owner);
					cv.put("messageid", entity.getMessageId());
					cv.put("senderid", entity.getSender());
					cv.put("message", entity.getMessage());
					cv.put("time", entity.getTime());
					cv.put("name", entity.getName());
					cv.put("areaid", entity.getAreaId());
					// messageid is UNIQUE, so CONFLICT_IGNORE skips a message already stored
					// instead of failing the batch. Syncing the same messages again adds nothing.
					db.insertWithOnConflict(PlatSQLiteHelper.TABLE_LEGION_CHAT_RECORD, null, cv, SQLiteDatabase.CONFLICT_IGNORE);
					M3GLOG.logD("PlatDBOperator", "插入数据：" + entity.toString());
				}
				c = db.query(PlatSQLiteHelper.TABLE_LEGION_CHAT_RECORD, null, "ownerid=?", new String[] {owner}, null, null, null, null);
				int recordCount = c.getCount();
				M3GLOG.logD("PlatDBOperator", "目前记录总数：" + recordCount);
				//检查记录数，大于设定条数，则删除旧数据
				int delCount = 400;
				if (recordCount > delCount) {
					delCount = recordCount - delCount;
					M3GLOG.logD("PlatDBOperator", "要删除的数量：" + delCount);
					c.close();
					// Limit "0,n" means offset 0 and count n. With no ORDER BY, the rows taken are
					// the first n the query returns.
					c = db.query(PlatSQLiteHelper.TABLE_LEGION_CHAT_RECORD, null, "ownerid=?", new String[] {owner}, null, null, 
							null, "0," + delCount);
					for (int i=0; i<delCount; ++i){
						if (c.moveToNext()){
							String messageId = c.getString(c.getColumnIndex("messageid"));
							// Deleting by messageid alone hits exactly one row, because messageid
							// is UNIQUE across the whole table.
							db.delete(PlatSQLiteHelper.TABLE_LEGION_CHAT_RECORD, "messageid=?", new String[] {messageId});
							M3GLOG.logD("PlatDBOperator", "要删除的messageid：" + messageId);
						}
					}
				}
				
				db.setTransactionSuccessful();
			}catch(Exception e){
				e.printStackTrace();
				M3GLOG.logE("PlatDBOperator", "更新军团群聊信息失败");
			}finally {
				if (c != null){
					c.close();
				}
				if (db != null) {
					if (transactionStarted) {
						db.endTransaction();
					}
					db.close();
				}
			}
		}
	}
	
	/**
	 * page is passed straight into the LIMIT as a row offset: 0 gives the newest 20 rows and 20
	 * gives rows 20–39. time is a TEXT column, so "time desc" orders as strings. The list is
	 * created before the query, so a failure returns it empty or partly filled, never null.
	 */
	public List<LegionChatEntity> queryLegionChatMsg(String owner, int page){
		List<LegionChatEntity> list = null;
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			try{
				list = new ArrayList<LegionChatEntity>(); 
				db = getWritableDatabase();
				c = db.query(PlatSQLiteHelper.TABLE_LEGION_CHAT_RECORD, null, "ownerid=?", new String[] {owner}, null, null, "time desc", page + ",20");
				int messageid_index = c.getColumnIndex("messageid");
				int senderid_index = c.getColumnIndex("senderid");
				int message_index = c.getColumnIndex("message");
				int time_index = c.getColumnIndex("time");
				int name_index = c.getColumnIndex("name");
				int areaid_index = c.getColumnIndex("areaid");
				while (c.moveToNext()) {
					LegionChatEntity entity = new LegionChatEntity();
					entity.setMessageId(c.getString(messageid_index));
					entity.setSender(c.getString(senderid_index));
					entity.setMessage(c.getString(message_index));
					entity.setTime(c.getString(time_index));
					entity.setName(c.getString(name_index));
					entity.setAreaId(c.getString(areaid_index));
					list.add(entity);
				}
			}catch(Exception e){
				e.printStackTrace();
				M3GLOG.logE("PlatDBOperator", "查询军团群聊信息失败");
			}finally{
				if (c != null)
					c.close();
				if (db != null)
					db.close();
			}
		}
		return list;
	}
	
	/**
	 * Returns up to 20 records for one conversation, newest first, starting at row offset page.
	 * sendertype, receivertype, contenttype and flag must be numeric text. A null or non-numeric
	 * value stops reading, and the rows read so far are returned.
	 */
	public List<OneRecordEntity> getChatRecordByUid(String Id, String uid, int page) {
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			List<OneRecordEntity> list = null;
			try {
				list = new ArrayList<OneRecordEntity>();
				db = getWritableDatabase();
				// "page,20" is offset then count, so page 0 gives rows 0–19.
				c = db.query(PlatSQLiteHelper.TABLE_CHAT_RECORD, null, "owner=? and uid= ?", new String[] {Id, uid},  null, null, "time desc", page + ",20");
				int sender_index = c.getColumnIndex("sender");
				int msgid_index = c.getColumnIndex("msgid");
				int sendertype_index = c.getColumnIndex("sendertype");
				int receiver_index = c.getColumnIndex("receiver");
				int receivertype_index = c.getColumnIndex("receivertype");
				int contenttype_index = c.getColumnIndex("contenttype");
				int content_index = c.getColumnIndex("content");
				int time_index = c.getColumnIndex("time");
				int flag_index = c.getColumnIndex("flag");
				while (c.moveToNext()) {
					OneRecordEntity entity = new OneRecordEntity();
					entity.setSender(c.getString(sender_index));
					entity.setSenderType(Integer.valueOf(c.getString(sendertype_index)));
					entity.setReceiver(c.getString(receiver_index));
					entity.setReceiverType(Integer.valueOf(c.getString(receivertype_index)));
					entity.setContentType(Integer.valueOf(c.getString(contenttype_index)));
					entity.setContent(c.getString(content_index));
					entity.setTime(c.getString(time_index));
					entity.setFlag(Integer.valueOf(c.getString(flag_index)));
					entity.setMsgId(c.getString(msgid_index));
					list.add(entity);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return list;
		}
	}


	/**
	 * Returns the login user's recent-talk row with the greatest time, or null when there are none
	 * or on any error. A missing login user throws NullPointerException inside the try, and the
	 * result is also null.
	 */
	public FriendListEntity getChatListLatestOne() {
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = getReadableDatabase();
				c = db.query(PlatSQLiteHelper.TABLE_RESENTLY_TALK,
						new String[] { "uid", "remark", "nick", "avatar",
								"usertype", "contenttype", "content", "time",
								"unread" }, "owner=\""
								+ KDUserManager.loginUser.getUid() + "\"",
						null, null, null, "time desc");
				
				if (c == null) {
					return null;
				}
				int uid_index = c.getColumnIndex("uid");
				int remark_index = c.getColumnIndex("remark");
				int avatar_index = c.getColumnIndex("avatar");
				int nick_index = c.getColumnIndex("nick");
				int usertype_index = c.getColumnIndex("usertype");
				int contenttype_index = c.getColumnIndex("contenttype");
				int content_index = c.getColumnIndex("content");
				int time_index = c.getColumnIndex("time");
				int unread_index = c.getColumnIndex("unread");
				while (c.moveToNext()) {
					FriendListEntity entity = new FriendListEntity();
					entity.setUid(c.getString(uid_index));
					entity.setRemark(c.getString(remark_index));
					entity.setNick(c.getString(nick_index));
					entity.setAvatar(c.getString(avatar_index));
					entity.setUserType(Integer.valueOf(c.getString(usertype_index)));
					entity.setContentType(Integer.valueOf(c.getString(contenttype_index)));
					entity.setLastRecord(c.getString(content_index));
					String lasttime = c.getString(time_index);
					// Values shorter than 11 characters get "000" appended, which scales them by
					// 1000. For example, "1700000000" becomes 1700000000000. A null time throws
					// and gives null.
					if (lasttime.length() < 11)
						lasttime = lasttime + "000";
					entity.setTime(Long.valueOf(lasttime));
					entity.setUnRead(Integer.valueOf(c.getString(unread_index)));
					// The query is sorted by time descending, so the first row is the latest.
					return entity;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return null;
		}
	}

	/**
	 * Returns all of the login user's recent-talk rows in no set order, or an empty list when
	 * there are none. The list is local to the try, so any error discards it and returns null.
	 */
	public List<FriendListEntity> getChatList() {
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = getReadableDatabase();
				c = db.query(PlatSQLiteHelper.TABLE_RESENTLY_TALK,
						new String[] { "uid", "remark", "nick", "avatar",
								"usertype", "contenttype", "content", "time",
								"unread" }, "owner=\""
								+ KDUserManager.loginUser.getUid() + "\"",
						null, null, null, null);
				List<FriendListEntity> list = new ArrayList<FriendListEntity>();
				if (c == null) {
					return list;
				}
				int uid_index = c.getColumnIndex("uid");
				int remark_index = c.getColumnIndex("remark");
				int avatar_index = c.getColumnIndex("avatar");
				int nick_index = c.getColumnIndex("nick");
				int usertype_index = c.getColumnIndex("usertype");
				int contenttype_index = c.getColumnIndex("contenttype");
				int content_index = c.getColumnIndex("content");
				int time_index = c.getColumnIndex("time");
				int unread_index = c.getColumnIndex("unread");
				while (c.moveToNext()) {
					FriendListEntity entity = new FriendListEntity();
					entity.setUid(c.getString(uid_index));
					entity.setRemark(c.getString(remark_index));
					entity.setNick(c.getString(nick_index));
					entity.setAvatar(c.getString(avatar_index));
					entity.setUserType(Integer.valueOf(c.getString(usertype_index)));
					entity.setContentType(Integer.valueOf(c.getString(contenttype_index)));
					entity.setLastRecord(c.getString(content_index));
					String lasttime = c.getString(time_index);
					if (lasttime.length() < 11)
						lasttime = lasttime + "000";
					entity.setTime(Long.valueOf(lasttime));
					entity.setUnRead(Integer.valueOf(c.getString(unread_index)));
					list.add(entity);
				}
				return list;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}
			return null;
		}
	}

	/**
	 * Records an incoming message in the recent-talk table: it writes type, content and time, and
	 * raises unread by one. An existing row with unread "2" becomes "3", and a new row starts at
	 * "1". A non-numeric stored unread throws, and nothing is written.
	 */
	public void updateReceiveResentlyTalk(String owner, String uid,
			String remark, String nick, String avatar, int usertype,
			int contenttype, String content, String time) {
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("usertype", "" + usertype);
				cv.put("contenttype", "" + contenttype);
				cv.put("content", content);
				cv.put("time", time);
				c = db.query(PlatSQLiteHelper.TABLE_RESENTLY_TALK, null,
						"owner=? and uid=?", new String[] { owner, uid }, null,
						null, null);
				if (c.moveToNext()) {
					String unread = ""
							+ (Integer.valueOf(c.getString(c
									.getColumnIndex("unread"))) + 1);
					cv.put("unread", unread);
					db.update(PlatSQLiteHelper.TABLE_RESENTLY_TALK, cv,
							"owner=? and uid=?", new String[] { owner, uid });
				} else {
					cv.put("owner", owner);
					cv.put("uid", uid);
					cv.put("unread", "1");
					db.insert(PlatSQLiteHelper.TABLE_RESENTLY_TALK, null, cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * Records an outgoing message: it writes nick, avatar, types, content and time, and resets
	 * unread to "0". remark is written only when a new row is inserted.
	 */
	public void updateSendResentlyTalk(String owner, String uid, String remark,
			String nick, String avatar, int usertype, int contenttype,
			String content, String time) {
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("nick", nick);
				cv.put("avatar", avatar);
				cv.put("usertype", "" + usertype);
				cv.put("contenttype", "" + contenttype);
				cv.put("content", content);
				cv.put("time", time);
				c = db.query(PlatSQLiteHelper.TABLE_RESENTLY_TALK, null,
						"owner=? and uid=?", new String[] { owner, uid }, null,
						null, null);
				if (c.moveToNext()) {
					cv.put("unread", "0");
					db.update(PlatSQLiteHelper.TABLE_RESENTLY_TALK, cv,
							"owner=? and uid=?", new String[] { owner, uid });
				} else {
					cv.put("owner", owner);
					cv.put("uid", uid);
					cv.put("remark", remark);
					cv.put("unread", "0");
					db.insert(PlatSQLiteHelper.TABLE_RESENTLY_TALK, null, cv);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
	}
	
	/**
	 * Changes only time on the recent-talk row keyed by msg_id. If that row is absent, it falls
	 * back to msg_id1, but only when msg_id1 contains ':'. This is the same two-step lookup as
	 * updateChatMessageTime.
	 */
	public void updateResentlyTalkTime(String owner, String msg_id, String time, String msg_id1) {
		synchronized (dblock) {
			SQLiteDatabase db = null;
			Cursor c = null;
			try {
				db = getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("time", time);
				//第一次查询msgid
				c = db.query(PlatSQLiteHelper.TABLE_RESENTLY_TALK, null, "owner=? and msgid=?", new String[] {owner, msg_id}, null, null, null);
				// 如果能查到，则可以直接更新
				if (c.moveToNext()) {
					db.update(PlatSQLiteHelper.TABLE_RESENTLY_TALK, cv, "owner=? and msgid=?", new String[] {owner, msg_id});
				} else {
					// 第二次查询msgid
					if (msg_id1 != null && msg_id1.contains(":")) {
						// Releases the first cursor before the second query replaces it.
						c.close();
						c = db.query(PlatSQLiteHelper.TABLE_RESENTLY_TALK, null, "owner=? and msgid=?", new String[] {owner, msg_id1}, null, null, null);
						if (c.moveToNext()) {
							db.update(PlatSQLiteHelper.TABLE_RESENTLY_TALK, cv, "owner=? and msgid=?", new String[] {owner, msg_id1});	
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) 
					c.close();
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * Drops one conversation from the owner's recent-talk list; blank owner or uid does nothing.
	 * Chat records are left in place.
	 */
	public void removeFromResentlyTalk(String owner, String uid) {
		if (owner == null || owner.trim().length() <= 0 || uid == null
				|| uid.trim().length() <= 0)
			return;
		synchronized (dblock) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				db.delete(PlatSQLiteHelper.TABLE_RESENTLY_TALK,
						"owner=? and uid=?", new String[] { owner, uid });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * Removes every recent-talk row for the owner; a blank owner does nothing.
	 */
	public void clearResentlyTalk(String owner) {
		if (owner == null || owner.trim().length() <= 0)
			return;
		synchronized (dblock) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				db.delete(PlatSQLiteHelper.TABLE_RESENTLY_TALK, "owner=?",
						new String[] { owner });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}
	}
	
	/**
	 * Deletes a single record only when owner, uid and msgid all match. It does not check its
	 * arguments for blanks.
	 */
	public void deleteOneChatRecord(String owner, String uid, String msg_id) {
		synchronized (dblock) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				db.delete(PlatSQLiteHelper.TABLE_CHAT_RECORD, "owner=? and uid=? and msgid=?", new String[] { owner, uid, msg_id});
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * Deletes all of the owner's chat records across every conversation; a blank owner does
	 * nothing.
	 */
	public void clearChatRecord(String owner) {
		if (owner == null || owner.trim().length() <= 0)
			return;
		synchronized (dblock) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				db.delete(PlatSQLiteHelper.TABLE_CHAT_RECORD, "owner=?",
						new String[] { owner });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}
	}

	/**
	 * Deletes the owner's chat records for one uid only; blank arguments do nothing.
	 */
	public void clearChatRecord(String owner, String uid) {
		if (owner == null || owner.trim().length() <= 0 || uid == null
				|| uid.trim().length() <= 0)
			return;
		synchronized (dblock) {
			SQLiteDatabase db = null;
			try {
				db = getWritableDatabase();
				db.delete(PlatSQLiteHelper.TABLE_CHAT_RECORD,
						"owner=? and uid=?", new String[] { owner, uid });
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		}
	}
	
	/**
	 * Not synchronized itself; it relies on its caller already holding dblock. It opens and closes
	 * its own database handle.
	 */
	private  boolean isTableExist(String tableName){
		SQLiteDatabase db = null;
		Cursor c = null;
		try {
			db=this.getWritableDatabase();     
			// Counts sqlite_master entries of type table with this name: 0 means absent, 1 means
			// present.
			String sql = "select count(*) as c from sqlite_master where type ='table' and name ='" + tableName + "';";
			c=db.rawQuery(sql,null);
			// an empty result is treated as "table exists"
			if(c.moveToNext()){
				int count=c.getInt(0);
				if(count <= 0){
					return false;
				}
			}
			return true;
		} catch(Exception e) {
			M3GLOG.logE("PlatDBOperator", "创建军团群聊查表是否存在失败");
			// Any error reports the table as absent. The caller then runs CREATE TABLE without IF
			// NOT EXISTS, which fails if the table is really there and sends the caller to its own
			// catch.
			return false;
		} finally {
			if (c != null){
				c.close();
			}
			if (db != null){
				db.close();
			}
		}
		
	}
}
