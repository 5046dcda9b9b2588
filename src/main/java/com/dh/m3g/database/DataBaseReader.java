/*
 * Reads the app's reference data (heroes, skills, goods, item recipes, maps, bosses, drops, hero
 * guides and locations) from the SQLite database behind DHSQLiteHelper and turns rows into entity
 * objects. Most methods open a readable database, run one or more queries, copy columns into new
 * entities, a caller's list or a Bundle, then close the cursor and the database before returning.
 * Some methods build on others: getHeroInfoById splits its skill column with mkListFromString,
 * getAttireRecommendedEntityById rewrites <id> tokens through changeIdToName and getNameById,
 * getOnSellItemByName starts from getOnSellListByName, and getGameMapInfoById first asks
 * tabIsExist. Columns are kept as strings, except hero difficulty, which is parsed to an Integer.
 */
package com.dh.m3g.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.dh.m3g.data.LoadedHeroImage;
import com.dh.m3g.m3game.AttireRecommendedEntity;
import com.dh.m3g.m3game.BossEntity;
import com.dh.m3g.m3game.BossSkill;
import com.dh.m3g.m3game.DropItemEntity;
import com.dh.m3g.m3game.EquipmentEntity;
import com.dh.m3g.m3game.GameMapEntity;
import com.dh.m3g.m3game.GameMapInfo;
import com.dh.m3g.m3game.HeroAttributes;
import com.dh.m3g.m3game.HeroEntity;
import com.dh.m3g.m3game.HeroInfo;
import com.dh.m3g.m3game.ItemCompose;
import com.dh.m3g.m3game.RaceHelpEntity;
import com.dh.m3g.m3game.Skill;
import com.dh.m3g.mengsanguoolex.InfoAddress;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Read-only query layer; every lookup is keyed by the id columns of the table it reads (uid, gid,
 * Id, mid, bid, hid, mapId, pid).
 */
public class DataBaseReader
{
	DHSQLiteHelper sqliteHelper;
	
	public DataBaseReader(Context context)
	{
		this.sqliteHelper = new DHSQLiteHelper(context);
	}
	
	/**
	 * Each call hands back a database that the calling method closes once its cursors are done.
	 */
	public SQLiteDatabase getReadableDatabase()
	{
		return this.sqliteHelper.getReadableDatabase();
	}
	
	/**
	 * The keyword argument is used as the SQL WHERE clause itself, not as a word to match, so null
	 * returns every hero row. Ids are numbered 0, 1, 2… in cursor order, so they show position in
	 * this result, not a stored key. A difficult value that is not numeric makes Integer.valueOf
	 * throw NumberFormatException, and the rows read up to that point stay in the list.
	 */
	public void getHeroListByKeyword(List<HeroEntity> list, String keyword)
	{
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(sqliteHelper.TABLE_HEROINFO, new String[]
		{ "uid", "name", "country", "spec", "difficult"}, keyword, null, null, null, null);
		int id = 0;
		while (cursor != null && cursor.moveToNext())
		{
			
			HeroEntity objDb = new HeroEntity();
			objDb.setId(id++);
			String avatar = cursor.getString((cursor.getColumnIndex("uid")));
			String name = (cursor.getString(cursor.getColumnIndex("name")));
			String country = (cursor.getString(cursor.getColumnIndex("country")));
			String spec = (cursor.getString(cursor.getColumnIndex("spec")));
			Integer difficult = Integer.valueOf((cursor.getString(cursor.getColumnIndex("difficult"))));
			
			objDb.setAvatar(avatar);
			objDb.setName(name);
			objDb.setCountry(country);
			objDb.setSpec(spec);
			objDb.setDifficult(difficult);
			
			list.add(objDb);
		}
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
	}
	
	/**
	 * Adds one entry per hero row to the caller's list, with uid stored as the image id and the
	 * display name kept alongside it.
	 */
	public void getHeroAvatarList(List<LoadedHeroImage> list)
	{
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(sqliteHelper.TABLE_HEROINFO, new String[]
		{ "uid", "name"}, null, null, null, null, null);
		while (cursor != null && cursor.moveToNext())
		{
			String avatar = cursor.getString((cursor.getColumnIndex("uid")));
			String name = (cursor.getString(cursor.getColumnIndex("name")));
			LoadedHeroImage objDb = new LoadedHeroImage();
			objDb.setId(avatar);
			objDb.setName(name);
			
			list.add(objDb);
		}
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
	}
	
	/**
	 * Builds a gid-to-icon map over the whole goods table; if a gid appears twice, the later row's
	 * icon replaces the earlier one.
	 */
	public HashMap<String, String> getIconMapFromGidList()
	{
		HashMap<String, String> map = new HashMap<String, String>();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(sqliteHelper.TABLE_GOODS, new String[]
		{ "gid", "icon"}, null, null, null, null, null);
		// Column positions are looked up once before the loop, since the projection is fixed.
		int gidIndex = cursor.getColumnIndex("gid");
		int iconIndex = cursor.getColumnIndex("icon");
		while (cursor.moveToNext())
		{
			String gid = cursor.getString(gidIndex);
			String icon = cursor.getString(iconIndex);
			map.put(gid, icon);
		}
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
		return map;
	}
	
	/**
	 * Runs three full-table scans (heroes, goods, guide titles) and appends matches to the three
	 * caller lists; the lists are not cleared first. Matching uses substring tests, often in both
	 * directions, so a short keyword matches longer fields and a long keyword can match a short
	 * field it contains. An empty keyword matches every row, because indexOf("") returns 0.
	 */
	public void searchByKeyWork(List<HeroEntity> heroList, List<EquipmentEntity> equipmentList, List<RaceHelpEntity> raceList, String keyword)
	{
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(sqliteHelper.TABLE_HEROINFO, new String[]
		{ "uid", "name", "title", "country", "nation", "spec", "difficult"}, null, null, null, null, null);
		while (cursor.moveToNext())
		{
			String uid = cursor.getString(cursor.getColumnIndex("uid"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String country = cursor.getString(cursor.getColumnIndex("country"));
			String nation = cursor.getString(cursor.getColumnIndex("nation"));
			String spec = cursor.getString(cursor.getColumnIndex("spec"));
			Integer difficult = Integer.valueOf(cursor.getString(cursor.getColumnIndex("difficult")));
			// The last test is reversed: it matches when the keyword contains the hero's country,
			// so a keyword such as "Wei heroes" finds every hero whose country is "Wei".
			if (name.indexOf(keyword) != -1 || title.indexOf(keyword) != -1 || country.indexOf(keyword) != -1 || nation.indexOf(keyword) != -1 || spec.indexOf(keyword) != -1 ||  keyword.indexOf(country)!=-1)
			{
				HeroEntity hero = new HeroEntity();
				hero.setAvatar(uid);
				hero.setCountry(country);
				hero.setName(name);
				hero.setSpec(spec);
				hero.setDifficult(difficult);
				heroList.add(hero);
			}
		}
		cursor.close();
		
		cursor = database.query(sqliteHelper.TABLE_GOODS, new String[]
		{ "gid", "name", "icon", "price", "stype"}, null, null, null, null, null);
		while (cursor.moveToNext())
		{
			String gid = cursor.getString(cursor.getColumnIndex("gid"));
			String stype = cursor.getString(cursor.getColumnIndex("stype"));
			String price = cursor.getString(cursor.getColumnIndex("price"));
			// Goods whose stype contains the fixed scroll literal, or whose stype or price
			// contains "-", are left out before any name matching.
			if (stype.indexOf("合成卷轴") != -1 || stype.indexOf("-") != -1 || price.indexOf("-")!=-1)
				continue;
			// The name is stripped of markup first, so a keyword is compared against the visible
			// name and not the color codes.
			String name = praseName(cursor.getString(cursor.getColumnIndex("name")));
			
			String icon = cursor.getString(cursor.getColumnIndex("icon"));
			// Price is compared for exact equality, so keyword "500" matches price "500" but not
			// "1500".
			if (name.indexOf(keyword) != -1 || keyword.indexOf(name) != -1 || stype.indexOf(keyword) != -1 || keyword.indexOf(stype) != -1 ||  price.equals(keyword))
			{
				EquipmentEntity item = new EquipmentEntity();
				item.setId(gid);
				item.setName(name);
				item.setIcon(icon);
				equipmentList.add(item);
			}
		}
		cursor.close();
		
		cursor = database.query(sqliteHelper.TABLE_HERORAIDERS, new String[]
		{ "hid", "title"}, null, null, null, null, null);
		while (cursor.moveToNext())
		{
			String hid = cursor.getString(cursor.getColumnIndex("hid"));
			String title = cursor.getString(cursor.getColumnIndex("title"));

			// Guide titles match in either direction, like item names.
			if (title.indexOf(keyword) != -1 || keyword.indexOf(title) != -1 )
			{
				RaceHelpEntity raceHelp = new RaceHelpEntity();
				raceHelp.setHid(hid);
				raceHelp.setTitle(title);
				raceList.add(raceHelp);
			}
		}
		
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
	}
	
	// Removes formatting markup from an item name
	private String praseName(String name)
	{
		name = name.replaceAll("\\|n", "");
		name = name.replaceAll("\\|r", "");
		name = name.replaceAll("1#", "");
		int index = 0;
		while (true)
		{
			index = name.indexOf('|', index);
			if (index < 0)
				break;
			// A '|' with fewer than 10 characters after it stays in the name and ends the loop.
			if (index + 10 > name.length())
				break;
			String abandon = name.substring(index, index + 10);
			// The backslash escapes only the leading '|' for the regex; the other nine characters
			// are read as a pattern, and all of their matches are removed at once.
			name = name.replaceAll("\\" + abandon, "");
		}
		return name;
	}
	
	/**
	 * Writes one entry per goods row into the caller's Bundle, keyed by gid, with the icon as its
	 * value; an existing key is overwritten.
	 */
	public void getGidListIconList(Bundle bundle, String[] gidList)
	{
		SQLiteDatabase database = getReadableDatabase();
		
		Cursor cursor = database.query(sqliteHelper.TABLE_GOODS, new String[]
		{ "gid", "icon"}, null, null, null, null, null);
		int gidIndex = cursor.getColumnIndex("gid");
		int iconIndex = cursor.getColumnIndex("icon");
		while (cursor.moveToNext())
		{
			String gid = cursor.getString(gidIndex);
			String icon = cursor.getString(iconIndex);
			bundle.putString(gid, icon);
			
		}
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
	}
	
	/**
	 * Returns null if anything fails: no matching uid (moveToNext is false and the first getString
	 * throws), a missing column, or a non-numeric difficult value. The finally block closes the
	 * cursor and the database on both paths.
	 */
	public HeroInfo getHeroInfoById(String id)
	{
		HeroInfo hero = new HeroInfo();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = null;
		try
		{
			cursor = database.query(sqliteHelper.TABLE_HEROINFO, null, "uid = ?", new String[] { id }, null, null, null);
			cursor.moveToNext();
			hero.setAvatar(cursor.getString(cursor.getColumnIndex("uid")));
			hero.setName(cursor.getString(cursor.getColumnIndex("name")));
			hero.setCountry(cursor.getString(cursor.getColumnIndex("country")));
			hero.setNation(cursor.getString(cursor.getColumnIndex("nation")));
			hero.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			hero.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
			// The skillList column holds comma-separated skill ids that are split into a list.
			hero.setSkillList(mkListFromString(cursor.getString(cursor.getColumnIndex("skillList"))));
			
			HeroAttributes attributes = new HeroAttributes();
			attributes.setPower(cursor.getString(cursor.getColumnIndex("power")));
			attributes.setMana(cursor.getString(cursor.getColumnIndex("mana")));
			attributes.setAddPower(cursor.getString(cursor.getColumnIndex("addPower")));
			attributes.setAlacrity(cursor.getString(cursor.getColumnIndex("alacrity")));
			attributes.setAddAlacrity(cursor.getString(cursor.getColumnIndex("addAlacrity")));
			attributes.setIntelligence(cursor.getString(cursor.getColumnIndex("intelligence")));
			attributes.setAddIntelligence(cursor.getString(cursor.getColumnIndex("addIntelligence")));
			
			attributes.setAttack(cursor.getString(cursor.getColumnIndex("attack")));
			attributes.setAttackSpeed(cursor.getString(cursor.getColumnIndex("attackSpeed")));
			attributes.setAttackRange(cursor.getString(cursor.getColumnIndex("attackRange")));
			attributes.setArmor(cursor.getString(cursor.getColumnIndex("armor")));
			attributes.setLifeValue(cursor.getString(cursor.getColumnIndex("lifeValue")));
			attributes.setSpeed(cursor.getString(cursor.getColumnIndex("speed")));
			
			hero.setAttributes(attributes);
			// The spec column becomes the hero type here, while list queries store it as spec.
			hero.setHeroType(cursor.getString(cursor.getColumnIndex("spec")));
			hero.setDifficult(Integer.valueOf(cursor.getString(cursor.getColumnIndex("difficult"))));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			hero = null;
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
		}
		return hero;
	}
	
	/**
	 * The table name comes from the caller, so the same mapping serves any skill table with the
	 * Id/Name/TypeA–G/ValueA–G layout. It returns null when no row has the id; otherwise only the
	 * first row is read, and the id set is the argument rather than the stored column.
	 */
	public Skill getSkillFromNormalTableById(String table, String id)
	{
		Skill skill = new Skill();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(table, null, "Id = ?", new String[] { id }, null, null, null);
		if (!cursor.moveToFirst())
		{
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
			return null;
		}
		// The seven Type/Value pairs A–G are copied as raw strings with no interpretation.
		skill.setId(id);
		skill.setName(cursor.getString(cursor.getColumnIndex("Name")));
		skill.setDescrition(cursor.getString(cursor.getColumnIndex("Descrition")));
		skill.setLearnDesc(cursor.getString(cursor.getColumnIndex("LearnDesc")));
		skill.setCoolDown(cursor.getString(cursor.getColumnIndex("CoolDown")));
		skill.setEffectScope(cursor.getString(cursor.getColumnIndex("EffectScope")));
		skill.setSkillDistance(cursor.getString(cursor.getColumnIndex("SkillDistance")));
		skill.setManaSpend(cursor.getString(cursor.getColumnIndex("ManaSpend")));
		skill.setCastTime(cursor.getString(cursor.getColumnIndex("CastTime")));
		skill.setEffectTime(cursor.getString(cursor.getColumnIndex("EffectTime")));
		skill.setTypeA(cursor.getString(cursor.getColumnIndex("TypeA")));
		skill.setValueA(cursor.getString(cursor.getColumnIndex("ValueA")));
		skill.setTypeB(cursor.getString(cursor.getColumnIndex("TypeB")));
		skill.setValueB(cursor.getString(cursor.getColumnIndex("ValueB")));
		skill.setTypeC(cursor.getString(cursor.getColumnIndex("TypeC")));
		skill.setValueC(cursor.getString(cursor.getColumnIndex("ValueC")));
		skill.setTypeD(cursor.getString(cursor.getColumnIndex("TypeD")));
		skill.setValueD(cursor.getString(cursor.getColumnIndex("ValueD")));
		skill.setTypeE(cursor.getString(cursor.getColumnIndex("TypeE")));
		skill.setValueE(cursor.getString(cursor.getColumnIndex("ValueE")));
		skill.setTypeF(cursor.getString(cursor.getColumnIndex("TypeF")));
		skill.setValueF(cursor.getString(cursor.getColumnIndex("ValueF")));
		skill.setTypeG(cursor.getString(cursor.getColumnIndex("TypeG")));
		skill.setValueG(cursor.getString(cursor.getColumnIndex("ValueG")));
		
		skill.setIcon(cursor.getString(cursor.getColumnIndex("Icon")));
		
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
		return skill;
	}
	
	/**
	 * Same mapping as getSkillFromNormalTableById but fixed to the boss-skill table, and it sets
	 * no icon.
	 */
	public BossSkill getBossSkillById(String id)
	{
		BossSkill skill = new BossSkill();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(sqliteHelper.TABLE_BOSS_SKILL, null, "Id = ?", new String[] { id }, null, null, null);
		if (!cursor.moveToFirst())
		{
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
			return null;
		}
		skill.setId(id);
		skill.setName(cursor.getString(cursor.getColumnIndex("Name")));
		skill.setDescrition(cursor.getString(cursor.getColumnIndex("Descrition")));
		skill.setLearnDesc(cursor.getString(cursor.getColumnIndex("LearnDesc")));
		skill.setCoolDown(cursor.getString(cursor.getColumnIndex("CoolDown")));
		skill.setEffectScope(cursor.getString(cursor.getColumnIndex("EffectScope")));
		skill.setSkillDistance(cursor.getString(cursor.getColumnIndex("SkillDistance")));
		skill.setManaSpend(cursor.getString(cursor.getColumnIndex("ManaSpend")));
		skill.setCastTime(cursor.getString(cursor.getColumnIndex("CastTime")));
		skill.setEffectTime(cursor.getString(cursor.getColumnIndex("EffectTime")));
		skill.setTypeA(cursor.getString(cursor.getColumnIndex("TypeA")));
		skill.setValueA(cursor.getString(cursor.getColumnIndex("ValueA")));
		skill.setTypeB(cursor.getString(cursor.getColumnIndex("TypeB")));
		skill.setValueB(cursor.getString(cursor.getColumnIndex("ValueB")));
		skill.setTypeC(cursor.getString(cursor.getColumnIndex("TypeC")));
		skill.setValueC(cursor.getString(cursor.getColumnIndex("ValueC")));
		skill.setTypeD(cursor.getString(cursor.getColumnIndex("TypeD")));
		skill.setValueD(cursor.getString(cursor.getColumnIndex("ValueD")));
		skill.setTypeE(cursor.getString(cursor.getColumnIndex("TypeE")));
		skill.setValueE(cursor.getString(cursor.getColumnIndex("ValueE")));
		skill.setTypeF(cursor.getString(cursor.getColumnIndex("TypeF")));
		skill.setValueF(cursor.getString(cursor.getColumnIndex("ValueF")));
		skill.setTypeG(cursor.getString(cursor.getColumnIndex("TypeG")));
		skill.setValueG(cursor.getString(cursor.getColumnIndex("ValueG")));
		
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
		return skill;
	}
	
	public String getSkillLevelDataById(String id)
	{
		return null;
	}
	
	/**
	 * Splits on commas, keeping empty pieces between commas but dropping a trailing one. For
	 * "a,,b," the list is ["a", "", "b"]: the last cut leaves index equal to length, so the loop
	 * ends. An empty string gives an empty list, and null is not accepted.
	 */
	public List<String> mkListFromString(String string)
	{
		List<String> list = new ArrayList<String>();
		int index = 0;
		int length = string.length();
		while (index < length)
		{
			int index2 = string.indexOf(',', index);
			if (index2 < 0)
			{
				index2 = length;
			}
			String skillId = string.substring(index, index2);
			list.add(skillId);
			// Skipping past the comma makes the next piece start after the separator.
			index = index2 + 1;
		}
		return list;
	}
	
	/**
	 * Reads three parallel recommendation groups (yl, gd, sg) from one uid row, each with primary
	 * and advanced item lists kept as raw strings. Only the instruction text is rewritten, so ids
	 * in angle brackets are replaced by readable names. Returns null when the uid has no row.
	 */
	public AttireRecommendedEntity getAttireRecommendedEntityById(String id)
	{
		AttireRecommendedEntity attire = new AttireRecommendedEntity();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(sqliteHelper.TABLE_RACEHELP, null, "uid = ?", new String[] { id }, null, null, null);
		if (cursor.moveToNext())
		{
			attire.setYlPrimaryList(cursor.getString(cursor.getColumnIndex("ylPrimary")));
			attire.setYlAdvancedList(cursor.getString(cursor.getColumnIndex("ylAdvanced")));
			attire.setYlInstruction(changeIdToName(cursor.getString(cursor.getColumnIndex("ylInstruction"))));
			attire.setGdPrimaryList(cursor.getString(cursor.getColumnIndex("gdPrimary")));
			attire.setGdAdvancedList(cursor.getString(cursor.getColumnIndex("gdAdvanced")));
			attire.setGdInstruction(changeIdToName(cursor.getString(cursor.getColumnIndex("gdInstruction"))));
			attire.setSgPrimaryList(cursor.getString(cursor.getColumnIndex("sgPrimary")));
			attire.setSgAdvancedList(cursor.getString(cursor.getColumnIndex("sgAdvanced")));
			attire.setSgInstruction(changeIdToName(cursor.getString(cursor.getColumnIndex("sgInstruction"))));
		}
		else
		{
			attire = null;
		}
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
		return attire;
	}
	
	/**
	 * Replaces each "<id>" token with the name getNameById returns, which is a skill name, a goods
	 * name or the id itself. For "Buy <1001> first", the text between '<' and '>' is "1001" and
	 * the whole "<1001>" token is replaced. Every '<' must be followed by a '>', or substring gets
	 * -1 as its end and throws.
	 */
	public String changeIdToName(String string)
	{
		int index = 0;
		while (true)
		{
			index = string.indexOf('<', index);
			if (index < 0)
				break;
			// The pre-increment moves index past '<', so the id starts after the bracket and the
			// next search starts inside the replaced text.
			int end = string.indexOf('>', ++index);
			String id = string.substring(index, end);
			String name = getNameById(id);
			// String.replace swaps every copy of the token, so an id that repeats is resolved in a
			// single pass.
			string = string.replace("<" + id + ">", name);
		}
		return string;
	}
	
	/**
	 * Tries the normal-skill table by Id, then the goods table by gid, and returns the id
	 * unchanged when neither has a name. If several rows match, the last one read wins.
	 */
	public String getNameById(String id)
	{
		SQLiteDatabase database = getReadableDatabase();
		String name = null;
		Cursor cursor = database.query(sqliteHelper.TABLE_NORMAL_SKILL, null, "Id = ?", new String[] { id }, null, null, null);
		while (cursor.moveToNext())
		{
			name = cursor.getString(cursor.getColumnIndex("Name"));
		}
		if (name != null)
		{
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
			return name;
		}
		// Only the cursor is closed here, because the same database object runs the goods query
		// next.
		cursor.close();
		
		cursor = database.query(sqliteHelper.TABLE_GOODS, null, "gid = ?", new String[] { id }, null, null, null);
		while (cursor.moveToNext())
		{
			name = cursor.getString(cursor.getColumnIndex("name"));
		}
		if (name != null)
		{
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
			return name;
		}
		
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
		
		return id;
	}
	
	/**
	 * Reads the onSell column for a name, a '|'-separated list of goods ids, and returns the
	 * pieces that contain no '-'. For "101|-|205" the result is ["101", "205"]. With no matching
	 * row the string stays empty and so does the list; with several rows only the last row's
	 * string is used.
	 */
	public List<String> getOnSellListByName(String name)
	{
		List<String> list = new ArrayList<String>();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(sqliteHelper.TABLE_ONSELL, null, "name = ?", new String[] { name }, null, null, null);
		String onSellString = "";
		while (cursor.moveToNext())
		{
			onSellString = cursor.getString(cursor.getColumnIndex("onSell"));
		}
		int index = 0;
		int length = onSellString.length();
		while (index < length)
		{
			int index2 = onSellString.indexOf('|', index);
			if (index2 < 0)
			{
				index2 = length;
			}
			String onSell = onSellString.substring(index, index2);
			if (onSell.indexOf("-") < 0)
			{
				list.add(onSell);
			}
			index = index2 + 1;
		}
		
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
		return list;
	}
	
	/**
	 * Resolves each on-sale id from getOnSellListByName into a goods entity, keeping the order of
	 * that list. That helper opens and closes its own database before this method opens another.
	 * Rows whose stype equals the scroll literal, or whose name ends with the scroll suffix, are
	 * left out.
	 */
	public List<EquipmentEntity> getOnSellItemByName(String name)
	{
		List<EquipmentEntity> list = new ArrayList<EquipmentEntity>();
		List<String> gidList = getOnSellListByName(name);
		
		SQLiteDatabase database = getReadableDatabase();
		for (int i = 0; i < gidList.size(); i++)
		{
			// One query per gid; one database stays open for the whole loop and each cursor is
			// closed inside it.
			Cursor cursor = database.query(sqliteHelper.TABLE_GOODS, new String[]
			{ "gid", "name", "icon", "price", "stype" }, "gid = ?", new String[] { gidList.get(i) }, null, null, null);
			int gidIndex = cursor.getColumnIndex("gid");
			int nameIndex = cursor.getColumnIndex("name");
			int iconIndex = cursor.getColumnIndex("icon");
			int stypeIndex = cursor.getColumnIndex("stype");
			int priceIndex = cursor.getColumnIndex("price");
			while (cursor.moveToNext())
			{
				String stype = cursor.getString(stypeIndex);
				String itemName = cursor.getString(nameIndex);
				if ("合成卷轴".equals(stype) || itemName.endsWith("卷轴"))
					continue;
				EquipmentEntity item = new EquipmentEntity();
				String gid = cursor.getString(gidIndex);
				String icon = cursor.getString(iconIndex);
				item.setId(gid);
				item.setName(itemName);
				item.setStype(stype);
				item.setIcon(icon);
				item.setPrice(cursor.getString(priceIndex));
				list.add(item);
			}
			if (cursor != null)
				cursor.close();
		}
		if (database != null)
			database.close();
		
		return list;
	}
	
	/**
	 * Always returns an entity: with no matching gid its fields are left unset, and with duplicate
	 * gids the last row read wins.
	 */
	public EquipmentEntity getEquipmentEntityById(String id)
	{
		EquipmentEntity equip = new EquipmentEntity();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(sqliteHelper.TABLE_GOODS, null, "gid = ?", new String[] { id }, null, null, null);
		while (cursor.moveToNext())
		{
			equip.setId(cursor.getString(cursor.getColumnIndex("gid")));
			equip.setName(cursor.getString(cursor.getColumnIndex("name")));
			equip.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			equip.setPrice(cursor.getString(cursor.getColumnIndex("price")));
			equip.setDescrition(cursor.getString(cursor.getColumnIndex("descrition")));
			equip.setInstruction(cursor.getString(cursor.getColumnIndex("instruction")));
		}
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
		
		return equip;
	}
	
	/**
	 * Collects up to four ingredient ids (itemA–itemD) per recipe row, skipping null slots and any
	 * value containing '-'. Rows for the same gid are appended in order, so the list can hold more
	 * than four ids.
	 */
	public List<String> getEquipmentComposeItemListById(String gid)
	{
		List<String> equipment = new ArrayList<String>();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(sqliteHelper.TABLE_ITEM_COMPOSE, null, "gid = ?", new String[] { gid }, null, null, null);
		while (cursor.moveToNext())
		{
			String itemA = cursor.getString(cursor.getColumnIndex("itemA"));
			if (itemA != null && itemA.indexOf('-') < 0)
			{
				equipment.add(itemA);
			}
			String itemB = cursor.getString(cursor.getColumnIndex("itemB"));
			if (itemB != null && itemB.indexOf('-') < 0)
			{
				equipment.add(itemB);
			}
			String itemC = cursor.getString(cursor.getColumnIndex("itemC"));
			if (itemC != null && itemC.indexOf('-') < 0)
			{
				equipment.add(itemC);
			}
			String itemD = cursor.getString(cursor.getColumnIndex("itemD"));
			if (itemD != null && itemD.indexOf('-') < 0)
			{
				equipment.add(itemD);
			}			
		}
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
		
		return equipment;
	}
	
	/**
	 * Returns null when the gid has no recipe row. With several rows, only the last row read is
	 * kept.
	 */
	public ItemCompose getEquipmentComposeItemById(String gid)
	{
		List<String> equipment = new ArrayList<String>();
		ItemCompose item = null;
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(sqliteHelper.TABLE_ITEM_COMPOSE, null, "gid = ?", new String[] { gid }, null, null, null);
		while (cursor.moveToNext())
		{
			item = new ItemCompose();
			item.setId(gid);
			item.setItemA(cursor.getString(cursor.getColumnIndex("itemA")));
			item.setItemB(cursor.getString(cursor.getColumnIndex("itemB")));
			item.setItemC(cursor.getString(cursor.getColumnIndex("itemC")));
			item.setItemD(cursor.getString(cursor.getColumnIndex("itemD")));
			item.setSpec(cursor.getString(cursor.getColumnIndex("specDescription")));
		}
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
		
		return item;
	}
	
	/**
	 * Counts entries in sqlite_master whose type is table and whose name is the trimmed argument.
	 * A null name gives false without a query, and any exception is caught and also gives false.
	 */
	public boolean tabIsExist(String tableName)
	{
		if (tableName == null)
		{
			return false;
		}
		
		try
		{
			Cursor cursor = getReadableDatabase().rawQuery("select count(*) as c from sqlite_master where type ='table' and name = ?", new String[] { tableName.trim() });
			boolean exists = cursor.moveToNext() && cursor.getInt(0) > 0;
			cursor.close();
			if (exists)
				return true;
		}
		catch (Exception e)
		{
		}
		
		return false;
	}
	
	/**
	 * Returns null when the game-map table does not exist. Otherwise it returns a map object,
	 * which is left empty if no row has the mid.
	 */
	public GameMapInfo getGameMapInfoById(String mid)
	{
		GameMapInfo map = new GameMapInfo();
		SQLiteDatabase database = getReadableDatabase();
		// The table check comes before the query, because querying a table that does not exist
		// throws.
		if(!tabIsExist(DHSQLiteHelper.TABLE_GAMEMAP))
		{
			return null;
		}
		
		Cursor cursor = database.query(sqliteHelper.TABLE_GAMEMAP, null, "mid = ?", new String[] { mid }, null, null, null);
		while (cursor.moveToNext())
		{
			map.setId(cursor.getString(cursor.getColumnIndex("mid")));
			map.setName(cursor.getString(cursor.getColumnIndex("name")));
			map.setType(cursor.getString(cursor.getColumnIndex("type")));
			map.setMaxPeople(cursor.getString(cursor.getColumnIndex("maxPeople")));
			map.setMinPeople(cursor.getString(cursor.getColumnIndex("minPeople")));
			map.setMoney(cursor.getString(cursor.getColumnIndex("money")));
			map.setTime(cursor.getString(cursor.getColumnIndex("time")));
			map.setWin(cursor.getString(cursor.getColumnIndex("win")));
			map.setBoss(cursor.getString(cursor.getColumnIndex("boss")));
			map.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			map.setInstruction(cursor.getString(cursor.getColumnIndex("instruction")));
			map.setHelp(cursor.getString(cursor.getColumnIndex("help")));
		}
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
		
		return map;
	}
	
	/**
	 * Lists every map with only the four columns the list needs, in table order.
	 */
	public List<GameMapEntity> getGameMapList()
	{
		List<GameMapEntity> list = new ArrayList<GameMapEntity>();
		SQLiteDatabase database = getReadableDatabase();
		
		Cursor cursor = database.query(sqliteHelper.TABLE_GAMEMAP, new String[]
		{ "mid", "name", "type", "icon"}, null, null, null, null, null);
		while (cursor.moveToNext())
		{
			GameMapEntity map = new GameMapEntity();
			map.setId(cursor.getString(cursor.getColumnIndex("mid")));
			map.setName(cursor.getString(cursor.getColumnIndex("name")));
			map.setType(cursor.getString(cursor.getColumnIndex("type")));
			map.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			list.add(map);
		}
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
		
		return list;
	}
	
	/**
	 * Each recommended hero comes back as an entity holding only its hid, stored in the avatar
	 * field; names and other details have to be fetched separately.
	 */
	public List<HeroEntity> getRecomandGameMapHeroByMapId(String mid)
	{
		List<HeroEntity> list = new ArrayList<HeroEntity>();
		SQLiteDatabase database = getReadableDatabase();
		
		Cursor cursor = database.query(sqliteHelper.TABLE_GAMEMAP_HERO, null, "mid = ?", new String[] { mid }, null, null, null);
		while (cursor.moveToNext())
		{
			HeroEntity hero = new HeroEntity();
			hero.setAvatar(cursor.getString(cursor.getColumnIndex("hid")));
			list.add(hero);
		}
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
		
		return list;
	}
	
	/**
	 * Always returns an entity, which stays empty if the bid has no row. The avatar is the icon
	 * column with matches of the regex ".TGA" removed, and a null icon in a matched row throws at
	 * the replaceAll.
	 */
	public BossEntity getBossInfoByBossId(String bid)
	{
		BossEntity boss = new BossEntity();
		SQLiteDatabase database = getReadableDatabase();
		
		Cursor cursor = database.query(sqliteHelper.TABLE_BOSSINFO, null, "bid = ?", new String[] { bid }, null, null, null);
		while (cursor.moveToNext())
		{
			boss.setId(cursor.getString(cursor.getColumnIndex("bid")));
			boss.setName(cursor.getString(cursor.getColumnIndex("name")));
			boss.setHp(cursor.getString(cursor.getColumnIndex("hp")));
			boss.setMp(cursor.getString(cursor.getColumnIndex("mp")));
			boss.setDps(cursor.getString(cursor.getColumnIndex("dps")));
			boss.setArmor(cursor.getString(cursor.getColumnIndex("armor")));
			boss.setMinArmor(cursor.getString(cursor.getColumnIndex("minArmor")));
			boss.setAvatar(cursor.getString(cursor.getColumnIndex("icon")).replaceAll(".TGA", ""));
		}
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
		
		return boss;
	}
	
	/**
	 * Returns the boss icon name with ".TGA" matches removed, or "0000.png" when no row exists or
	 * the icon is null; that default passes through the replaceAll unchanged.
	 */
	public String getBossIconIdById(String bid)
	{
		String icon = null;
		
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(sqliteHelper.TABLE_BOSSINFO, null, "bid = ?", new String[] { bid }, null, null, null);
		while (cursor.moveToNext())
		{
			icon = cursor.getString(cursor.getColumnIndex("icon"));
		}
		if(icon==null)
		{
			icon="0000.png";
		}
		icon=icon.replaceAll(".TGA", "");
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
		
		return icon;
	}
	
	/**
	 * Column positions are resolved once before the loop, and each drop row for the map becomes
	 * one entity with its values copied as strings.
	 */
	public List<DropItemEntity> getDropItemListByMapId(String mapId)
	{
		List<DropItemEntity> list = new ArrayList<DropItemEntity>();
		SQLiteDatabase database = getReadableDatabase();
		
		Cursor cursor = database.query(sqliteHelper.TABLE_DROPITEM, null, "mapId = ?", new String[] { mapId }, null, null, null);
		
		int idIndex = cursor.getColumnIndex("id");
		int difficultIndex = cursor.getColumnIndex("difficult");
		int desIndex = cursor.getColumnIndex("des");
		int itemIdIndex = cursor.getColumnIndex("itemId");
		int numberIndex = cursor.getColumnIndex("number");
		int itemDesIndex = cursor.getColumnIndex("itemDes");
		int itemInstructionIndex = cursor.getColumnIndex("itemInstruction");
		int typeIndex = cursor.getColumnIndex("type");
		int subTypeIndex = cursor.getColumnIndex("subType");
		int carryTimeIndex = cursor.getColumnIndex("carryTime");
		int iconIndex = cursor.getColumnIndex("icon");
		while (cursor.moveToNext())
		{
			DropItemEntity item = new DropItemEntity();
			item.setId(cursor.getString(idIndex));
			item.setDifficult(cursor.getString(difficultIndex));
			item.setDes(cursor.getString(desIndex));
			item.setItemId(cursor.getString(itemIdIndex));
			item.setNumber(cursor.getString(numberIndex));
			item.setItemDes(cursor.getString(itemDesIndex));
			item.setIcon(cursor.getString(iconIndex));
			item.setItemInstruction(cursor.getString(itemInstructionIndex));
			item.setType(cursor.getString(typeIndex));
			item.setSubType(cursor.getString(subTypeIndex));
			item.setCarryTime(cursor.getString(carryTimeIndex));
			list.add(item);
		}
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
		
		return list;
	}
	
	/**
	 * Returns every guide row for the hero, each with title, hid, description and link.
	 */
	public List<RaceHelpEntity> getHeroRaceHelpListByHeroId(String hid)
	{
		List<RaceHelpEntity> list = new ArrayList<RaceHelpEntity>();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(sqliteHelper.TABLE_HERORAIDERS, null, "hid = ?", new String[] { hid }, null, null, null);
		while (cursor.moveToNext())
		{
			RaceHelpEntity race = new RaceHelpEntity();
			race.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			race.setHid(cursor.getString(cursor.getColumnIndex("hid")));
			race.setDescrition(cursor.getString(cursor.getColumnIndex("des")));
			race.setLink(cursor.getString(cursor.getColumnIndex("link")));
			list.add(race);
		}
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
		
		return list;
	}
	
	/**
	 * The title and hid passed in are always set, so the result is never null. The description and
	 * link stay unset unless a row matches both values, and with several matches the last row
	 * wins.
	 */
	public RaceHelpEntity getRaceHelpEntityByKeyword(String title, String hid)
	{
		RaceHelpEntity race = new RaceHelpEntity();
		race.setTitle(title);
		race.setHid(hid);
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(sqliteHelper.TABLE_HERORAIDERS, null, "hid = ? and title = ?", new String[] { hid, title }, null, null, null);
		while (cursor.moveToNext())
		{
			race.setDescrition(cursor.getString(cursor.getColumnIndex("des")));
			race.setLink(cursor.getString(cursor.getColumnIndex("link")));
		}
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
		
		return race;
	}

	/**
	 * Returns the child location entries whose pid equals the argument, each holding only an id
	 * and a name.
	 */
	public List<InfoAddress> getAddressInfoByPid(String pid)
	{
		List<InfoAddress> list = new ArrayList<InfoAddress>();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(sqliteHelper.TABLE_LOCATION_TABLE, null, "pid = ?", new String[] { pid }, null, null, null);
		
		int idIndex = cursor.getColumnIndex("id");
		int nameIndex = cursor.getColumnIndex("name");
		while (cursor.moveToNext())
		{
			InfoAddress addr = new InfoAddress();
			addr.setId(cursor.getString(idIndex));
			addr.setName(cursor.getString(nameIndex));
			list.add(addr);
		}
		if (cursor != null)
			cursor.close();
		if (database != null)
			database.close();
		
		return list;
	}
}
