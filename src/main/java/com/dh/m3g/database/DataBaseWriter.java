/*
 * Applies an incremental content sync to the local SQLite tables from one JSON payload. The
 * payload holds one section per table, and each section has addList, updateList and deleteList
 * arrays. updateDB parses the payload, opens one writable database and passes it to the ten
 * private section methods in a fixed order. It then stores the payload's lasttime value through
 * saveDBupdateTime and closes the database. Each section method maps short JSON keys to column
 * names, inserts the added rows, patches updated rows by their key column, and deletes the listed
 * keys in one statement. getDBUpdateTime reads the stored time back and returns "0" when none is
 * stored.
 */
package com.dh.m3g.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataBaseWriter {
	/**
	 * Source of every database handle used here; each public method below reaches the database
	 * only through getWritableDatabase, which delegates to this helper.
	 */
	DHSQLiteHelper sqliteHelper;
	
	/**
	 * Only builds the helper from the given context. Each method fetches its own database handle
	 * when it runs and closes that handle when it is done.
	 */
	public DataBaseWriter(Context context) {
		sqliteHelper = new DHSQLiteHelper(context);
	}
	
	/**
	 * Plain delegation. updateDB, saveDBupdateTime and getDBUpdateTime each call this and close
	 * the returned handle themselves, so callers who use it directly must close it too.
	 */
	public SQLiteDatabase getWritableDatabase() {
		return sqliteHelper.getWritableDatabase();
	}
	
	/**
	 * Expects a JSON object with ten section objects and a lasttime string. A section that is
	 * missing or not an object makes getJSONObject throw. That skips the section and every later
	 * one, and lasttime is not saved. Sections applied before it keep their changes. Errors inside
	 * a section are caught by that section's method and do not stop the sections after it. Because
	 * saveDBupdateTime runs last, the time is recorded only when all ten sections were reached.
	 */
	public void updateDB(String data){
		SQLiteDatabase db = getWritableDatabase();
		try {
			// If data is not a JSON object at all, this constructor throws before any table is
			// touched, and control goes straight to the catch and the close below.
			JSONObject obj = new JSONObject(data);
			//英雄
			updateHeroinfo(obj.getJSONObject("heroinfo"), db);
			//物品
			updateGoods(obj.getJSONObject("goods"), db);
			//掉落
			updateDropItem(obj.getJSONObject("dropItem"), db);
			//Boss
			updateBossInfo(obj.getJSONObject("bossInfo"), db);
			//地图
			updateGameMap(obj.getJSONObject("gameMap"), db);
			//地图中英雄信息
			updateGameMapHero(obj.getJSONObject("gameMapHero"), db);
			//更新英雄攻略
			updateHeroRaiders(obj.getJSONObject("heroRaiders"), db);
			//更新物品可合成物品
			updateItemCompose(obj.getJSONObject("itemCompose"), db);
			//更新物品售价
			updateItemSell(obj.getJSONObject("itemSell"), db);
			//更新种族帮助
			updateRacehelp(obj.getJSONObject("racehelp"), db);
			//最后保存更新时间
			saveDBupdateTime(obj.getString("lasttime"));
		} catch (JSONException e) {
			// The failure is only printed. updateDB returns normally whether or not every section
			// ran, so callers cannot tell a partial sync from a full one.
			e.printStackTrace();
		}
		// Reached on both the success and the failure path because the catch above does not
		// rethrow. This releases the handle opened at the top of the method.
		if(db != null){
			db.close();
		}
	}
	
	/**
	 * Hero rows are keyed by the uid column, which is filled from the JSON key hi. All three lists
	 * are read before the first insert, so a section missing any one of them changes nothing at
	 * all.
	 */
	private void updateHeroinfo(JSONObject array,SQLiteDatabase db){
		JSONArray addList;
		JSONArray updateList;
		JSONArray deleteList;
		try {
			addList = array.getJSONArray("addList");
			updateList = array.getJSONArray("updateList");
			deleteList = array.getJSONArray("deleteList");
			// Every key is required for an added entry. The first missing key throws, stops the
			// remaining inserts and returns from the method, so this section's update and delete
			// lists are never processed. Rows inserted before the bad entry stay in the table.
			for(int i = 0;i<addList.length();i++){
				JSONObject obj = addList.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("uid", obj.getString("hi"));
				values.put("name", obj.getString("hn"));
		        values.put("title", obj.getString("ht"));
		        values.put("country", obj.getString("hc"));
		        values.put("nation", obj.getString("ha"));
		        values.put("introduction", obj.getString("hr"));
		        values.put("skillList", obj.getString("hk"));
		        values.put("power", obj.getString("ho"));
		        values.put("addPower", obj.getString("hd"));
		        values.put("alacrity", obj.getString("hl"));
		        values.put("addAlacrity", obj.getString("hy"));
		        values.put("intelligence", obj.getString("he"));
		        values.put("addIntelligence", obj.getString("hg"));
		        values.put("attack", obj.getString("hat"));
		        values.put("attackRange", obj.getString("har"));
		        values.put("attackSpeed", obj.getString("hs"));
		        values.put("armor", obj.getString("hm"));
		        values.put("lifeValue", obj.getString("hf"));
		        values.put("speed", obj.getString("hp"));
		        values.put("mana", obj.getString("hma"));
		        values.put("spec", obj.getString("hsp"));
		        values.put("difficult", obj.getString("hu"));
		        values.put("iconlink", obj.getString("hil"));
				// SQLiteDatabase.insert reports a constraint failure by returning -1 instead of
				// throwing. An entry the table rejects is passed over, and the loop continues with
				// the next one.
				db.insert(DHSQLiteHelper.TABLE_HEROINFO, null, values);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return ;
		}
		// Updates are partial. Each field has its own try, so a missing key leaves that column out
		// of values, and the stored value stays as it was.
		for(int i = 0;i<updateList.length();i++){
			JSONObject obj;
			try {
				// An element that is not an object is skipped, and the loop moves on to the next
				// entry.
				obj = updateList.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			ContentValues values = new ContentValues();
			try {
				values.put("name", obj.getString("hn"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("title", obj.getString("ht"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("country", obj.getString("hc"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("nation", obj.getString("ha"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("introduction", obj.getString("hr"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("skillList", obj.getString("hk"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("power", obj.getString("ho"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("addPower", obj.getString("hd"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("alacrity", obj.getString("hl"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("addAlacrity", obj.getString("hy"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("intelligence", obj.getString("he"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("addIntelligence", obj.getString("hg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("attack", obj.getString("hat"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("attackRange", obj.getString("har"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("attackSpeed", obj.getString("hs"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("armor", obj.getString("hm"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("lifeValue", obj.getString("hf"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("speed", obj.getString("hp"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("mana", obj.getString("hma"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("spec", obj.getString("hsp"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("difficult", obj.getString("hu"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("iconlink", obj.getString("hil"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// The key hi is read while the argument array is built, before update runs. An
				// entry without hi is caught here and skipped after its fields were collected.
				// Example: {"hi":"5","hn":"X"} gives an update that sets name to X where uid is 5,
				// and leaves the other columns alone.
				db.update(DHSQLiteHelper.TABLE_HEROINFO, values, "uid=?", new String[]{obj.getString("hi")});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			// Every key is gathered as a bind argument. An element that cannot be read throws to
			// the catch below, and then no row of this section is deleted.
			String[] ids = new String[deleteList.length()];
			for(int i = 0;i<deleteList.length();i++){
				ids[i] =  deleteList.getString(i);
			}
			// An empty deleteList issues no statement. Otherwise the loop adds one placeholder per
			// key, matched to ids by position. Example: three keys give "uid=? or uid=? or uid=?".
			if(ids.length > 0){
				String id = "uid=?";
				for(int i = 1;i<ids.length;i++){
					id = id + " or uid=?";
				}
				// All keys go into a single delete. Keys with no matching row simply match
				// nothing.
				db.delete(DHSQLiteHelper.TABLE_HEROINFO, id,ids);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same add, patch and delete flow as updateHeroinfo for goods rows. The key column
	 * is gid, filled from the JSON key gi.
	 */
	private void updateGoods(JSONObject array,SQLiteDatabase db){
		JSONArray addList;
		JSONArray updateList;
		JSONArray deleteList;
		try {
			addList = array.getJSONArray("addList");
			updateList = array.getJSONArray("updateList");
			deleteList = array.getJSONArray("deleteList");
			// As with heroes, every key is required for an add. One missing key returns from the
			// method and skips goods updates and deletes.
			for(int i = 0;i<addList.length();i++){
				JSONObject obj = addList.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("gid", obj.getString("gi"));
				values.put("name", obj.getString("gn"));
		        values.put("icon", obj.getString("gic"));
		        values.put("price", obj.getString("gp"));
		        values.put("descrition", obj.getString("gd"));
		        values.put("stype", obj.getString("gs"));
		        values.put("instruction", obj.getString("gin"));
		        values.put("iconlink", obj.getString("gc"));
				db.insert(DHSQLiteHelper.TABLE_GOODS, null, values);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return ;
		}
		// Only the fields present in each entry are written. gid itself is never changed by an
		// update.
		for(int i = 0;i<updateList.length();i++){
			JSONObject obj;
			try {
				obj = updateList.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			ContentValues values = new ContentValues();
			try {
				values.put("name", obj.getString("gn"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("icon", obj.getString("gic"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("price", obj.getString("gp"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("descrition", obj.getString("gd"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("stype", obj.getString("gs"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("instruction", obj.getString("gin"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("iconlink", obj.getString("gc"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// An entry without gi throws while the arguments are built, so its update is
				// skipped.
				db.update(DHSQLiteHelper.TABLE_GOODS, values, "gid=?", new String[]{obj.getString("gi")});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			String[] ids = new String[deleteList.length()];
			for(int i = 0;i<deleteList.length();i++){
				ids[i] =  deleteList.getString(i);
			}
			// Example: two keys give "gid=? or gid=?" with the two ids bound in order.
			if(ids.length > 0){
				String id = "gid=?";
				for(int i = 1;i<ids.length;i++){
					id = id + " or gid=?";
				}
				db.delete(DHSQLiteHelper.TABLE_GOODS, id,ids);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * {"addList":[],"deleteList":[],"updateList":[]}
	 */
	private void updateRacehelp(JSONObject array,SQLiteDatabase db){
		// Race help rows are keyed by uid, which is filled from the JSON key id. The update loop
		// writes the nine text columns but never uid itself.
		JSONArray addList;
		JSONArray updateList;
		JSONArray deleteList;
		try {
			addList = array.getJSONArray("addList");
			updateList = array.getJSONArray("updateList");
			deleteList = array.getJSONArray("deleteList");
			// A missing field in any added entry returns from the method before the update and
			// delete lists are read.
			for(int i = 0;i<addList.length();i++){
				JSONObject obj = addList.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("uid", obj.getString("id"));
				values.put("ylPrimary", obj.getString("ryp"));
				values.put("ylAdvanced", obj.getString("rya"));
				values.put("ylInstruction", obj.getString("ryi"));
				values.put("gdPrimary", obj.getString("rgp"));
				values.put("gdAdvanced", obj.getString("rga"));
				values.put("gdInstruction", obj.getString("rgi"));
				values.put("sgPrimary", obj.getString("rsp"));
				values.put("sgAdvanced", obj.getString("rsa"));
				values.put("sgInstruction", obj.getString("rsi"));
				db.insert(DHSQLiteHelper.TABLE_RACEHELP, null, values);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return ;
		}
		for(int i = 0;i<updateList.length();i++){
			JSONObject obj;
			try {
				obj = updateList.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			ContentValues values = new ContentValues();
			try {
				values.put("ylPrimary", obj.getString("ryp"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("ylAdvanced", obj.getString("rya"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("ylInstruction", obj.getString("ryi"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("gdPrimary", obj.getString("rgp"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("gdAdvanced", obj.getString("rga"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("gdInstruction", obj.getString("rgi"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("sgPrimary", obj.getString("rsp"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("sgAdvanced", obj.getString("rsa"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("sgInstruction", obj.getString("rsi"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// The row to change is chosen by uid from the entry's id. An entry without id is
				// caught and skipped.
				db.update(DHSQLiteHelper.TABLE_RACEHELP, values, "uid=?", new String[]{obj.getString("id")});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			String[] ids = new String[deleteList.length()];
			for(int i = 0;i<deleteList.length();i++){
				ids[i] =  deleteList.getString(i);
			}
			if(ids.length > 0){
				// One uid placeholder is added per key. For example, a single key gives just
				// "uid=?".
				String id = "uid=?";
				for(int i = 1;i<ids.length;i++){
					id = id + " or uid=?";
				}
				db.delete(DHSQLiteHelper.TABLE_RACEHELP, id,ids);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * {"addList":[],"deleteList":[],"updateList":[]}
	 */
	private void updateItemSell(JSONObject array,SQLiteDatabase db){
		// The id may arrive as a JSON number or as text. Each list tries getInt first and falls
		// back to getString, so a numeric 12 is stored and matched as the string "12".
		JSONArray addList;
		JSONArray updateList;
		JSONArray deleteList;
		try {
			addList = array.getJSONArray("addList");
			updateList = array.getJSONArray("updateList");
			deleteList = array.getJSONArray("deleteList");
			for(int i = 0;i<addList.length();i++){
				JSONObject obj = addList.getJSONObject(i);
				ContentValues values = new ContentValues();
				String id;
				try {
					// Example: {"id":12} gives "12" here. A non-numeric value makes getInt throw,
					// and the fallback keeps the text as it is.
					id = obj.getInt("id") + "";
				} catch (JSONException e) {
					// If id is missing entirely, this fallback throws as well. That ends the add
					// phase the same way any other missing key does.
					id = obj.getString("id");
				}
				values.put("id", id);
				values.put("name", obj.getString("in"));
				values.put("onSell", obj.getString("io"));
				db.insert(DHSQLiteHelper.TABLE_ONSELL, null, values);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return ;
		}
		for(int i = 0;i<updateList.length();i++){
			JSONObject obj;
			try {
				obj = updateList.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			ContentValues values = new ContentValues();
			try {
				values.put("name", obj.getString("in"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("onSell", obj.getString("io"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Unlike the sections read only with getString, a missing id is swallowed here. The
			// guard below then skips the update instead of the catch doing so.
			String id = null; 
			try {
				id = obj.getInt("id") + "";
			} catch (JSONException e) {
				try {
					id = obj.getString("id");
				} catch (JSONException e1) {
				}
			}
			// Skips entries whose id is absent or empty, so update never runs with a null or blank
			// argument.
			if(id != null && id.length() != 0){
				db.update(DHSQLiteHelper.TABLE_ONSELL, values, "id=?", new String[]{id});
			}
		}
		try {
			String[] ids = new String[deleteList.length()];
			for(int i = 0;i<deleteList.length();i++){
				try {
					// The same int-then-string read is used per element. If both reads fail, the
					// exception reaches the outer catch and no row is deleted.
					ids[i] =  deleteList.getInt(i) + "";
				} catch (JSONException e) {
					ids[i] = deleteList.getString(i);
				}
			}
			if(ids.length > 0){
				// The placeholder list is built exactly as in the other sections, one "id=?" per
				// collected key.
				String id = "id=?";
				for(int i = 1;i<ids.length;i++){
					id = id + " or id=?";
				}
				db.delete(DHSQLiteHelper.TABLE_ONSELL, id,ids);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compose rows are keyed by gid, read from the JSON key of the same name. Here the JSON key id
	 * fills the itemD column; it is not the row key, unlike in the id-keyed sections.
	 */
	private void updateItemCompose(JSONObject array,SQLiteDatabase db){
		JSONArray addList;
		JSONArray updateList;
		JSONArray deleteList;
		try {
			addList = array.getJSONArray("addList");
			updateList = array.getJSONArray("updateList");
			deleteList = array.getJSONArray("deleteList");
			for(int i = 0;i<addList.length();i++){
				JSONObject obj = addList.getJSONObject(i);
				ContentValues values = new ContentValues();
				// All six keys are required. A missing one returns from the method, so compose
				// updates and deletes are skipped.
				values.put("gid", obj.getString("gid"));
				values.put("itemA", obj.getString("ia"));
				values.put("itemB", obj.getString("ib"));
				values.put("itemC", obj.getString("ic"));
				values.put("itemD", obj.getString("id"));
				values.put("specDescription", obj.getString("is"));
				db.insert(DHSQLiteHelper.TABLE_ITEM_COMPOSE, null, values);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return ;
		}
		for(int i = 0;i<updateList.length();i++){
			JSONObject obj;
			try {
				obj = updateList.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			ContentValues values = new ContentValues();
			try {
				values.put("itemA", obj.getString("ia"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("itemB", obj.getString("ib"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("itemC", obj.getString("ic"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// The JSON key id is read here as the fourth component, itemD, and is optional
				// like the other fields.
				values.put("itemD", obj.getString("id"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("specDescription", obj.getString("is"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// Rows are matched on gid. An entry without gid is caught and skipped.
				db.update(DHSQLiteHelper.TABLE_ITEM_COMPOSE, values, "gid=?", new String[]{obj.getString("gid")});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			String[] ids = new String[deleteList.length()];
			for(int i = 0;i<deleteList.length();i++){
				ids[i] =  deleteList.getString(i);
			}
			if(ids.length > 0){
				String id = "gid=?";
				for(int i = 1;i<ids.length;i++){
					id = id + " or gid=?";
				}
				db.delete(DHSQLiteHelper.TABLE_ITEM_COMPOSE, id,ids);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * {"addList":[],"deleteList":[],"updateList":[]}
	 */
	private void updateHeroRaiders(JSONObject array,SQLiteDatabase db){
		// Raider rows are keyed by id and read as a number or text, as in updateItemSell. The hid
		// column comes from the JSON key hh.
		JSONArray addList;
		JSONArray updateList;
		JSONArray deleteList;
		try {
			addList = array.getJSONArray("addList");
			updateList = array.getJSONArray("updateList");
			deleteList = array.getJSONArray("deleteList");
			for(int i = 0;i<addList.length();i++){
				JSONObject obj = addList.getJSONObject(i);
				ContentValues values = new ContentValues();
				String id;
				try {
					// Example: {"id":3} is stored with id "3", the same form the update and delete
					// paths produce when they match rows.
					id = obj.getInt("id") + "";
				} catch (JSONException e) {
					id = obj.getString("id");
				}
				values.put("id", id);
				values.put("title", obj.getString("ht"));
				values.put("hid", obj.getString("hh"));
				values.put("des", obj.getString("hd"));
				values.put("link", obj.getString("hl"));
				db.insert(DHSQLiteHelper.TABLE_HERORAIDERS, null, values);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return ;
		}
		for(int i = 0;i<updateList.length();i++){
			JSONObject obj;
			try {
				obj = updateList.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			ContentValues values = new ContentValues();
			try {
				values.put("title", obj.getString("ht"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("hid", obj.getString("hh"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("des", obj.getString("hd"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("link", obj.getString("hl"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A missing id stays null and is filtered out by the guard below, so the update is
			// skipped.
			String id = null; 
			try {
				id = obj.getInt("id") + "";
			} catch (JSONException e) {
				try {
					id = obj.getString("id");
				} catch (JSONException e1) {
				}
			}
			if(id != null && id.length() != 0){
				db.update(DHSQLiteHelper.TABLE_HERORAIDERS, values, "id=?", new String[]{id});
			}
		}
		try {
			String[] ids = new String[deleteList.length()];
			for(int i = 0;i<deleteList.length();i++){
				try {
					// Deletes read each key the same way, so a numeric 3 in deleteList matches a
					// row stored with id "3".
					ids[i] =  deleteList.getInt(i) + "";
				} catch (JSONException e) {
					ids[i] = deleteList.getString(i);
				}
			}
			if(ids.length > 0){
				String id = "id=?";
				for(int i = 1;i<ids.length;i++){
					id = id + " or id=?";
				}
				db.delete(DHSQLiteHelper.TABLE_HERORAIDERS, id,ids);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * {"addList":[],"deleteList":[],"updateList":[]}
	 */
	private void updateGameMapHero(JSONObject array,SQLiteDatabase db){
		// Rows that link heroes to maps: hid comes from gh and mid from gi. The row key id is read
		// as a number or text.
		JSONArray addList;
		JSONArray updateList;
		JSONArray deleteList;
		try {
			addList = array.getJSONArray("addList");
			updateList = array.getJSONArray("updateList");
			deleteList = array.getJSONArray("deleteList");
			for(int i = 0;i<addList.length();i++){
				JSONObject obj = addList.getJSONObject(i);
				ContentValues values = new ContentValues();
				String id = null;
				try {
					// The row key is read first. If it is missing, getString throws and ends all
					// adds for this section.
					id = obj.getInt("id") + "";
				} catch (JSONException e) {
					id = obj.getString("id");
				}
				values.put("id", id);
				values.put("hid", obj.getString("gh"));
				values.put("mid", obj.getString("gi"));
				db.insert(DHSQLiteHelper.TABLE_GAMEMAP_HERO, null, values);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return ;
		}
		for(int i = 0;i<updateList.length();i++){
			JSONObject obj;
			try {
				obj = updateList.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			ContentValues values = new ContentValues();
			try {
				values.put("hid", obj.getString("gh"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("mid", obj.getString("gi"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String id = null; 
			try {
				// Same id handling as the other id-keyed sections: absent or empty means no
				// update.
				id = obj.getInt("id") + "";
			} catch (JSONException e) {
				try {
					id = obj.getString("id");
				} catch (JSONException e1) {
				}
			}
			if(id != null && id.length() != 0){
				db.update(DHSQLiteHelper.TABLE_GAMEMAP_HERO, values, "id=?", new String[]{id});
			}
		}
		try {
			String[] ids = new String[deleteList.length()];
			for(int i = 0;i<deleteList.length();i++){
				try {
					// A key that is neither a readable int nor a string aborts the whole delete
					// through the outer catch.
					ids[i] =  deleteList.getInt(i) + "";
				} catch (JSONException e) {
					ids[i] = deleteList.getString(i);
				}
			}
			if(ids.length > 0){
				String id = "id=?";
				for(int i = 1;i<ids.length;i++){
					id = id + " or id=?";
				}
				db.delete(DHSQLiteHelper.TABLE_GAMEMAP_HERO, id,ids);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * [{"id":"28","gn":"初入洞穴","gt":"4#4#3#4","gm":"1","gi":"2","go":"1
	 * #100#0.05","ge":"打败第一关Boss","gw":"103","gb":"死灵法师","gc":
	 * "死灵蝙蝠 #血色恶人#尸罗人#死灵骑士#死灵法师","gs":
	 * "洞穴之内有什么啊？不要怕，你一出生不是有3个防身小技能么？马上就要用上了。怪兽的防御不低，但是你只需要合理利用技能一定能解决战斗，开宝箱升级吧。"
	 * },{},{},{},{},{},{},{},{},{}] ;
	 */
	private void updateGameMap(JSONObject array,SQLiteDatabase db){
		// Map rows are keyed by mid, which is filled from the JSON key id. Note that gi here feeds
		// minPeople, while in updateGameMapHero it feeds mid.
		JSONArray addList;
		JSONArray updateList;
		JSONArray deleteList;
		try {
			addList = array.getJSONArray("addList");
			updateList = array.getJSONArray("updateList");
			deleteList = array.getJSONArray("deleteList");
			// All thirteen keys, id included, must be present in each added entry, or the method
			// returns early.
			for(int i = 0;i<addList.length();i++){
				JSONObject obj = addList.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("mid", obj.getString("id"));
				values.put("name", obj.getString("gn"));
		        values.put("type", obj.getString("gt"));
		        values.put("maxPeople", obj.getString("gm"));
		        values.put("minPeople", obj.getString("gi"));
		        values.put("money", obj.getString("go"));
		        values.put("time", obj.getString("ge"));
		        values.put("win", obj.getString("gw"));
		        values.put("boss", obj.getString("gb"));
		        values.put("icon", obj.getString("gc"));
		        values.put("instruction", obj.getString("gs"));
		        values.put("help", obj.getString("gh"));
		        values.put("iconlink", obj.getString("gl"));
				db.insert(DHSQLiteHelper.TABLE_GAMEMAP, null, values);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return ;
		}
		for(int i = 0;i<updateList.length();i++){
			JSONObject obj;
			try {
				obj = updateList.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			ContentValues values = new ContentValues();
			try {
				values.put("name", obj.getString("gn"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("type", obj.getString("gt"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("maxPeople", obj.getString("gm"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("minPeople", obj.getString("gi"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("money", obj.getString("go"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("time", obj.getString("ge"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("win", obj.getString("gw"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("boss", obj.getString("gb"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("icon", obj.getString("gc"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("instruction", obj.getString("gs"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("help", obj.getString("gh"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("iconlink", obj.getString("gl"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// Rows are matched on mid using the entry's id. An entry without id is caught and
				// skipped.
				db.update(DHSQLiteHelper.TABLE_GAMEMAP, values, "mid=?", new String[]{obj.getString("id")});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			String[] ids = new String[deleteList.length()];
			for(int i = 0;i<deleteList.length();i++){
				ids[i] =  deleteList.getString(i);
			}
			if(ids.length > 0){
				// One mid placeholder is added per key. For example, four keys give four "mid=?"
				// terms joined by or.
				String id = "mid=?";
				for(int i = 1;i<ids.length;i++){
					id = id + " or mid=?";
				}
				db.delete(DHSQLiteHelper.TABLE_GAMEMAP, id,ids);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * [
	 *	{
	 *		"bi":1,
	 *		"bn":"血色恶人",
	 *		"bh":200,
	 *		"bm":2,
	 *		"bd":0,
	 *		"ba":2,
	 *		"br":1,
	 *		"bc":""
	 *	},{},{},{},{}]
	 */
	private void updateBossInfo(JSONObject array,SQLiteDatabase db){
		// Boss rows are keyed by bid, filled from the JSON key bi. The sample above holds numbers
		// such as bh 200. Android's getString turns those into text, so the columns receive
		// strings such as "200".
		JSONArray addList;
		JSONArray updateList;
		JSONArray deleteList;
		try {
			addList = array.getJSONArray("addList");
			updateList = array.getJSONArray("updateList");
			deleteList = array.getJSONArray("deleteList");
			// Each added entry needs all nine keys, including bl, which the sample above does not
			// show. Without bl the add phase ends and the method returns.
			for(int i = 0;i<addList.length();i++){
				JSONObject obj = addList.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("bid", obj.getString("bi"));
				values.put("name", obj.getString("bn"));
		        values.put("hp", obj.getString("bh"));
		        values.put("mp", obj.getString("bm"));
		        values.put("dps", obj.getString("bd"));
		        values.put("armor", obj.getString("ba"));
		        values.put("minArmor", obj.getString("br"));
		        values.put("icon", obj.getString("bc"));
		        values.put("iconlink", obj.getString("bl"));
				db.insert(DHSQLiteHelper.TABLE_BOSSINFO, null, values);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return ;
		}
		for(int i = 0;i<updateList.length();i++){
			JSONObject obj;
			try {
				obj = updateList.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			ContentValues values = new ContentValues();
			try {
				values.put("name", obj.getString("bn"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("hp", obj.getString("bh"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("mp", obj.getString("bm"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("dps", obj.getString("bd"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("armor", obj.getString("ba"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("minArmor", obj.getString("br"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("icon", obj.getString("bc"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
		        values.put("iconlink", obj.getString("bl"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// Rows are matched on bid. A numeric bi such as 1 is bound as "1".
				db.update(DHSQLiteHelper.TABLE_BOSSINFO, values, "bid=?", new String[]{obj.getString("bi")});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			String[] ids = new String[deleteList.length()];
			for(int i = 0;i<deleteList.length();i++){
				// getString also accepts numeric elements, so a deleteList such as [1,2] becomes
				// the bind arguments "1" and "2".
				ids[i] =  deleteList.getString(i);
			}
			if(ids.length > 0){
				String id = "bid=?";
				for(int i = 1;i<ids.length;i++){
					id = id + " or bid=?";
				}
				db.delete(DHSQLiteHelper.TABLE_BOSSINFO, id,ids);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**[
	{
		"id":"1",
		"dd":"1",
		"de":"苍狼",
		"dm":"1",
		"dn":"1",
		"di":"2",
		"dt":"2",
		"icon":"",
		"ds":"",
		"dy":"",
		"dc":"1",
		"du":"",
		"iconlink":""
	},
	{},{},{},{}
	]
	*/
	private void updateDropItem(JSONObject array,SQLiteDatabase db){
		// Drop rows are keyed by id, read as text. The keys icon and iconlink are the same in the
		// JSON and in the table.
		JSONArray addList;
		JSONArray updateList;
		JSONArray deleteList;
		try {
			addList = array.getJSONArray("addList");
			updateList = array.getJSONArray("updateList");
			deleteList = array.getJSONArray("deleteList");
			// All thirteen keys must exist in each added entry, or the method returns before
			// updates and deletes.
			for(int i = 0;i<addList.length();i++){
				JSONObject obj = addList.getJSONObject(i);
				ContentValues values = new ContentValues();
				values.put("id", obj.getString("id"));
				values.put("difficult", obj.getString("dd"));
				values.put("des", obj.getString("de"));
				values.put("mapId", obj.getString("dm"));
				values.put("number", obj.getString("dn"));
				values.put("itemId", obj.getString("di"));
				values.put("itemDes", obj.getString("dt"));
				values.put("icon", obj.getString("icon"));
				values.put("itemInstruction", obj.getString("ds"));
				values.put("type", obj.getString("dy"));
				values.put("carryTime", obj.getString("dc"));
				values.put("subType", obj.getString("du"));
				values.put("iconlink", obj.getString("iconlink"));
				db.insert(DHSQLiteHelper.TABLE_DROPITEM, null, values);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return ;
		}
		for(int i = 0;i<updateList.length();i++){
			JSONObject obj;
			try {
				obj = updateList.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			ContentValues values = new ContentValues();
			try {
				values.put("difficult", obj.getString("dd"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("des", obj.getString("de"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("mapId", obj.getString("dm"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("number", obj.getString("dn"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("itemId", obj.getString("di"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("itemDes", obj.getString("dt"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("icon", obj.getString("icon"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("itemInstruction", obj.getString("ds"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("type", obj.getString("dy"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("carryTime", obj.getString("dc"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("subType", obj.getString("du"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				values.put("iconlink", obj.getString("iconlink"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// Rows are matched on id. An entry without id is caught and skipped.
				db.update(DHSQLiteHelper.TABLE_DROPITEM, values, "id=?", new String[]{obj.getString("id")});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			String[] ids = new String[deleteList.length()];
			for(int i = 0;i<deleteList.length();i++){
				ids[i] =  deleteList.getString(i);
			}
			if(ids.length > 0){
				// Example: the keys "4" and "9" give "id=? or id=?" with the two keys bound in
				// order.
				String id = "id=?";
				for(int i = 1;i<ids.length;i++){
					id = id + " or id=?";
				}
				db.delete(DHSQLiteHelper.TABLE_DROPITEM, id,ids);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新时间
	 * @param time
	 */
	public void saveDBupdateTime(String time){
		// Fetches its own handle instead of taking one as a parameter, and closes it at the end.
		// updateDB calls this while its own handle is still in use and closes that handle
		// afterwards.
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("time", time);
		// Only updates the existing row whose name equals the fixed label. If that row is absent,
		// update changes 0 rows and nothing is stored, because no insert follows.
		db.update(DHSQLiteHelper.TABLE_NETWORK_RESOURCE, values, "name=\"" + "更新时间" + "\"", null );
		if(db != null){
			db.close();
		}
	}
	
	/**
	 * Returns the time text stored under the fixed label, or "0" when no such row exists. Only the
	 * first matching row is read.
	 */
	public String getDBUpdateTime(){
		SQLiteDatabase db = getWritableDatabase();
		// The null column list returns every column. The label is written into the where clause
		// itself, so no bind arguments are passed.
		Cursor cursor = db.query(DHSQLiteHelper.TABLE_NETWORK_RESOURCE, null, "name = \"更新时间\"", null, null, null, null);
		String time = "0";
		if(cursor.moveToNext()){
			// The time column is looked up by name in this result, so its position among the
			// columns does not matter.
			time = cursor.getString(cursor.getColumnIndex("time"));
		}
		// The cursor and the database are both closed before returning, so the caller receives
		// only the copied string.
		if(cursor != null){
			cursor.close();
		}
		if(db != null){
			db.close();
		}
		return time;
	}
}
