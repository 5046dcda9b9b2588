/*
 * Stores and reads the app's local SQLite cache through bsSqliteHelper: login records, award
 * gifts, contacts, recent chats, friend requests, chat messages, liked and read items, graffiti
 * comments and the KDWM posts, comments, praises and notices. Each public method that runs SQL
 * holds the static bslock while it works. It opens a database from the helper and closes its
 * cursor and that database in a finally block, so nothing stays open between calls. Most writes
 * check whether a row exists, then update it or insert it. Exceptions are caught and printed, so
 * callers get null, false, 0, or an empty or partial list instead of an exception.
 */
package com.dh.m3g.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.Time;

import com.dh.kd.messenger.DhKdMessenger;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.KDWMComment;
import com.dh.m3g.common.KDWMInfo;
import com.dh.m3g.common.KDWMNotice;
import com.dh.m3g.common.KDWMNoticeALL;
import com.dh.m3g.common.KDWMPraise;
import com.dh.m3g.common.LoginInfo;
import com.dh.m3g.common.NewFriend;
import com.dh.m3g.common.OneRecordEntity;
import com.dh.m3g.common.ParamCode;
import com.dh.m3g.common.User;
import com.dh.m3g.entity.AwardGiftEntity;
import com.dh.m3g.mengsanguoolex.FriendListEntity;
import com.dh.m3g.mengsanguoolex.InfoEntity;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.util.PinyinUtil;
import com.dh.mengsanguoolex.bean.GraffitiDynamicEntity;
import com.dh.mengsanguoolex.utils.KDLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BSDataBaseOperator {
    private static final String TAG = "BSDataBaseOperator" ;
    DHSQLiteHelper sqliteHelper;
    DHBSSQLiteHelper bsSqliteHelper ;

    /**
     * Every method below gets its tables through bsSqliteHelper and opens a fresh database handle
     * on each call rather than keeping one in a field.
     */
    public BSDataBaseOperator(Context context) {

        sqliteHelper = new DHSQLiteHelper(context);
        bsSqliteHelper = new DHBSSQLiteHelper(context) ;
    }


    /**
     * Both getters go straight to the helper. Each method in this class calls one of them per
     * operation and closes the returned database in its finally block.
     */
    public SQLiteDatabase getBSReadableDatabase() {
        return bsSqliteHelper.getReadableDatabase();
    }


    public SQLiteDatabase getBSWritableDatabase() {
        return bsSqliteHelper.getWritableDatabase();
    }

    /**
     * 检查某表列是否存在.
     *
     * @param db
     * @param tableName
     * @param columnName
     * @return
     */
    private boolean checkColumnExist(SQLiteDatabase db, String tableName, String columnName) {
        // Returns true only when the query succeeds and the column is found. Any failure, such as
        // a table that does not exist, is logged and reported as false.
        boolean result = false;
        Cursor cursor = null;
        try {
            // 只取列信息，不取数据行
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            // getColumnIndex returns -1 for a name the cursor does not have. That value is the
            // only "absent" signal used here.
            result = (cursor != null && cursor.getColumnIndex(columnName) != -1);
        } catch (Exception e) {
            KDLog.e(TAG, "checkColumnExists.检查某表列是否存在.tableName.columnName="
                    + tableName + "." + columnName + "  error=" + e.getMessage());
        } finally {
            // The cursor is closed even when rawQuery threw, because it stays null in that case
            // and the check skips it.
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
                cursor = null;
            }
        }

        return result;
    }

    /**
     * 新增某表字段.
     *
     * @param db
     * @param tableName
     * @param columnName
     * @param columnType
     */
    private boolean addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        // Returns true when the column already exists or the ALTER succeeded, and false when the
        // ALTER threw. Callers ignore the result and call this before every read or write that
        // needs the column, so it must stay idempotent.
        try {
            // The existence check makes repeated calls cheap. Without it, a second ALTER for the
            // same column would throw a duplicate-column error and be logged as a failure on every
            // call.
            if (checkColumnExist(db, tableName, columnName)) {
                return true;
            }

            // For the contact table with charm and integer, this builds "ALTER TABLE <table> ADD
            // COLUMN charm integer;". The table and column names are concatenated, not bound, so
            // callers pass only constants.
            String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName
                    + " " + columnType + ";";
            db.execSQL(sql);

            KDLog.i(TAG, "新增表字段 成功tableName.columnName="
                    + tableName + "." + columnName);
            return true;
        } catch (Exception e) {
            KDLog.e(TAG, "新增表字段 失败tableName.columnName=" + tableName
                    + "." + columnName + "  error=" + e.getMessage());
        }

        return false;
    }

    /**
     * Creates the login table only if it does not exist, with uid as primary key. Because uid is
     * unique, updateLoginInfo must look the uid up before choosing update or insert.
     */
    private void checkLoginInfoDatabase(SQLiteDatabase database) {
        database
                .execSQL("create table if not exists "
                        + DHBSSQLiteHelper.TABLE_LOGIN_INFO_LIST
                        + "(uid varchar primary key, username varchar,token varchar,ip varchar,port varchar,time varchar,tjlaccount varchar,avatar varchar);");
    }

    /**
     * The award table is keyed by id. After updateAwardList empties it, an incoming list with two
     * items sharing one id keeps only the first: the second insert hits the key and
     * SQLiteDatabase.insert returns -1 without throwing.
     */
    private void checkAwardListDatabase(SQLiteDatabase database) {
        database.execSQL("create table if not exists "
                        + DHBSSQLiteHelper.TABLE_AWARD_LIST
                        + "(id varchar primary key, name varchar,price integer,icon varchar,charm integer);");
    }

    /**
     * Removes every row but keeps the table and its schema. The table name is concatenated into
     * the SQL, so it must be one of the helper's constants.
     */
    private void clearTable(SQLiteDatabase database, String tableName) {
        database.execSQL("DELETE FROM " + tableName + ";");
    }


    /**
     * Static, so every BSDataBaseOperator instance synchronizes on this same object. A
     * check-then-write sequence in one method cannot interleave with another method's writes from
     * a different instance.
     */
    protected static final String bslock = "bslock";

    public void updateLoginInfo(LoginInfo loginInfo) {
        // A null record is ignored. The uid inside it is not checked, so a null uid reaches the
        // query's selection arguments.
        if (loginInfo == null) {
            return;
        }
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                // Creates the table first so the following query and write work even if the table
                // does not exist yet.
                checkLoginInfoDatabase(database);
                ContentValues cv = new ContentValues();
                cv.put("uid", loginInfo.getUid());
                cv.put("username", loginInfo.getUsername());
                cv.put("token", loginInfo.getToken());
                cv.put("ip", loginInfo.getIp());
                // Port is stored as text, for example 8080 becomes "8080". getLoginInfoList turns
                // it back into an int through StringUtil.StringConvertToInt.
                cv.put("port", "" + loginInfo.getPort());
                cv.put("time", loginInfo.getTime());
                // A null or empty avatar is written as "", so this method never stores NULL in the
                // avatar column.
                if (loginInfo.getAvatar() != null
                        && loginInfo.getAvatar().length() > 0) {
                    cv.put("avatar", loginInfo.getAvatar());
                } else {
                    cv.put("avatar", "");
                }
                // When getTjlAccount() is null, the column is left out of cv. An update then keeps
                // the stored account, and an insert leaves it unset. Both branches below write the
                // string as given, empty or not.
                if (loginInfo.getTjlAccount() != null) {
                    if (loginInfo.getTjlAccount().length() == 0) {
                        cv.put("tjlaccount", "");
                    } else {
                        cv.put("tjlaccount", loginInfo.getTjlAccount());
                    }
                }
                // Existence check, then update or insert. Holding bslock keeps another method here
                // from inserting the same uid between the check and the write.
                cursor = database.query(
                        DHBSSQLiteHelper.TABLE_LOGIN_INFO_LIST, null,
                        "uid=? ", new String[]{loginInfo.getUid()}, null,
                        null, null);
                // getCount() > 0 means the uid row exists, and the update replaces every column
                // placed in cv. Otherwise a new row is inserted.
                if (cursor.getCount() > 0) {
                    database.update(
                            DHBSSQLiteHelper.TABLE_LOGIN_INFO_LIST, cv,
                            "uid=?", new String[]{loginInfo.getUid()});
                } else {
                    database.insert(
                            DHBSSQLiteHelper.TABLE_LOGIN_INFO_LIST, null,
                            cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed before the database so it is never left pointing at a
                // closed database.
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    public void updateLoginInfoOnlyTjlAccount(String uid, String tjlAccount) {
        // Changes only tjlaccount and only for an existing uid. No row is created when the uid is
        // unknown, and a null tjlAccount sets the column to NULL.
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                checkLoginInfoDatabase(database);
                ContentValues cv = new ContentValues();
                cv.put("tjlaccount", tjlAccount);

                cursor = database.query(
                        DHBSSQLiteHelper.TABLE_LOGIN_INFO_LIST, null,
                        "uid=? ", new String[]{uid}, null,
                        null, null);
                // Without a matching row nothing is written.
                if (cursor.getCount() > 0) {
                    database.update(
                            DHBSSQLiteHelper.TABLE_LOGIN_INFO_LIST, cv,
                            "uid=?", new String[]{uid});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    public void unbindingLoginInfoWithTjl(String uid) {
        // Null or empty uid is rejected before any database work.
        if (uid == null || uid.length() == 0) {
            return;
        }
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                checkLoginInfoDatabase(database);
                ContentValues cv = new ContentValues();
                // Unbinding writes an empty string rather than NULL. Readers see "" for an unbound
                // account, the same as updateLoginInfo writes for an empty one.
                cv.put("tjlaccount", "");
                cursor = database.query(
                        DHBSSQLiteHelper.TABLE_LOGIN_INFO_LIST, null,
                        "uid=? ", new String[]{uid}, null,
                        null, null);
                if (cursor.getCount() > 0) {
                    database.update(
                            DHBSSQLiteHelper.TABLE_LOGIN_INFO_LIST, cv,
                            "uid=?", new String[]{uid});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 删除loginInfo
     *
     * @param uid
     */
    public void deleteLoginInfo(String uid) {
        // Only null is rejected. An empty uid still runs a delete, which removes rows whose uid is
        // the empty string.
        if (uid == null) {
            return;
        }
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                database.delete(DHBSSQLiteHelper.TABLE_LOGIN_INFO_LIST,
                        "uid=?", new String[]{uid});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    public List<LoginInfo> getLoginInfoList() {
        // Reads every login row in the table's natural order. It does not call
        // checkLoginInfoDatabase, so if the table does not exist the query throws and the method
        // returns null.
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = getBSReadableDatabase();
                cursor = database.query(
                        DHBSSQLiteHelper.TABLE_LOGIN_INFO_LIST, null,
                        null, null, null, null, null);
                // An empty table produces an empty list, not null. Null comes only from a null
                // cursor or an exception.
                if (cursor == null) {
                    return null;
                }
                List<LoginInfo> loginInfoList = new ArrayList<LoginInfo>();
                // Column indexes are looked up once before the loop, and each row reuses them.
                int uid = cursor.getColumnIndex("uid");
                int username = cursor.getColumnIndex("username");
                int token = cursor.getColumnIndex("token");
                int ip = cursor.getColumnIndex("ip");
                int port = cursor.getColumnIndex("port");
                int time = cursor.getColumnIndex("time");
                int tjlaccount = cursor.getColumnIndex("tjlaccount");
                int avatar = cursor.getColumnIndex("avatar");
                while (cursor.moveToNext()) {
                    LoginInfo info = new LoginInfo();
                    info.setUid(cursor.getString(uid));
                    info.setUsername(cursor.getString(username));
                    info.setToken(cursor.getString(token));
                    info.setIp(cursor.getString(ip));
                    // Port comes back through StringUtil.StringConvertToInt, the counterpart of
                    // the string written by updateLoginInfo.
                    info.setPort(StringUtil.StringConvertToInt(cursor
                            .getString(port)));
                    info.setTime(cursor.getString(time));
                    info.setTjlAccount(cursor.getString(tjlaccount));
                    info.setAvatar(cursor.getString(avatar));
                    loginInfoList.add(info);
                }
                return loginInfoList;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return null;
        }
    }


    public void updateAwardList(List<DhKdMessenger.AwardItemInfo> awardItems) {
        // A null list leaves the table as it is. An empty list still clears it, because clearTable
        // runs before the insert loop.
        if (awardItems == null) {
            return;
        }
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                checkAwardListDatabase(database);

                // The table is emptied first so it ends up holding exactly the incoming items. The
                // delete and inserts are not in a transaction, so an exception partway leaves only
                // the rows inserted before it.
                clearTable(database,DHBSSQLiteHelper.TABLE_AWARD_LIST);

                int size = awardItems.size();
                // Each item becomes one row. Values come straight from the item getters, with
                // price and charm stored as integers.
                for(int ii = 0; ii < size; ++ii) {
                    ContentValues cv = new ContentValues();
                    cv.put("id", awardItems.get(ii).getId());
                    cv.put("name", awardItems.get(ii).getName());
                    cv.put("price", awardItems.get(ii).getPrice());
                    cv.put("icon", awardItems.get(ii).getIcon());
                    cv.put("charm", awardItems.get(ii).getCharm());

                    database.insert(DHBSSQLiteHelper.TABLE_AWARD_LIST, null, cv);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    public List<AwardGiftEntity> getAwardInfoList() {
        // Returns null on exception and an empty list for an empty table. price and charm are read
        // back as ints, matching how updateAwardList stored them.
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = getBSReadableDatabase();
                cursor = database.query(
                        DHBSSQLiteHelper.TABLE_AWARD_LIST, null,
                        null, null, null, null, null);
                if (cursor == null) {
                    return null;
                }
                List<AwardGiftEntity> awardGiftEntityList = new ArrayList<AwardGiftEntity>();
                int id = cursor.getColumnIndex("id");
                int name = cursor.getColumnIndex("name");
                int price = cursor.getColumnIndex("price");
                int icon = cursor.getColumnIndex("icon");
                int charm = cursor.getColumnIndex("charm");
                while (cursor.moveToNext()) {
                    AwardGiftEntity info = new AwardGiftEntity();
                    info.setId(cursor.getString(id));
                    info.setName(cursor.getString(name));
                    info.setPrice(cursor.getInt(price));
                    info.setCharm(cursor.getInt(charm));
                    info.setIcon(cursor.getString(icon));
                    awardGiftEntityList.add(info);
                }
                return awardGiftEntityList;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return null;
        }
    }

//    计算聊天记录条数
    public int getChatRecordNumber(String uid){
        // Counts owner=uid rows by stepping the cursor through every one, so the cost grows with
        // the size of the history. The ordering clause does not change the count, and the result
        // is 0 when anything fails.
        synchronized(bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            int number = 0;
            try {
                database = getBSWritableDatabase();
                cursor = database.query(DHBSSQLiteHelper.TABLE_CHAT_RECORD, null
                        , "owner=?",
                        new String[]{uid}, null, null,
                        "time desc", null);
                while (cursor.moveToNext()) {
                    number++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
                if(database != null) {
                    database.close();
                }
            }
            return number;
        }
    }

//    最大的消息id
    public int getMaxMsgId(String uid){
        // Returns 0 when the query fails. The cast in the SQL makes the comparison numeric rather
        // than textual.
        synchronized(bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            int maxId = 0;
            try {
                database = getBSWritableDatabase();
                // Casting msgid to integer matters: for ids "9" and "10", a text max would pick
                // "9", while the cast picks 10.
                cursor = database.rawQuery("select max(cast(msgid as integer)) from "
                        + DHBSSQLiteHelper.TABLE_CHAT_RECORD + " where owner=?", new String[]{uid});
                // An aggregate without GROUP BY always yields exactly one row, so moveToFirst
                // succeeds even when the owner has no messages, and the single value is NULL.
                if (cursor.moveToFirst()) {
                    maxId = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(cursor != null) {
                    cursor.close();
                }
                if(database != null) {
                    database.close();
                }
            }
            return maxId;
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////
    // 个人联系人数据库
    // ////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 获取联系人
     *
     * @return
     */
    public List<FriendListEntity> getContactList() {
        // Lists contacts owned by KDUserManager.user, which is a different static from the
        // loginUser used elsewhere. The uid is quoted into the selection string instead of being
        // passed as a bound argument.
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                // The list is created before the query, so the null-cursor branch returns an empty
                // list rather than null.
                List<FriendListEntity> contactList = new ArrayList<FriendListEntity>();
                database = getBSReadableDatabase();
                cursor = database
                        .query(DHBSSQLiteHelper.TABLE_CONTACT,
                                new String[]{"uid", "remark", "avatar",
                                        "areaId", "sex", "nick", "sign", "privacy",
                                        "age", "country", "province", "city",
                                        "email", "phone", "longitude", "latitude",
                                        "type", "relationship", "attention", "fans"},
                                "owner=\"" + KDUserManager.user.getUid() + "\"", null, null, null,
                                null);

                if (cursor == null) {
                    return contactList;
                }
                // Indexes refer to the projection given above. A column named here but absent from
                // the projection would give -1 and fail on read.
                int uid = cursor.getColumnIndex("uid");
                int remark = cursor.getColumnIndex("remark");
                int avatar = cursor.getColumnIndex("avatar");
                int sex = cursor.getColumnIndex("sex");

                int nick = cursor.getColumnIndex("nick");
                int areaId = cursor.getColumnIndex("areaId");
                int privacy = cursor.getColumnIndex("privacy");

                int sign = cursor.getColumnIndex("sign");
                int age = cursor.getColumnIndex("age");
                int country = cursor.getColumnIndex("country");
                int province = cursor.getColumnIndex("province");
                int city = cursor.getColumnIndex("city");
                int email = cursor.getColumnIndex("email");
                int phone = cursor.getColumnIndex("phone");

                int longitude = cursor.getColumnIndex("longitude");
                int latitude = cursor.getColumnIndex("latitude");
                int type = cursor.getColumnIndex("type");
                int relationship = cursor.getColumnIndex("relationship");
                int attention = cursor.getColumnIndex("attention");
                int fans = cursor.getColumnIndex("fans");

                while (cursor.moveToNext()) {
                    FriendListEntity friend = new FriendListEntity();
                    friend.setUid(cursor.getString(uid));
                    friend.setRemark(cursor.getString(remark));
                    friend.setAvatar(cursor.getString(avatar));
                    friend.setSex(cursor.getString(sex));

                    // Empty or NULL numeric columns default to "0" before parsing. A non-numeric
                    // value still throws, which drops the whole result to null.
                    String areaStr = cursor.getString(areaId);
                    if (areaStr == null || areaStr.length() == 0) {
                        areaStr = "0";
                    }
                    friend.setAreaId(Integer.valueOf(areaStr));
                    String nickStr = cursor.getString(nick);
                    friend.setNick(nickStr);

                    // The "first" value is derived in priority order remark, then nick, then uid.
                    // For example, a contact with an empty remark and nick "abc" gets
                    // PinyinUtil.converterToSpell("abc") upper-cased.
                    if (friend.getRemark() != null
                            && friend.getRemark().length() > 0) {
                        friend.setFirst(PinyinUtil.converterToSpell(
                                friend.getRemark()).toUpperCase());

                    } else if (nickStr != null && nickStr.length() > 0) {
                        friend.setFirst(PinyinUtil.converterToSpell(nickStr)
                                .toUpperCase());

                    } else {
                        friend.setFirst(PinyinUtil.converterToSpell(
                                friend.getUid()).toUpperCase());
                    }

                    friend.setSign(cursor.getString(sign));
                    // Privacy defaults to "2" rather than "0" when empty, unlike the other numeric
                    // fields. getUserById uses the same default.
                    String privacyStr = cursor.getString(privacy);
                    if (privacyStr == null || privacyStr.length() == 0) {
                        privacyStr = "2";
                    }
                    friend.setPrivacy(Integer.valueOf(privacyStr));

                    String ageStr = cursor.getString(age);
                    if (ageStr == null || ageStr.length() == 0) {
                        ageStr = "0";
                    }
                    friend.setAge(Integer.valueOf(ageStr));

                    friend.setCountry(cursor.getString(country));
                    friend.setProvince(cursor.getString(province));
                    friend.setCity(cursor.getString(city));
                    friend.setEmail(cursor.getString(email));
                    friend.setPhone(cursor.getString(phone));
                    // Longitude and latitude are parsed as doubles, with "0" standing in for an
                    // empty column.
                    String longitudeStr = cursor.getString(longitude);
                    if (longitudeStr == null || longitudeStr.length() == 0) {
                        longitudeStr = "0";
                    }
                    friend.setLongitude(Double.valueOf(longitudeStr));
                    String latitudeStr = cursor.getString(latitude);
                    if (latitudeStr == null || latitudeStr.length() == 0) {
                        latitudeStr = "0";
                    }
                    friend.setLatitude(Double.valueOf(latitudeStr));
                    String typeStr = cursor.getString(type);
                    if (typeStr == null || typeStr.length() == 0) {
                        typeStr = "0";
                    }
                    friend.setType(Integer.valueOf(typeStr));
                    String relationshipStr = cursor.getString(relationship);
                    if (relationshipStr == null
                            || relationshipStr.length() == 0) {
                        relationshipStr = "0";
                    }
                    friend.setRelationship(Integer.valueOf(relationshipStr));
                    String attentionStr = cursor.getString(attention);
                    if (attentionStr == null || attentionStr.length() == 0) {
                        attentionStr = "0";
                    }
                    friend.setAttention(Integer.valueOf(attentionStr));
                    String fansStr = cursor.getString(fans);
                    if (fansStr == null || fansStr.length() == 0) {
                        fansStr = "0";
                    }
                    friend.setFans(Integer.valueOf(fansStr));
                    contactList.add(friend);
                }
                // All rows were converted. Any exception in the loop skips this return and ends at
                // the null below, discarding rows already built.
                return contactList;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return null;
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////
    // 个人资料点赞数据库
    // ////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 记录自己点赞的个人资料
     *
     * @param link
     * @param title
     */
    public void saveInfoCollection(String link, String title) {
        // Both link and title must be non-empty, otherwise nothing is stored.
        if (link == null || link.length() == 0 || title == null
                || title.length() == 0) {
            return;
        }

        // The query string is stripped so the same page with different parameters counts once.
        // "a/b?id=3" becomes "a/b"; a '?' at index 0, or no '?' at all, leaves the link unchanged.
        int queryStrIndex = link.indexOf("?");
        if (queryStrIndex > 0) {
            link = link.substring(0, queryStrIndex);
        }
        synchronized (bslock) {
            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                database = getBSWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("link", link);
                cv.put("title", title);
                // android.text.format.Time in the GMT+8 zone. Its month field counts from 0, hence
                // the +1.
                Time time = new Time("GMT+8");
                time.setToNow(); // 取得系统时间
                // Parts are joined without zero padding, so month 3, day 5 yields "<year>-3-5".
                // Anything comparing these strings must allow for that.
                String dateStr = time.year + "-" + (time.month + 1) + "-" + time.monthDay;
                // showType is always the string "10" here. getInfoCollectionList reads it back
                // with getInt.
                cv.put("showType", "10");
                cv.put("time", dateStr);
                // Deduplicates by the stripped link. An existing row keeps its original title and
                // date, and nothing is updated.
                cursor = database.query(DHBSSQLiteHelper.TABLE_INFO_COLLECTION, null, "link=?",
                        new String[]{link}, null, null, null);
                if (cursor.getCount() <= 0) {
                    database.insert(DHBSSQLiteHelper.TABLE_INFO_COLLECTION, null, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    // The cursor is closed only inside the database check. The cursor can only
                    // exist if the database was opened, so it is still always closed.
                    if (cursor != null) {
                        cursor.close();
                    }
                    database.close();
                }
            }
        }
    }

    /**
     * 删除某条已赞的个人资料记录
     *
     * @param link
     */
    public void deleteInfoCollectionWithLink(String link) {
        // Matches the stored link exactly. Links were stored without their query string, so a
        // caller passing "a/b?id=3" removes nothing; it must pass "a/b".
        if (link == null || link.length() == 0) {
            return;
        }

        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                database.delete(DHBSSQLiteHelper.TABLE_INFO_COLLECTION, "link=?", new String[]{link});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 记录此篇个人资料已经阅读过
     *
     * @param id
     */
    public void saveInfoReaded(String id) {
        // Null or empty id is ignored.
        if (id == null || id.length() == 0) {
            return;
        }

        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("id", id);
                cursor = database.query(DHBSSQLiteHelper.TABLE_INFO_READED, null, "id=?",
                        new String[]{id}, null, null, null);
                // Inserts only when the id is not yet present, so repeated reads of the same item
                // keep a single row.
                if (cursor.getCount() <= 0) {
                    database.insert(DHBSSQLiteHelper.TABLE_INFO_READED, null, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 获取 已读个人资料ID记录
     *
     * @return
     */
    public List<String> getInfoReadedIDList() {
        // Returns all read ids with no ORDER BY, so SQLite gives no ordering guarantee. Null comes
        // back only on an exception.
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;

            try {
                List<String> collectionIDList = new ArrayList<String>();
                database = getBSReadableDatabase();
                cursor = database.query(DHBSSQLiteHelper.TABLE_INFO_READED,
                        new String[]{"id"}, null, null, null, null, null);

                if (cursor == null) {
                    return collectionIDList;
                }

                int id = cursor.getColumnIndex("id");
                while (cursor.moveToNext()) {
                    String idstr = cursor.getString(id);
                    collectionIDList.add(idstr);
                }
                return collectionIDList;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return null;
        }
    }

    /**
     * 获取 点赞个人资料记录
     *
     * @return
     */
    public List<String> getInfoCollectionLinkList() {
        // Returns the stored, query-stripped links. These are the values
        // deleteInfoCollectionWithLink expects.
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;

            try {
                List<String> collectionLinkList = new ArrayList<String>();
                database = getBSReadableDatabase();
                cursor = database.query(DHBSSQLiteHelper.TABLE_INFO_COLLECTION,
                        new String[]{"link"}, null, null, null, null, null);

                if (cursor == null) {
                    return collectionLinkList;
                }

                int link = cursor.getColumnIndex("link");
                while (cursor.moveToNext()) {
                    String titlestr = cursor.getString(link);
                    collectionLinkList.add(titlestr);
                }
                return collectionLinkList;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return null;
        }
    }

    /**
     * 获取 点赞个人资料记录
     *
     * @return
     */
    public List<InfoEntity> getInfoCollectionList() {
        // Rebuilds each liked entry from the four stored columns. time is the unpadded date string
        // written by saveInfoCollection.
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;

            try {
                List<InfoEntity> collectionInfoList = new ArrayList<InfoEntity>();
                database = getBSReadableDatabase();
                cursor = database.query(DHBSSQLiteHelper.TABLE_INFO_COLLECTION,
                        new String[]{"link", "title", "showType", "time"}, null,
                        null, null, null, null);

                if (cursor == null) {
                    return collectionInfoList;
                }

                int link = cursor.getColumnIndex("link");
                int title = cursor.getColumnIndex("title");
                int showType = cursor.getColumnIndex("showType");
                int time = cursor.getColumnIndex("time");
                while (cursor.moveToNext()) {
                    InfoEntity info = new InfoEntity();
                    info.setLink(cursor.getString(link));
                    info.setTitle(cursor.getString(title));
                    info.setShowType(cursor.getInt(showType));
                    info.setTime(cursor.getString(time));
                    collectionInfoList.add(info);
                }
                return collectionInfoList;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return null;
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////
    // 最近交谈数据库
    // ////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 更新备注
     *
     * @param owner
     * @param uid
     * @param remark
     */
    public void updateResentlyTalkRemark(String owner, String uid, String remark) {
        // Updates the remark only for an existing owner/uid row. No recent-chat row is created for
        // a contact that has none.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                database = getBSWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("remark", remark);

                cursor = database.query(DHBSSQLiteHelper.TABLE_RESENTLY_TALK,
                        null, "owner=? and uid=?", new String[]{owner, uid},
                        null, null, null);

                // moveToNext is used only as an existence test. The row's contents are not read.
                if (cursor.moveToNext()) {
                    database.update(DHBSSQLiteHelper.TABLE_RESENTLY_TALK, cv,
                            "owner=? and uid=?", new String[]{owner, uid});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 获取最近交谈
     *
     * @return
     */
    public List<FriendListEntity> getResentlyTalkList() {
        // Lists recent chats for KDUserManager.loginUser, whose uid is quoted into the selection.
        // A null loginUser throws inside the try and the method returns null.
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                List<FriendListEntity> resentlyTalkList = new ArrayList<FriendListEntity>();
                database = getBSReadableDatabase();
                cursor = database
                        .query(DHBSSQLiteHelper.TABLE_RESENTLY_TALK,
                                new String[]{"uid", "remark", "nick",
                                        "avatar", "usertype", "contenttype",
                                        "content", "time", "unread"},
                                "owner=\""
                                        + KDUserManager.loginUser
                                        .getUid() + "\"", null, null, null,
                                null);

                if (cursor == null) {
                    return resentlyTalkList;
                }

                int uid = cursor.getColumnIndex("uid");
                int remark = cursor.getColumnIndex("remark");
                int avatar = cursor.getColumnIndex("avatar");
                int nick = cursor.getColumnIndex("nick");
                int userType = cursor.getColumnIndex("usertype");
                int contentType = cursor.getColumnIndex("contenttype");
                int content = cursor.getColumnIndex("content");
                int time = cursor.getColumnIndex("time");
                int unread = cursor.getColumnIndex("unread");

                while (cursor.moveToNext()) {
                    FriendListEntity friend = new FriendListEntity();
                    friend.setUid(cursor.getString(uid));
                    friend.setRemark(cursor.getString(remark));
                    friend.setNick(cursor.getString(nick));
                    friend.setAvatar(cursor.getString(avatar));
                    // usertype, contenttype and unread are stored as text and parsed here. A NULL
                    // or non-numeric value throws and the whole list is lost.
                    friend.setUserType(Integer.valueOf(cursor.getString(userType)));
                    friend.setContentType(Integer.valueOf(cursor.getString(contentType)));
                    friend.setLastRecord(cursor.getString(content));
                    // A time shorter than 11 characters is taken as seconds and padded to
                    // milliseconds: a 10-digit value gains "000" to become 13 digits. A NULL time
                    // throws at length().
                    String timeStr = cursor.getString(time);
                    if (timeStr.length() < 11) {
                        timeStr += "000";
                    }
                    friend.setTime(Long.valueOf(timeStr));

                    friend.setUnRead(Integer.valueOf(cursor.getString(unread)));
                    resentlyTalkList.add(friend);
                }
                return resentlyTalkList;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return null;
        }
    }

    /**
     * 更新最近交谈数据库中该好友的信息(收到某好友发来的最新消息)
     */
    public void updateReceiveResentlyTalk(String owner, String uid,
                                          String remark, String nick, String avatar,
                                          int userType, int contentType, String content, String time) {
        // Overwrites nick, avatar, types, content, time and remark for the pair, and counts one
        // more unread message.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                database = getBSWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("nick", nick);
                cv.put("avatar", avatar);
                // userType and contentType are stored as strings, matching the Integer.valueOf
                // parsing in getResentlyTalkList.
                cv.put("usertype", "" + userType);
                cv.put("contenttype", "" + contentType);
                cv.put("content", content);
                cv.put("time", time);
                cv.put("remark", remark);

                cursor = database.query(DHBSSQLiteHelper.TABLE_RESENTLY_TALK,
                        null, "owner=? and uid=?", new String[]{owner, uid},
                        null, null, null);

                // For an existing row, the stored unread string is parsed, incremented and written
                // back: "4" becomes "5". A non-numeric value throws and the row is not updated.
                if (cursor.moveToNext()) {
                    String unRead = cursor.getString(cursor
                            .getColumnIndex("unread"));
                    int unReadNum = Integer.valueOf(unRead);
                    unReadNum += 1;
                    unRead = "" + unReadNum;
                    cv.put("unread", unRead);
                    database.update(DHBSSQLiteHelper.TABLE_RESENTLY_TALK, cv,
                            "owner=? and uid=?", new String[]{owner, uid});
                } else {
                    // A first message from this uid creates the row with unread "1".
                    cv.put("owner", owner);
                    cv.put("uid", uid);
                    cv.put("unread", "1");
                    database.insert(DHBSSQLiteHelper.TABLE_RESENTLY_TALK, null,
                            cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 更新最近交谈数据库中该好友的信息(给某好友发了一条消息)
     */
    public void updateSendResentlyTalk(String owner, String uid,
                                       String remark, String nick, String avatar,
                                       int userType, int contentType, String content, String time) {
        // Same fields as updateReceiveResentlyTalk, but unread is set to "0" on both paths,
        // because sending a message marks the conversation as read.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            Cursor cursor = null;
            try {
                database = getBSWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("nick", nick);
                cv.put("avatar", avatar);
                cv.put("usertype", "" + userType);
                cv.put("contenttype", "" + contentType);
                cv.put("content", content);
                cv.put("time", time);
                cv.put("remark", remark);

                cursor = database.query(DHBSSQLiteHelper.TABLE_RESENTLY_TALK,
                        null, "owner=? and uid=?", new String[]{owner, uid},
                        null, null, null);

                if (cursor.moveToNext()) {
                    cv.put("unread", "0");
                    database.update(DHBSSQLiteHelper.TABLE_RESENTLY_TALK, cv,
                            "owner=? and uid=?", new String[]{owner, uid});
                } else {
                    cv.put("owner", owner);
                    cv.put("uid", uid);
                    cv.put("unread", "0");
                    database.insert(DHBSSQLiteHelper.TABLE_RESENTLY_TALK, null,
                            cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 重置某好友的最近交谈数据的未读数为零
     *
     * @param owner
     * @param uid
     */
    public void resetUnreadResentlyTalkBYId(String owner, String uid) {
        // Direct update with no existence check. When no owner/uid row exists, nothing changes and
        // no row is created.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("unread", "0");
                database.update(DHBSSQLiteHelper.TABLE_RESENTLY_TALK, cv,
                        "owner=? and uid=?", new String[]{owner, uid});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////
    // 联系人 数据库
    // ////////////////////////////////////////////////////////////////////////////////////////////////////

    public boolean isFriend(String owner, String uid) {
        // True when at least one contact row matches owner and uid. False when none match or the
        // query fails.
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = getBSReadableDatabase();
                cursor = database.query(
                        DHBSSQLiteHelper.TABLE_CONTACT, null,
                        "owner=? and uid=?", new String[]{owner, uid},
                        null, null, null);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return false;
        }
    }

    public String getUserNickById(String uid) {
        // Uses KDUserManager.user as the owner and reads only the first matching row.
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = getBSReadableDatabase();
                cursor = database.query(
                        DHBSSQLiteHelper.TABLE_CONTACT,
                        new String[]{"remark", "nick"},
                        "owner=? and uid=?",
                        new String[]{KDUserManager.user.getUid(),
                                uid}, null, null, null);
                // Remark wins over nick. Empty strings count as absent, so a row with an empty
                // remark and nick "x" returns "x", and a row with both empty returns null.
                if (cursor.moveToFirst()) {
                    String result = cursor.getString(cursor
                            .getColumnIndex("remark"));
                    if (result != null && result.length() != 0) {
                        return result;
                    }
                    result = cursor.getString(cursor
                            .getColumnIndex("nick"));
                    if (result != null && result.length() != 0) {
                        return result;
                    }
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return null;
        }
    }

    public String getUserRemarkById(String uid) {
        // Same lookup as getUserNickById, but returns only a non-empty remark. It never falls back
        // to nick.
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = getBSReadableDatabase();
                cursor = database.query(
                        DHBSSQLiteHelper.TABLE_CONTACT,
                        new String[]{"remark", "nick"},
                        "owner=? and uid=?",
                        new String[]{KDUserManager.user.getUid(),
                                uid}, null, null, null);
                if (cursor.moveToFirst()) {
                    String result = cursor.getString(cursor
                            .getColumnIndex("remark"));
                    if (result != null && result.length() != 0) {
                        return result;
                    }
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return null;
        }
    }

    /**
     * 通过uid获取User数据，包括自己的数据
     */
    public User getUserById(String uid) {
        // Requires a logged-in user, whose uid is the contact owner. Without one it returns null
        // before touching the database.
        if (KDUserManager.loginUser == null) {
            return null;
        }
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            User user = null;
            try {
                database = getBSReadableDatabase();
                // The three columns are added if absent before the query. The getColumnIndex calls
                // below can then find charm, is_award and contribution in older tables.
                addColumn(database, DHBSSQLiteHelper.TABLE_CONTACT, "charm", "integer");
                addColumn(database, DHBSSQLiteHelper.TABLE_CONTACT, "is_award", "integer");
                addColumn(database, DHBSSQLiteHelper.TABLE_CONTACT, "contribution", "integer");

                cursor = database.query(DHBSSQLiteHelper.TABLE_CONTACT, null,
                        "owner=? and uid=?", new String[]{KDUserManager.loginUser.getUid(), uid}, null, null,
                        null);
                if (cursor == null) {
                    if (database != null) {
                        database.close();
                        database = null;
                    }
                    return null;
                }
                // The User is created before the loop and its setters overwrite fields, so with
                // several matching rows the last one wins.
                user = new User();
                int uid1 = cursor.getColumnIndex("uid");
                int remark = cursor.getColumnIndex("remark");
                int avatar = cursor.getColumnIndex("avatar");
                int sex = cursor.getColumnIndex("sex");

                int nick = cursor.getColumnIndex("nick");
                int age = cursor.getColumnIndex("age");
                int areaId = cursor.getColumnIndex("areaId");
                int sign = cursor.getColumnIndex("sign");
                int country = cursor.getColumnIndex("country");
                int city = cursor.getColumnIndex("city");
                int areaId1 = cursor.getColumnIndex("areaId");
                int privacy = cursor.getColumnIndex("privacy");

                int province = cursor.getColumnIndex("province");
                int email = cursor.getColumnIndex("email");
                int phone = cursor.getColumnIndex("phone");
                int longitude = cursor.getColumnIndex("longitude");
                int latitude = cursor.getColumnIndex("latitude");
                int type = cursor.getColumnIndex("type");
                int relationship = cursor.getColumnIndex("relationship");
                int attention = cursor.getColumnIndex("attention");
                int fans = cursor.getColumnIndex("fans");
                int charm = cursor.getColumnIndex("charm");
                int isAward = cursor.getColumnIndex("is_award");
                int contribution = cursor.getColumnIndex("contribution");
                while (cursor.moveToNext()) {
                    user.setUid(cursor.getString(uid1));
                    user.setRemark(cursor.getString(remark));
                    user.setAvatar(cursor.getString(avatar));
                    user.setSex(cursor.getString(sex));

                    user.setNick(cursor.getString(nick));
                    // Text columns that are empty or NULL default to "0" (privacy to "2") before
                    // parsing. A non-numeric value throws, and the catch returns null.
                    String ageStr = cursor.getString(age);
                    if (ageStr == null || ageStr.length() == 0) {
                        ageStr = "0";
                    }
                    user.setAge(Integer.valueOf(ageStr));
                    String areaIdStr = cursor.getString(areaId);
                    if (areaIdStr == null || areaIdStr.length() == 0) {
                        areaIdStr = "0";
                    }
                    user.setAreaId(Integer.valueOf(areaIdStr));
                    user.setSign(cursor.getString(sign));
                    String areaIdStr1 = cursor.getString(areaId1);
                    if (areaIdStr1 == null || areaIdStr1.length() == 0) {
                        areaIdStr1 = "0";
                    }
                    user.setAreaId(Integer.valueOf(areaIdStr1));
                    String privacyStr = cursor.getString(privacy);
                    if (privacyStr == null || privacyStr.length() == 0) {
                        privacyStr = "2";
                    }
                    user.setPrivacy(Integer.valueOf(privacyStr));
                    user.setCountry(cursor.getString(country));
                    user.setProvince(cursor.getString(province));
                    user.setCity(cursor.getString(city));
                    user.setEmail(cursor.getString(email));
                    user.setPhone(cursor.getString(phone));

                    String longitudeStr = cursor.getString(longitude);
                    if (longitudeStr == null || longitudeStr.length() == 0) {
                        longitudeStr = "0";
                    }
                    user.setLongitude(Double.valueOf(longitudeStr));
                    String latitudeStr = cursor.getString(latitude);
                    if (latitudeStr == null || latitudeStr.length() == 0) {
                        latitudeStr = "0";
                    }
                    user.setLatitude(Double.valueOf(latitudeStr));
                    String typeStr = cursor.getString(type);
                    if (typeStr == null || typeStr.length() == 0) {
                        typeStr = "0";
                    }
                    user.setType(Integer.valueOf(typeStr));
                    String relationshipStr = cursor.getString(relationship);
                    if (relationshipStr == null
                            || relationshipStr.length() == 0) {
                        relationshipStr = "0";
                    }
                    user.setRelationship(Integer.valueOf(relationshipStr));
                    String attentionStr = cursor.getString(attention);
                    if (attentionStr == null || attentionStr.length() == 0) {
                        attentionStr = "0";
                    }
                    user.setAttention(Integer.valueOf(attentionStr));
                    String fansStr = cursor.getString(fans);
                    if (fansStr == null || fansStr.length() == 0) {
                        fansStr = "0";
                    }
                    user.setFans(Integer.valueOf(fansStr));

                    // charm, is_award and contribution are read with getInt because
                    // saveUser(String, User) stores them as integers.
                    user.setCharm(cursor.getInt(charm));
                    user.setIsAward(cursor.getInt(isAward));
                    user.setContribution(cursor.getInt(contribution));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Returning from catch still runs finally, so the cursor and database are closed
                // on this path as well.
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            // When no row matched, the loop never ran and uid stays unset. A not-found user
            // therefore comes back as null rather than as an empty User.
            if (user.getUid() == null) {
                return null;
            }
            return user;
        }
    }

    /**
     * 通过uid获取User数据，包括自己的数据
     */
    public User getUserById(String loginUid, String uid) {
        // Same as the overload above, but the owner is the loginUid argument. A logged-in user is
        // still required even though its uid is not used in the query.
        if (KDUserManager.loginUser == null) {
            return null;
        }
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            User user = null;
            try {
                database = getBSReadableDatabase();
                // Adds the columns as in the other overload so the later getColumnIndex lookups
                // succeed.
                addColumn(database, DHBSSQLiteHelper.TABLE_CONTACT, "charm", "integer");
                addColumn(database, DHBSSQLiteHelper.TABLE_CONTACT, "is_award", "integer");
                addColumn(database, DHBSSQLiteHelper.TABLE_CONTACT, "contribution", "integer");

                cursor = database.query(DHBSSQLiteHelper.TABLE_CONTACT, null,
                        "owner=? and uid=?", new String[]{loginUid, uid}, null, null,
                        null);
                if (cursor == null) {
                    if (database != null) {
                        database.close();
                        database = null;
                    }
                    return null;
                }
                user = new User();
                int uid1 = cursor.getColumnIndex("uid");
                int remark = cursor.getColumnIndex("remark");
                int avatar = cursor.getColumnIndex("avatar");
                int sex = cursor.getColumnIndex("sex");

                int nick = cursor.getColumnIndex("nick");
                int age = cursor.getColumnIndex("age");
                int areaId = cursor.getColumnIndex("areaId");
                int sign = cursor.getColumnIndex("sign");
                int country = cursor.getColumnIndex("country");
                int city = cursor.getColumnIndex("city");
                int areaId1 = cursor.getColumnIndex("areaId");
                int privacy = cursor.getColumnIndex("privacy");

                int province = cursor.getColumnIndex("province");
                int email = cursor.getColumnIndex("email");
                int phone = cursor.getColumnIndex("phone");
                int longitude = cursor.getColumnIndex("longitude");
                int latitude = cursor.getColumnIndex("latitude");
                int type = cursor.getColumnIndex("type");
                int relationship = cursor.getColumnIndex("relationship");
                int attention = cursor.getColumnIndex("attention");
                int fans = cursor.getColumnIndex("fans");
                int charm = cursor.getColumnIndex("charm");
                int isAward = cursor.getColumnIndex("is_award");
                int contribution = cursor.getColumnIndex("contribution");
                // Last matching row wins, as in the other overload.
                while (cursor.moveToNext()) {
                    user.setUid(cursor.getString(uid1));
                    user.setRemark(cursor.getString(remark));
                    user.setAvatar(cursor.getString(avatar));
                    user.setSex(cursor.getString(sex));

                    user.setNick(cursor.getString(nick));
                    String ageStr = cursor.getString(age);
                    if (ageStr == null || ageStr.length() == 0) {
                        ageStr = "0";
                    }
                    user.setAge(Integer.valueOf(ageStr));
                    String areaIdStr = cursor.getString(areaId);
                    if (areaIdStr == null || areaIdStr.length() == 0) {
                        areaIdStr = "0";
                    }
                    user.setAreaId(Integer.valueOf(areaIdStr));
                    user.setSign(cursor.getString(sign));
                    String areaIdStr1 = cursor.getString(areaId1);
                    if (areaIdStr1 == null || areaIdStr1.length() == 0) {
                        areaIdStr1 = "0";
                    }
                    user.setAreaId(Integer.valueOf(areaIdStr1));
                    String privacyStr = cursor.getString(privacy);
                    if (privacyStr == null || privacyStr.length() == 0) {
                        privacyStr = "2";
                    }
                    user.setPrivacy(Integer.valueOf(privacyStr));
                    user.setCountry(cursor.getString(country));
                    user.setProvince(cursor.getString(province));
                    user.setCity(cursor.getString(city));
                    user.setEmail(cursor.getString(email));
                    user.setPhone(cursor.getString(phone));

                    String longitudeStr = cursor.getString(longitude);
                    if (longitudeStr == null || longitudeStr.length() == 0) {
                        longitudeStr = "0";
                    }
                    user.setLongitude(Double.valueOf(longitudeStr));
                    String latitudeStr = cursor.getString(latitude);
                    if (latitudeStr == null || latitudeStr.length() == 0) {
                        latitudeStr = "0";
                    }
                    user.setLatitude(Double.valueOf(latitudeStr));
                    String typeStr = cursor.getString(type);
                    if (typeStr == null || typeStr.length() == 0) {
                        typeStr = "0";
                    }
                    user.setType(Integer.valueOf(typeStr));
                    String relationshipStr = cursor.getString(relationship);
                    if (relationshipStr == null
                            || relationshipStr.length() == 0) {
                        relationshipStr = "0";
                    }
                    user.setRelationship(Integer.valueOf(relationshipStr));
                    String attentionStr = cursor.getString(attention);
                    if (attentionStr == null || attentionStr.length() == 0) {
                        attentionStr = "0";
                    }
                    user.setAttention(Integer.valueOf(attentionStr));
                    String fansStr = cursor.getString(fans);
                    if (fansStr == null || fansStr.length() == 0) {
                        fansStr = "0";
                    }
                    user.setFans(Integer.valueOf(fansStr));

                    user.setCharm(cursor.getInt(charm));
                    user.setIsAward(cursor.getInt(isAward));
                    user.setContribution(cursor.getInt(contribution));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            // Null when no row matched owner loginUid and uid.
            if (user.getUid() == null) {
                return null;
            }
            return user;
        }
    }

    /**
     * 好友列表
     */
    public void saveUser(String owner, DhKdMessenger.KDUserInfo user) {
        // Upserts a contact from a KDUserInfo, keyed by owner plus the user's account, which is
        // stored as uid.
        if (user == null) {
            return;
        }
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();

                ContentValues cv = new ContentValues();
                // Only the columns placed in cv change on update. age, email, longitude, latitude,
                // privacy and the three columns added by addColumn keep their stored values.
                cv.put("nick", user.getNick());

                cv.put("sex", user.getSex());
                cv.put("avatar", user.getAvatar());
                cv.put("sign", user.getSign());
                cv.put("country", user.getCountry());

                cv.put("province", user.getProvince());
                cv.put("city", user.getCity());
                cv.put("phone", user.getPhone());
                cv.put("type", user.getType());

                cv.put("relationship", user.getRelationship());
                cv.put("attention", user.getAttention());
                cv.put("fans", user.getFans());
                cv.put("remark", user.getRemark());
                // An areaId of 0 is not written, so an existing area survives an update with 0,
                // and a new row leaves the column unset.
                if (user.getAreaId() != 0) {
                    cv.put("areaId", "" + user.getAreaId());
                }

                cursor = database.query(DHBSSQLiteHelper.TABLE_CONTACT, null,
                        "owner=? and uid=?",
                        new String[]{owner, user.getAccount()}, null, null,
                        null);
                // getCount() > 0 means the row exists and only cv's columns change. Otherwise
                // owner and uid are added so the inserted row can be found later.
                if (cursor.getCount() > 0) {
                    database.update(DHBSSQLiteHelper.TABLE_CONTACT, cv,
                            "owner=? and uid=?",
                            new String[]{owner, user.getAccount()});
                } else {
                    cv.put("owner", owner);
                    cv.put("uid", user.getAccount());
                    database.insert(DHBSSQLiteHelper.TABLE_CONTACT, null, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 好友列表
     */
    public void saveUser(String owner, User user) {
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();

                // The columns must exist before cv includes them; otherwise the update or insert
                // below would fail on an unknown column.
                addColumn(database, DHBSSQLiteHelper.TABLE_CONTACT, "charm", "integer");
                addColumn(database, DHBSSQLiteHelper.TABLE_CONTACT, "is_award", "integer");
                addColumn(database, DHBSSQLiteHelper.TABLE_CONTACT, "contribution", "integer");

                ContentValues cv = new ContentValues();
                cv.put("nick", user.getNick());

                cv.put("sex", user.getSex());
                cv.put("avatar", user.getAvatar());
                // Age is stored as text, for example 23 becomes "23". getUserById parses it back,
                // with empty mapped to 0.
                cv.put("age", "" + user.getAge());
                cv.put("sign", user.getSign());

                cv.put("country", user.getCountry());
                cv.put("province", user.getProvince());
                cv.put("city", user.getCity());
                cv.put("email", user.getEmail());

                cv.put("phone", user.getPhone());
                // Longitude and latitude go in as doubles, while readers use getString and parse
                // them with Double.valueOf.
                cv.put("longitude", user.getLongitude());
                cv.put("latitude", user.getLatitude());

                cv.put("type", user.getType());
                cv.put("relationship", user.getRelationship());
                cv.put("attention", user.getAttention());
                cv.put("fans", user.getFans());
                cv.put("remark", user.getRemark());
                cv.put("charm", user.getCharm());
                cv.put("is_award", user.getIsAward());
                cv.put("contribution", user.getContribution());
                // A zero areaId leaves the stored area alone, as in the KDUserInfo overload.
                if (user.getAreaId() != 0) {
                    cv.put("areaId", "" + user.getAreaId());
                }
                // A privacy of -1 means "not supplied": the stored value is kept, and on insert
                // the column stays unset. getUserById then reads that empty value as privacy 2.
                if(user.getPrivacy() != -1){
                    cv.put("privacy", "" + user.getPrivacy());
                }

                cursor = database.query(DHBSSQLiteHelper.TABLE_CONTACT, null,
                        "owner=? and uid=?",
                        new String[]{owner, user.getUid()}, null, null,
                        null);
                // getCount() > 0 picks update for an existing owner/uid row, else insert with
                // owner and uid added.
                if (cursor.getCount() > 0) {
                    database.update(DHBSSQLiteHelper.TABLE_CONTACT, cv,
                            "owner=? and uid=?",
                            new String[]{owner, user.getUid()});
                } else {
                    cv.put("owner", owner);
                    cv.put("uid", user.getUid());
                    database.insert(DHBSSQLiteHelper.TABLE_CONTACT, null, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 更新联系人信息，昵称或头像变化时同步更新最近交谈
     */
    public void updateUser(String userGroup, String uid, ContentValues cv) {
        // Writes cv to the contact row, then copies the same cv to the recent-chat row when it
        // carries a nick or an avatar key, so both lists show the change.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                // The contact update runs first. If the recent-chat update below throws, for
                // example because cv holds a column that table lacks, the contact change has
                // already been applied.
                database.update(DHBSSQLiteHelper.TABLE_CONTACT, cv,
                        "owner=? and uid = ?", new String[]{userGroup, uid});
                // The nick and avatar branches perform the same update. Either key alone is enough
                // to propagate the whole cv.
                if (cv.containsKey(ParamCode.NICK.name)) {
                    database.update(DHBSSQLiteHelper.TABLE_RESENTLY_TALK,
                            cv, "owner=? and uid = ?",
                            new String[]{userGroup, uid});
                } else if (cv.containsKey(ParamCode.AVATAR.name)) {
                    database.update(DHBSSQLiteHelper.TABLE_RESENTLY_TALK,
                            cv, "owner=? and uid = ?",
                            new String[]{userGroup, uid});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 保存新朋友（被人点名加朋友）
     */
    public boolean saveNewFriend(String uid, NewFriend newFriend) {
        // Null owner or request is rejected with false.
        if (uid == null || newFriend == null) {
            return false;
        }
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            boolean result = false;
            try {
                database = getBSWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("nick", newFriend.getNick());
                cv.put("avatar", newFriend.getAvatar());
                cv.put("time", "" + newFriend.getTime());
                cv.put("word", newFriend.getWord());
                cv.put("flag", "" + newFriend.getFlag());

                cv.put("remark", newFriend.getRemark());
                // This table's column is spelled "areaid" in lower case. getNewFriendList reads it
                // with that spelling.
                cv.put("areaid", "" + newFriend.getAreaId());
                cv.put("sign", newFriend.getSign());
                cv.put("province", newFriend.getProvince());
                cv.put("city", newFriend.getCity());

                // 检查是否已存在该新朋友记录
                cursor = database.query(DHBSSQLiteHelper.TABLE_NEW_FRIEND,
                        null, "owner=? and uid=?",
                        new String[]{uid, newFriend.getUid()}, null,
                        null, null);

                // Returns true only when a new request row was inserted. Refreshing an existing
                // request returns false, so callers can tell a first request from a repeat.
                if (cursor.getCount() > 0) {
                    database.update(DHBSSQLiteHelper.TABLE_NEW_FRIEND, cv,
                            "owner=? and uid=?",
                            new String[]{uid, newFriend.getUid()});
                } else {
                    cv.put("owner", uid);
                    cv.put("uid", newFriend.getUid());
                    database.insert(DHBSSQLiteHelper.TABLE_NEW_FRIEND, null,
                            cv);
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return result;
        }
    }

    /**
     * 保存新朋友（被人点名加朋友）
     */
    public boolean saveAddFriend(String uid, DhKdMessenger.AddFriend newFriend) {
        // Null owner or message is rejected with false.
        if (uid == null || newFriend == null) {
            return false;
        }

        // The user info is taken once before locking. Its fields fill every column except time and
        // word, which come from the AddFriend message itself.
        DhKdMessenger.KDUserInfo userInfo = newFriend.getUser();
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            boolean result = false;
            try {
                database = getBSWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("nick", userInfo.getNick());
                cv.put("avatar", userInfo.getAvatar());
                cv.put("time", "" + newFriend.getTime());
                cv.put("word", newFriend.getContent());
                // Requests stored through this path always get flag "1".
                cv.put("flag", "" + 1);

                cv.put("remark", userInfo.getRemark());
                cv.put("areaid", "" + userInfo.getAreaId());
                cv.put("sign", userInfo.getSign());
                cv.put("province", userInfo.getProvince());
                cv.put("city", userInfo.getCity());

                // 检查是否已存在该新朋友记录
                cursor = database.query(DHBSSQLiteHelper.TABLE_NEW_FRIEND,
                        null, "owner=? and uid=?",
                        new String[]{uid, newFriend.getUser().getAccount()}, null,
                        null, null);

                if (cursor.getCount() > 0) {
                    cursor.close();
                    // A second query narrows to rows already flagged 1. The concatenated selection
                    // reads "owner=? and uid=?and flag=1", which SQLite tokenizes correctly.
                    cursor = database.query(DHBSSQLiteHelper.TABLE_NEW_FRIEND,
                            null, "owner=? and uid=?" + "and flag" + "="  + "1",
                            new String[]{uid, newFriend.getUser().getAccount()}, null,
                            null, null);
                    // A request already flagged 1 is left untouched and the method returns false.
                    if (cursor.getCount() > 0) {
                    } else {
                        // A row with a different flag is overwritten with this request's data and
                        // flag "1", and true is returned.
                        database.update(DHBSSQLiteHelper.TABLE_NEW_FRIEND, cv,
                                "owner=? and uid=?",
                                new String[]{uid, newFriend.getUser().getAccount()});
                        result = true;
                    }
                } else {
                    // First request from this account: owner and uid are added and the row is
                    // inserted, returning true.
                    cv.put("owner", uid);
                    cv.put("uid", newFriend.getUser().getAccount());
                    database.insert(DHBSSQLiteHelper.TABLE_NEW_FRIEND, null,
                            cv);
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return result;
        }
    }

    /**
     * 保存新朋友（我点名他加朋友）
     */
    public void saveNewFriendIAdd(String uid, NewFriend newFriend) {
        // Same upsert as saveNewFriend, but into the table of requests the owner sent. There is no
        // null check and no result.
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("nick", newFriend.getNick());
                cv.put("avatar", newFriend.getAvatar());
                cv.put("time", "" + newFriend.getTime());
                cv.put("word", newFriend.getWord());
                cv.put("flag", "" + newFriend.getFlag());

                cv.put("remark", newFriend.getRemark());
                cv.put("areaid", "" + newFriend.getAreaId());
                cv.put("sign", newFriend.getSign());
                cv.put("province", newFriend.getProvince());
                cv.put("city", newFriend.getCity());

                // 检查是否已存在该新朋友记录
                cursor = database.query(DHBSSQLiteHelper.TABLE_NEW_FRIEND_IAdd,
                        null, "owner=? and uid=?",
                        new String[]{uid, newFriend.getUid()}, null,
                        null, null);

                if (cursor.getCount() > 0) {
                    database.update(DHBSSQLiteHelper.TABLE_NEW_FRIEND_IAdd, cv,
                            "owner=? and uid=?",
                            new String[]{uid, newFriend.getUid()});
                } else {
                    cv.put("owner", uid);
                    cv.put("uid", newFriend.getUid());
                    database.insert(DHBSSQLiteHelper.TABLE_NEW_FRIEND_IAdd, null, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 通过uid获取新朋友数据
     */
    public NewFriend getNewFriend(String owner,String uid) {
        // The object is rebuilt on each row, so the last matching row wins, and null means no row.
        // If parsing time or flag throws, the partly filled object is still returned.
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            NewFriend newFriend = null;
            try {
                database = getBSWritableDatabase();
                cursor = database.query(DHBSSQLiteHelper.TABLE_NEW_FRIEND, null,
                        "owner=? and uid=?", new String[]{owner, uid}, null, null,
                        null);
                while (cursor.moveToNext()) {
                    newFriend = new NewFriend();
                    newFriend.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    newFriend.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                    newFriend.setNick(cursor.getString(cursor.getColumnIndex("nick")));
                    newFriend.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    // time and flag are stored as text and parsed here. A NULL or non-numeric
                    // value throws.
                    newFriend.setTime(Long.valueOf(cursor.getString(cursor.getColumnIndex("time"))));
                    newFriend.setWord(cursor.getString(cursor.getColumnIndex("word")));
                    newFriend.setFlag(Integer.valueOf(cursor.getString(cursor.getColumnIndex("flag"))));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return newFriend;
        }
    }

    /**
     * Reads only the first matching row. Null when there is no row or when any field fails to
     * parse.
     */
    public NewFriend getNewFriendIAdd(String owner, String uid) {
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                cursor = database.query(DHBSSQLiteHelper.TABLE_NEW_FRIEND_IAdd, null,
                        "owner=? and uid=?", new String[]{owner, uid}, null, null,
                        null);
                if (!cursor.moveToNext()) {
                    return null;
                }
                NewFriend newFriend = new NewFriend();
                newFriend.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                newFriend.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                newFriend.setNick(cursor.getString(cursor.getColumnIndex("nick")));
                newFriend.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                newFriend.setTime(Long.valueOf(cursor.getString(cursor.getColumnIndex("time"))));
                newFriend.setWord(cursor.getString(cursor.getColumnIndex("word")));
                newFriend.setFlag(Integer.valueOf(cursor.getString(cursor.getColumnIndex("flag"))));
                return newFriend;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return null;
        }
    }

    /**
     * 忽略他对你的好友申请
     */
    public int ignoreNewFriendRequest(String owner,String uid) {
        // Returns the number of deleted request rows: 0 when none matched or the delete failed,
        // which lets the caller tell whether anything was ignored.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            int row = 0;
            try {
                database = getBSWritableDatabase();
                row = database.delete(
                        DHBSSQLiteHelper.TABLE_NEW_FRIEND,
                        "owner=? and uid=?",
                        new String[]{owner, uid});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
            return row;
        }
    }

    /**
     * 清空自己的新朋友（好友申请）记录
     */
    public void clearNewFriendRequest(String owner) {
        // Removes every received request for this owner. Sent requests are untouched.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                database.delete(DHBSSQLiteHelper.TABLE_NEW_FRIEND,
                        "owner=?", new String[]{owner});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 清空自己发出的好友申请记录
     */
    public void clearNewFriendIAddRequest(String owner) {
        // Removes every request this owner sent. Received requests are untouched.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                database.delete(DHBSSQLiteHelper.TABLE_NEW_FRIEND_IAdd,
                        "owner=?", new String[]{owner});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 删除好友
     *
     * @param loginUid
     * @param uid
     */
    public void deleteFriend(String loginUid , String uid) {
        // Deletes the contact, then the recent-chat entry, then the chat history for the pair.
        // They are not in a transaction, so an exception in one step skips the steps after it.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                database.delete(DHBSSQLiteHelper.TABLE_CONTACT,
                        "owner=? and uid=?", new String[]{loginUid, uid});
                database.delete(
                        DHBSSQLiteHelper.TABLE_RESENTLY_TALK,
                        "owner=? and uid=?", new String[]{loginUid, uid});
                database.delete(
                        DHBSSQLiteHelper.TABLE_CHAT_RECORD,
                        "owner=? and uid=?", new String[]{loginUid, uid});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }
    /**
     * 删除全部好友
     *
     * @param loginUid
     */
    public void deleteAllFriend(String loginUid) {
        // Only contact rows are deleted. Recent chats and chat history for this owner remain.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                database.delete(DHBSSQLiteHelper.TABLE_CONTACT,
                        "owner=? ", new String[]{loginUid});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 从联系人中删除用户
     *
     * @param owner
     * @param uid
     */
    public void removeFromContact(String owner, String uid) {
        // Only the contact row is removed. Unlike deleteFriend, the recent-chat entry and history
        // remain.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                database.delete(DHBSSQLiteHelper.TABLE_CONTACT,
                        "owner=? and uid=?", new String[]{owner, uid});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 清空联系人的所有数据
     *
     * @param owner
     */
    public void clearContact(String owner) {
        // Deletes every contact row of this owner.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                database.delete(DHBSSQLiteHelper.TABLE_CONTACT,
                        "owner=?", new String[]{owner});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 从最近交谈中删除用户
     *
     * @param owner
     * @param uid
     */
    public void removeFromResentlyTalk(String owner, String uid) {
        // Only the recent-chat entry goes. The chat history for the pair stays.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                database.delete(DHBSSQLiteHelper.TABLE_RESENTLY_TALK,
                        "owner=? and uid=?", new String[]{owner, uid});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 清空最近交谈的所有数据
     *
     * @param uid
     */
    public void clearResentlyTalk(String uid) {
        // Here the parameter is the owner, and every recent-chat row of that owner is deleted.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                database.delete(DHBSSQLiteHelper.TABLE_RESENTLY_TALK,
                        "owner=?", new String[]{uid});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 删除最近聊天记录中某一个人聊天记录
     *
     * @param owner
     * @param uid
     */
    public void removeFromChatRecord(String owner, String uid) {
        // Deletes the whole message history between owner and uid.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                database.delete(DHBSSQLiteHelper.TABLE_CHAT_RECORD,
                        "owner=? and uid=?", new String[]{owner, uid});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 清空用户最近的聊天记录
     *
     * @param owner
     */
    public void clearChatRecord(String owner) {
        // Deletes every stored message of this owner, across all conversations.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                database.delete(DHBSSQLiteHelper.TABLE_CHAT_RECORD,
                        "owner=?", new String[]{owner});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 清空用户与某人的消息记录
     *
     * @param user1
     * @param user2
     */
    public void clearChatRecord(String user1, String user2) {
        // Same delete as removeFromChatRecord, with user1 as owner and user2 as uid.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                database.delete(
                        DHBSSQLiteHelper.TABLE_CHAT_RECORD,
                        "owner=? and uid=?",
                        new String[]{user1, user2});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////
    // 新朋友 数据库
    // ////////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 获取新朋友
     *
     * @param uid
     * @return
     */
    public List<NewFriend> getNewFriendList(String uid) {
        // Lists received requests, newest time first. The list exists before the query, so a
        // failure returns the rows read so far rather than null.
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            List<NewFriend> newFriendList = null;

            try {
                database = getBSWritableDatabase();
                newFriendList = new ArrayList<NewFriend>();
                cursor = database.query(DHBSSQLiteHelper.TABLE_NEW_FRIEND,
                        null, "owner=?", new String[]{uid}, null, null,
                        "time desc");
                while (cursor.moveToNext()) {
                    NewFriend newFriend = new NewFriend();
                    newFriend.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    newFriend.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                    newFriend.setNick(cursor.getString(cursor.getColumnIndex("nick")));
                    newFriend.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    // time and flag are parsed from text. A bad value stops the loop, and the list
                    // built so far is returned.
                    newFriend.setTime(Long.valueOf(cursor.getString(cursor.getColumnIndex("time"))));
                    newFriend.setWord(cursor.getString(cursor.getColumnIndex("word")));
                    newFriend.setFlag(Integer.valueOf(cursor.getString(cursor.getColumnIndex("flag"))));

                    // An empty or NULL areaid defaults to 0 before parsing.
                    String areaIdStr = cursor.getString(cursor.getColumnIndex("areaid"));
                    if (areaIdStr == null || areaIdStr.length() == 0) {
                        areaIdStr = "0";
                    }
                    newFriend.setAreaId(Integer.valueOf(areaIdStr));
                    newFriend.setSign(cursor.getString(cursor.getColumnIndex("sign")));
                    newFriend.setProvince(cursor.getString(cursor.getColumnIndex("province")));
                    newFriend.setCity(cursor.getString(cursor.getColumnIndex("city")));
                    newFriendList.add(newFriend);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return newFriendList;
        }
    }

    /**
     * 获取我发出好友申请的新朋友
     *
     * @param uid
     * @return
     */
    public List<NewFriend> getNewFriendIAddList(String uid) {
        // Same mapping as getNewFriendList, applied to the table of requests the owner sent.
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            List<NewFriend> newFriendList = null;

            try {
                database = getBSWritableDatabase();
                newFriendList = new ArrayList<NewFriend>();
                cursor = database.query(DHBSSQLiteHelper.TABLE_NEW_FRIEND_IAdd,
                        null, "owner=?", new String[]{uid}, null, null,
                        "time desc");
                while (cursor.moveToNext()) {
                    NewFriend newFriend = new NewFriend();
                    newFriend.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    newFriend.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
                    newFriend.setNick(cursor.getString(cursor.getColumnIndex("nick")));
                    newFriend.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
                    newFriend.setTime(Long.valueOf(cursor.getString(cursor.getColumnIndex("time"))));
                    newFriend.setWord(cursor.getString(cursor.getColumnIndex("word")));
                    newFriend.setFlag(Integer.valueOf(cursor.getString(cursor.getColumnIndex("flag"))));

                    String areaIdStr = cursor.getString(cursor.getColumnIndex("areaid"));
                    if (areaIdStr == null || areaIdStr.length() == 0) {
                        areaIdStr = "0";
                    }
                    newFriend.setAreaId(Integer.valueOf(areaIdStr));
                    newFriend.setSign(cursor.getString(cursor.getColumnIndex("sign")));
                    newFriend.setProvince(cursor.getString(cursor.getColumnIndex("province")));
                    newFriend.setCity(cursor.getString(cursor.getColumnIndex("city")));
                    newFriendList.add(newFriend);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return newFriendList;
        }
    }

    /**
     * 修改来自于某人的好友请求状态，已接受与否
     */
    public void updateNewFriendFlag(String owner, String friendID, int flag) {
        // Stores the flag as text: 2 becomes "2". It is parsed back with Integer.valueOf when
        // requests are read. A pair with no row is left unchanged.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("flag", "" + flag);
                database.update(DHBSSQLiteHelper.TABLE_NEW_FRIEND,
                        cv, "owner=? and uid=?",
                        new String[]{owner, friendID});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 修改我发给某人的好友请求状态，已接受与否
     */
    public void updateNewFriendIAddFlag(String owner, String userId, int flag) {
        // Same text-encoded flag update, applied to a sent request.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("flag", "" + flag);
                database.update(
                        DHBSSQLiteHelper.TABLE_NEW_FRIEND_IAdd, cv,
                        "owner=? and uid=?",
                        new String[]{owner, userId});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////////
    // 聊天记录 数据库
    // ////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 更新消息发送状态
     */
    public void updateMessageState(String owner, String other, String msgId, String time) {
        // Marks a message flag "1" and sets its time. The match is on owner and msgid.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("flag", "1");
                cv.put("time", time);
                database.update(DHBSSQLiteHelper.TABLE_CHAT_RECORD,
                        cv, "owner=? and msgid=?",
                        new String[]{owner, msgId});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 删除一条聊天记录
     */
    public void deleteOneChatRecord(String owner, String other, String recordID) {
        // Deletes a single message, identified by owner, conversation uid and msgid together.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                database.delete(DHBSSQLiteHelper.TABLE_CHAT_RECORD,
                        "owner=? and uid=? and msgid=?", new String[]{owner, other, recordID});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 保存聊天内容
     */
    public void saveChatMessage(String other, OneRecordEntity oneRecord) {
        // Always inserts; there is no duplicate check, so saving the same message twice stores two
        // rows.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("owner", oneRecord.getOwner());
                cv.put("uid", other);

                // The key is spelled "msgId" while selections elsewhere use "msgid". SQLite
                // compares column names case-insensitively, so both refer to one column.
                cv.put("msgId", oneRecord.getMsgId());
                cv.put("sender", oneRecord.getSender());
                cv.put("sendertype", oneRecord.getSenderType());

                cv.put("receiver", oneRecord.getReceiver());
                cv.put("receivertype", oneRecord.getReceiverType());
                cv.put("contenttype", oneRecord.getContentType());

                cv.put("content", oneRecord.getContent());
                cv.put("time", oneRecord.getTime());
                // flag is stored as text here, and getChatRecordByUid parses it with
                // Integer.valueOf.
                cv.put("flag", "" + oneRecord.getFlag());
                database.insert(DHBSSQLiteHelper.TABLE_CHAT_RECORD, null, cv);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 收到消息回执后，将数据库中该消息标记为已发送
     *
     * @param other
     * @param sender
     * @param receiver
     * @param messageIdentify
     */
    public void ackSendMessage(String other, String sender,
                               String receiver, String messageIdentify) {
        // Marks one sent message as acknowledged. The owner comes from KDUserManager.loginUser,
        // and all five columns must match for the row to change.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("flag", 1);

                database.update(
                        DHBSSQLiteHelper.TABLE_CHAT_RECORD, cv,
                        "owner=? and uid=? and sender=? and receiver=? and msgid=?",
                        new String[]{KDUserManager.loginUser.getUid(), other, sender,
                                receiver, messageIdentify});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 获取与某好友的聊天记录
     *
     * @param other
     * @return
     */
    public List<OneRecordEntity> getChatRecordByUid(String uid,
                                                    String other, int recordNumber) {
        // Returns one page of at most 20 messages for the pair, newest first, starting
        // recordNumber rows from the newest.
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            List<OneRecordEntity> recordList = null;

            try {
                recordList = new ArrayList<OneRecordEntity>();
                database = getBSWritableDatabase();
                // The limit string is "offset,count": recordNumber 40 gives "40,20", which returns
                // the 41st to 60th newest messages.
                cursor = database.query(DHBSSQLiteHelper.TABLE_CHAT_RECORD,
                        null, "owner=? and uid= ?", new String[]{uid, other},
                        null, null, "time desc", "" + recordNumber + ",20");

                int senderIndex = cursor.getColumnIndex("sender");
                int msgId = cursor.getColumnIndex("msgid");
                int senderType = cursor.getColumnIndex("sendertype");
                int receiver = cursor.getColumnIndex("receiver");
                int receiverType = cursor.getColumnIndex("receivertype");
                int contentType = cursor.getColumnIndex("contenttype");
                int content = cursor.getColumnIndex("content");
                int time = cursor.getColumnIndex("time");
                int flag = cursor.getColumnIndex("flag");
                while (cursor.moveToNext()) {
                    OneRecordEntity oneRecord = new OneRecordEntity();
                    oneRecord.setSender(cursor.getString(senderIndex));
                    // sendertype, receivertype, contenttype and flag are parsed from text. A bad
                    // value ends the loop, and the messages collected so far are returned.
                    oneRecord.setSenderType((Integer.valueOf(cursor
                            .getString(senderType))));
                    oneRecord.setReceiver(cursor.getString(receiver));
                    oneRecord.setReceiverType((Integer.valueOf(cursor
                            .getString(receiverType))));

                    oneRecord.setContentType((Integer.valueOf(cursor
                            .getString(contentType))));
                    oneRecord.setContent(cursor.getString(content));
                    oneRecord.setTime(cursor.getString(time));
                    oneRecord.setFlag(Integer.valueOf(cursor.getString(flag)));
                    String msgID = cursor.getString(msgId);
                    oneRecord.setMsgId(msgID);
                    // Rows without a msgid are skipped, so the page can hold fewer than 20 entries
                    // even when more rows exist.
                    if (msgID != null) {
                        recordList.add(oneRecord);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return recordList;
        }
    }

    /**
     * 删除本地数据库涂鸦动态
     *
     * @param owner
     */
    public void clearGraffitiDynamic(String owner) {
        // A null or whitespace-only owner is rejected, so a delete with a blank owner never runs.
        if (owner == null || owner.trim().length() <= 0) {
            return;
        }
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                database.delete(DHBSSQLiteHelper.TABLE_GRAFFITI_DYNAMIC,
                        "owner=?", new String[]{owner});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 删除本地数据库涂鸦动态
     *
     * @param owner
     * @param commentID
     */
    public void deleteGraffitiDynamic(String owner, String commentID) {
        // Removes one graffiti entry, identified by owner and commentid.
        synchronized (bslock) {
            SQLiteDatabase database = null;

            try {
                database = getBSWritableDatabase();
                database.delete(DHBSSQLiteHelper.TABLE_GRAFFITI_DYNAMIC,
                        "owner=? and commentid=?", new String[]{owner, commentID});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 保存涂鸦动态信息
     */
    public void saveGraffitiDynamic(GraffitiDynamicEntity graffitiDynamicEntity) {
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();

                // Adds the newer image and emojiUrl columns if absent before cv writes them.
                addColumn(database, DHBSSQLiteHelper.TABLE_GRAFFITI_DYNAMIC, "image", "varchar");
                addColumn(database, DHBSSQLiteHelper.TABLE_GRAFFITI_DYNAMIC, "emojiUrl", "varchar");

                // 清除过期未删的数据(约过期半年)
                long timeLine = System.currentTimeMillis() - 15552000000L;
                // The cutoff is now minus 15552000000 ms, which is 180 days of 86,400,000 ms each.
                // Rows with an older time are deleted on every save before the new row goes in.
                database.delete(DHBSSQLiteHelper.TABLE_GRAFFITI_DYNAMIC, "time<?",
                        new String[]{String.valueOf(timeLine)});
                KDLog.i(TAG, " saveGraffitiDynamic() -> delete 过期数据 成功  timeLine=" + timeLine);

                ContentValues cv = new ContentValues();
                cv.put("owner", graffitiDynamicEntity.owner);
                cv.put("graffitiid", graffitiDynamicEntity.graffitiid);
                cv.put("commentid", graffitiDynamicEntity.commentid);
                cv.put("uid", graffitiDynamicEntity.uid);
                cv.put("nick", graffitiDynamicEntity.nick);

                cv.put("avatar", graffitiDynamicEntity.avatar);
                cv.put("comment", graffitiDynamicEntity.comment);
                // The boolean is stored as "true" or "false" text. getGraffitiDynamicList treats
                // only the exact string "true" as a reply.
                cv.put("isreply", graffitiDynamicEntity.isreply ? "true" : "false");
                // time is stored as the decimal text of the long. The purge above compares it
                // against the cutoff, also given as text.
                cv.put("time", "" + graffitiDynamicEntity.time);
                cv.put("image", graffitiDynamicEntity.image);

                cv.put("emojiUrl", graffitiDynamicEntity.emojiUrl);

                database.insert(DHBSSQLiteHelper.TABLE_GRAFFITI_DYNAMIC, null, cv);
            } catch (Exception e) {
                e.printStackTrace();
                KDLog.e(TAG, " saveGraffitiDynamic() -> catch error::" + e.getMessage());
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    //查询本地数据库涂鸦动态，page从0开始
    public List<GraffitiDynamicEntity> getGraffitiDynamicList(int page, int pageSize) {
        // Returns one page of graffiti entries for KDUserManager.loginUser, newest first. Each
        // read also purges entries older than the 180-day cutoff.
        synchronized (bslock) {
            Cursor cursor = null;
            List<GraffitiDynamicEntity> dynamicList = null;
            SQLiteDatabase database = null;
            try {
                dynamicList = new ArrayList<GraffitiDynamicEntity>();
                database = getBSReadableDatabase();

                // The columns are added here too, because a read can happen before any save has
                // created them.
                addColumn(database, DHBSSQLiteHelper.TABLE_GRAFFITI_DYNAMIC, "image", "varchar");
                addColumn(database, DHBSSQLiteHelper.TABLE_GRAFFITI_DYNAMIC, "emojiUrl", "varchar");

                // 清除过期未删的数据(约过期半年)
                long timeLine = System.currentTimeMillis() - 15552000000L;
                // Same 180-day purge as in saveGraffitiDynamic, so old rows disappear even when
                // nothing new is saved.
                database.delete(DHBSSQLiteHelper.TABLE_GRAFFITI_DYNAMIC, "time<?",
                        new String[]{String.valueOf(timeLine)});
                KDLog.i(TAG, " getGraffitiDynamicList() -> delete 过期数据 成功 timeline=" + timeLine);

                // page counts from 0: page 2 with pageSize 15 gives the limit "30,15", which is
                // the 31st to 45th newest rows.
                cursor = database.query(DHBSSQLiteHelper.TABLE_GRAFFITI_DYNAMIC,
                        new String[]{"graffitiid", "commentid", "uid",
                                "nick", "avatar", "comment",
                                "isreply", "time", "image", "emojiUrl"},
                        "owner=\"" + KDUserManager.loginUser.getUid() + "\"", null,
                        null, null, "time desc", page * pageSize + "," + pageSize);
                if (cursor == null) {
                    return dynamicList;
                }
                int graffitiid = cursor.getColumnIndex("graffitiid");
                int commentid = cursor.getColumnIndex("commentid");
                int uid = cursor.getColumnIndex("uid");
                int nick = cursor.getColumnIndex("nick");

                int avatar = cursor.getColumnIndex("avatar");
                int comment = cursor.getColumnIndex("comment");
                int isreply = cursor.getColumnIndex("isreply");
                int time = cursor.getColumnIndex("time");
                int image = cursor.getColumnIndex("image");

                int emojiUrl = cursor.getColumnIndex("emojiUrl");

                while (cursor.moveToNext()) {
                    GraffitiDynamicEntity dynamic = new GraffitiDynamicEntity();
                    // owner is not selected from the table; it is filled from loginUser, the same
                    // value the selection filtered on.
                    dynamic.owner = KDUserManager.loginUser.getUid();
                    dynamic.graffitiid = cursor.getString(graffitiid);
                    dynamic.commentid = cursor.getString(commentid);
                    dynamic.uid = cursor.getString(uid);
                    dynamic.nick = cursor.getString(nick);

                    dynamic.avatar = cursor.getString(avatar);
                    dynamic.comment = cursor.getString(comment);
                    String isReplyStr = cursor.getString(isreply);
                    // Only "true" sets the flag. Any other text leaves the field as the entity had
                    // it, and a NULL value throws.
                    if (isReplyStr.equals("true")) {
                        dynamic.isreply = true;
                    }

                    String timeStr = cursor.getString(time);
                    // A value shorter than 11 characters gains three zeros, so a 10-digit time
                    // becomes 13 digits. A NULL time throws here.
                    if (timeStr.length() < 11) {
                        timeStr += "000"; // 秒级时间戳补成毫秒
                    }
                    dynamic.time = Long.valueOf(timeStr);
                    dynamic.image = cursor.getString(image);
                    dynamic.emojiUrl = cursor.getString(emojiUrl);
                    dynamicList.add(dynamic);
                }
            } catch (Exception e) {
                e.printStackTrace();
                KDLog.e(TAG, "getGraffitiDynamicList() -> catch error::" + e.getMessage());
                // Unlike most list readers here, a failure returns null rather than the rows
                // already built.
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return dynamicList;
        }
    }

    /** 本地缓存微梦每页条数 */
    public static final int KDWM_PAGE_SIZE = 10;

    /**
     * Creates the friend circle (微梦) tables if needed: posts, comments, praises (one row per
     * praising uid) and notices, each row kept per owner (the logged-in uid).
     */
    private void checkKDWMDatabase(SQLiteDatabase database) {
        // None of these tables has a key, so uniqueness by owner and id is kept only by the
        // delete-then-insert steps in the save methods below.
        database.execSQL("create table if not exists " + DHBSSQLiteHelper.KDWM_INFO
                + "(owner varchar, id varchar, uid varchar, type integer, content varchar, image varchar,"
                + " title varchar, link varchar, time integer, longitude varchar, latitude varchar, address varchar);");
        database.execSQL("create table if not exists " + DHBSSQLiteHelper.KDWM_COMMENT
                + "(owner varchar, id varchar, wmid varchar, uid varchar, pid varchar, content varchar,"
                + " receiver varchar, time integer);");
        database.execSQL("create table if not exists " + DHBSSQLiteHelper.KDWM_PRAISE
                + "(owner varchar, wmid varchar, uid varchar);");
        database.execSQL("create table if not exists " + DHBSSQLiteHelper.KDWM_NOTICE
                + "(owner varchar, wmid varchar, uid varchar, cmid varchar, time integer);");
    }

    /** 保存微梦（同id的旧记录被替换） */
    public void saveKDWMInfo(String owner, KDWMInfo info) {
        // Wraps the single post in a list so it goes through the same replace logic as a batch.
        List<KDWMInfo> list = new ArrayList<KDWMInfo>();
        list.add(info);
        saveKDWMInfo(owner, list);
    }

    public void saveKDWMInfo(String owner, List<KDWMInfo> list) {
        // A null owner or null list does nothing. An empty list only ensures the tables exist.
        if (owner == null || list == null) {
            return;
        }
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                checkKDWMDatabase(database);
                for (KDWMInfo info : list) {
                    // Any earlier copy of the same post for this owner is deleted before the
                    // insert, so saving a post again replaces it instead of duplicating it.
                    database.delete(DHBSSQLiteHelper.KDWM_INFO, "owner=? and id=?", new String[]{owner, info.getId()});
                    ContentValues cv = new ContentValues();
                    cv.put("owner", owner);
                    cv.put("id", info.getId());
                    cv.put("uid", info.getUid());
                    cv.put("type", info.getType());
                    cv.put("content", info.getContent());
                    // The image list is stored as JSON array text: ["a.jpg","b.jpg"] becomes the
                    // string ["a.jpg","b.jpg"], and a null list becomes "[]".
                    cv.put("image", new JSONArray(info.getImageList() == null
                            ? new ArrayList<String>() : info.getImageList()).toString());
                    cv.put("title", info.getTitle());
                    cv.put("link", info.getLink());
                    cv.put("time", info.getTime());
                    cv.put("longitude", info.getLongitude());
                    cv.put("latitude", info.getLatitude());
                    cv.put("address", info.getAddress());
                    database.insert(DHBSSQLiteHelper.KDWM_INFO, null, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /** 分页读取本地微梦，新的在前，page从0开始 */
    public List<KDWMInfo> getKDWMInfoList(String owner, int page) {
        // Page counts from 0 with KDWM_PAGE_SIZE rows per page, covering every cached post of this
        // owner.
        return queryKDWMInfo("owner=?", new String[]{owner}, page);
    }

    /** 分页读取本地缓存的某用户(uid)的微梦 */
    public List<KDWMInfo> getKDWMInfoList(String owner, String uid, int page) {
        // Same paging, but restricted to posts whose author uid matches.
        return queryKDWMInfo("owner=? and uid=?", new String[]{owner, uid}, page);
    }

    /** page为负时不分页 */
    private List<KDWMInfo> queryKDWMInfo(String selection, String[] args, int page) {
        synchronized (bslock) {
            // The list is created first and returned in every case, so callers get an empty or
            // partial list, never null.
            List<KDWMInfo> list = new ArrayList<KDWMInfo>();
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                checkKDWMDatabase(database);
                // A negative page drops the limit entirely. Page 3 gives "30,10", which is the
                // 31st to 40th newest posts.
                cursor = database.query(DHBSSQLiteHelper.KDWM_INFO, null, selection, args, null, null,
                        "time desc", page < 0 ? null : page * KDWM_PAGE_SIZE + "," + KDWM_PAGE_SIZE);
                while (cursor.moveToNext()) {
                    KDWMInfo info = new KDWMInfo();
                    info.setId(cursor.getString(cursor.getColumnIndex("id")));
                    info.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    info.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    info.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    List<String> images = new ArrayList<String>();
                    String image = cursor.getString(cursor.getColumnIndex("image"));
                    // The JSON text is parsed back into strings. A NULL column gives an empty
                    // list, and malformed JSON throws, ending the loop with the posts read so far.
                    if (image != null) {
                        JSONArray array = new JSONArray(image);
                        for (int i = 0; i < array.length(); i++) {
                            images.add(array.getString(i));
                        }
                    }
                    info.setImageList(images);
                    info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    info.setLink(cursor.getString(cursor.getColumnIndex("link")));
                    info.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    info.setLongitude(cursor.getString(cursor.getColumnIndex("longitude")));
                    info.setLatitude(cursor.getString(cursor.getColumnIndex("latitude")));
                    info.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                    list.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return list;
        }
    }

    /** 保存一条评论（同id的旧记录被替换） */
    public void saveKDWMComment(String owner, KDWMComment comment) {
        // Wraps the single comment in a list so it goes through the batch replace logic.
        List<KDWMComment> list = new ArrayList<KDWMComment>();
        list.add(comment);
        saveKDWMComment(owner, list);
    }

    public void saveKDWMComment(String owner, List<KDWMComment> list) {
        if (owner == null || list == null) {
            return;
        }
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                checkKDWMDatabase(database);
                for (KDWMComment comment : list) {
                    // Deletes any comment with the same id for this owner before inserting, so a
                    // re-saved comment replaces the old one.
                    database.delete(DHBSSQLiteHelper.KDWM_COMMENT, "owner=? and id=?", new String[]{owner, comment.getId()});
                    ContentValues cv = new ContentValues();
                    cv.put("owner", owner);
                    cv.put("id", comment.getId());
                    cv.put("wmid", comment.getWmid());
                    cv.put("uid", comment.getUid());
                    cv.put("pid", comment.getPid());
                    cv.put("content", comment.getContent());
                    cv.put("receiver", comment.getReceiver());
                    cv.put("time", comment.getTime());
                    database.insert(DHBSSQLiteHelper.KDWM_COMMENT, null, cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /**
     * 读取评论，按时间先后。where为调用者拼好的附加条件，如 "and ([wmid]='a' or [wmid]='b')"，可为空
     */
    public List<KDWMComment> getKDWMCommentList(String owner, String where) {
        // where is appended after "owner=? " without binding, so it must be empty or begin with a
        // connective such as "and ...", and its values must already be quoted.
        return queryKDWMComment("owner=? " + where, new String[]{owner});
    }

    private List<KDWMComment> queryKDWMComment(String selection, String[] args) {
        synchronized (bslock) {
            List<KDWMComment> list = new ArrayList<KDWMComment>();
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                checkKDWMDatabase(database);
                // Comments come back oldest first (time asc), the opposite of the post order.
                cursor = database.query(DHBSSQLiteHelper.KDWM_COMMENT, null, selection, args,
                        null, null, "time asc");
                while (cursor.moveToNext()) {
                    KDWMComment comment = new KDWMComment();
                    comment.setId(cursor.getString(cursor.getColumnIndex("id")));
                    comment.setWmid(cursor.getString(cursor.getColumnIndex("wmid")));
                    comment.setUid(cursor.getString(cursor.getColumnIndex("uid")));
                    comment.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                    comment.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    comment.setReceiver(cursor.getString(cursor.getColumnIndex("receiver")));
                    comment.setTime(cursor.getLong(cursor.getColumnIndex("time")));
                    list.add(comment);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return list;
        }
    }

    /** 保存赞：每条微梦的赞用户列表整体替换 */
    public void saveKDWMPraise(String owner, List<KDWMPraise> list) {
        // A null owner or null list does nothing.
        if (owner == null || list == null) {
            return;
        }
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                checkKDWMDatabase(database);
                for (KDWMPraise praise : list) {
                    // All praises for this post are deleted first, then one row per uid is
                    // inserted. An empty uid list therefore clears the post's praises.
                    database.delete(DHBSSQLiteHelper.KDWM_PRAISE, "owner=? and wmid=?", new String[]{owner, praise.getId()});
                    for (String uid : praise.getList()) {
                        ContentValues cv = new ContentValues();
                        cv.put("owner", owner);
                        cv.put("wmid", praise.getId());
                        cv.put("uid", uid);
                        database.insert(DHBSSQLiteHelper.KDWM_PRAISE, null, cv);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /** 删除这些微梦(wmid)的全部赞 */
    public void deleteKDWMPraise(String owner, List<String> wmids) {
        // Deletes every praise row of each listed post. A null owner or null list does nothing.
        if (owner == null || wmids == null) {
            return;
        }
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                checkKDWMDatabase(database);
                for (String wmid : wmids) {
                    database.delete(DHBSSQLiteHelper.KDWM_PRAISE, "owner=? and wmid=?", new String[]{owner, wmid});
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }

    /** 读取赞，每条微梦一项；where同getKDWMCommentList */
    public List<KDWMPraise> getKDWMPraiseList(String owner, String where) {
        // where follows the same rules as in getKDWMCommentList: it is appended raw after "owner=?
        // ".
        return queryKDWMPraise("owner=? " + where, new String[]{owner});
    }

    private List<KDWMPraise> queryKDWMPraise(String selection, String[] args) {
        synchronized (bslock) {
            List<KDWMPraise> list = new ArrayList<KDWMPraise>();
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                checkKDWMDatabase(database);
                // Ordering by rowid returns praises in insertion order, so each post's uids keep
                // the order saveKDWMPraise inserted them.
                cursor = database.query(DHBSSQLiteHelper.KDWM_PRAISE, new String[]{"wmid", "uid"},
                        selection, args, null, null, "rowid asc");
                while (cursor.moveToNext()) {
                    // Column 0 is wmid and column 1 is uid, following the two-name projection.
                    String wmid = cursor.getString(0);
                    KDWMPraise praise = null;
                    // Rows are grouped by wmid through a linear search of the list built so far.
                    // Rows (w1,u1), (w2,u2), (w1,u3) yield w1:[u1,u3] then w2:[u2], with groups in
                    // the order each wmid first appears.
                    for (KDWMPraise p : list) {
                        if (p.getId().equals(wmid)) {
                            praise = p;
                            break;
                        }
                    }
                    if (praise == null) {
                        praise = new KDWMPraise();
                        praise.setId(wmid);
                        list.add(praise);
                    }
                    praise.getList().add(cursor.getString(1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
            return list;
        }
    }

    /**
     * 读取通知（新的在前），并带上通知所指的本地微梦、评论和赞
     */
    public KDWMNoticeALL getKDWMNoticeALLList(String owner) {
        // Builds one result holding the owner's notices plus the posts, comments and praises they
        // point to. An error while reading notices leaves the lists with what was read.
        KDWMNoticeALL all = new KDWMNoticeALL();
        List<String> wmids = new ArrayList<String>();
        // The lock covers only the notice read. The follow-up queries below each take bslock
        // themselves, so other writes may run between them.
        synchronized (bslock) {
            Cursor cursor = null;
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                checkKDWMDatabase(database);
                cursor = database.query(DHBSSQLiteHelper.KDWM_NOTICE, null, "owner=?",
                        new String[]{owner}, null, null, "time desc");
                while (cursor.moveToNext()) {
                    KDWMNotice notice = new KDWMNotice(cursor.getString(cursor.getColumnIndex("wmid")),
                            cursor.getString(cursor.getColumnIndex("uid")),
                            cursor.getString(cursor.getColumnIndex("cmid")),
                            cursor.getLong(cursor.getColumnIndex("time")));
                    all.getKnList().add(notice);
                    // Distinct post ids are kept in first-seen order. Since notices are read
                    // newest first, the newest-referenced post comes first.
                    if (!wmids.contains(notice.getWmid())) {
                        wmids.add(notice.getWmid());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            }
        }
        // Three queries per distinct post: notices for w1, w2, w1 give wmids [w1, w2] and six
        // queries. The page value -1 removes the post limit.
        for (String wmid : wmids) {
            String[] args = new String[]{owner, wmid};
            all.getWmList().addAll(queryKDWMInfo("owner=? and id=?", args, -1));
            all.getCmList().addAll(queryKDWMComment("owner=? and wmid=?", args));
            all.getKpList().addAll(queryKDWMPraise("owner=? and wmid=?", args));
        }
        return all;
    }

    /** 清空通知 */
    public void clearKDWMNotice(String owner) {
        // Deletes every notice of this owner. The posts, comments and praises they referred to
        // stay cached.
        synchronized (bslock) {
            SQLiteDatabase database = null;
            try {
                database = getBSWritableDatabase();
                checkKDWMDatabase(database);
                database.delete(DHBSSQLiteHelper.KDWM_NOTICE, "owner=?", new String[]{owner});
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    database.close();
                }
            }
        }
    }
}
