package com.dh.m3g.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.dh.m3g.database.DHSQLiteHelper;
import com.dh.m3g.database.DataBaseReader;
import com.dh.m3g.m3game.AttireRecommendedEntity;
import com.dh.m3g.m3game.GameMapInfo;
import com.dh.m3g.m3game.HeroInfo;
import com.dh.m3g.m3game.ItemCompose;
import com.dh.m3g.m3game.Skill;
import com.dh.m3g.mengsanguoolex.BossData;
import com.dh.m3g.mengsanguoolex.EquipmentData;
import com.dh.m3g.mengsanguoolex.GameLevel;
import com.dh.m3g.mengsanguoolex.Hero;

import java.util.ArrayList;
import java.util.List;

/**
 * The bundled game database (dhdata.db) as the older game-data screens read it: heroes, goods,
 * shops, levels and bosses, copied into those screens' own entities. It is DataBaseReader under
 * the names those screens call; each query opens and closes the database itself.
 */
public class BossDatabase extends DataBaseReader {

	public BossDatabase(Context context) {
		super(context);
	}

	/**
	 * Appends every hero that the selection (a WHERE clause, null for all) matches: id is the
	 * hero's uid, level its difficulty.
	 */
	public void load(List list, String selection) {
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(DHSQLiteHelper.TABLE_HEROINFO, new String[]
		{ "uid", "name", "title", "country", "difficult" }, selection, null, null, null, null);
		while (cursor.moveToNext()) {
			list.add(readHero(cursor));
		}
		cursor.close();
		database.close();
	}

	/** Every level (game map): id, name, type and its instruction as the description. */
	public List getAllLevels() {
		List list = new ArrayList();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(DHSQLiteHelper.TABLE_GAMEMAP, new String[]
		{ "mid", "name", "type", "instruction" }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			GameLevel level = new GameLevel();
			level.setId(cursor.getString(0));
			level.setName(cursor.getString(1));
			level.setType(cursor.getString(2));
			level.setDescription(cursor.getString(3));
			list.add(level);
		}
		cursor.close();
		database.close();
		return list;
	}

	/** Heroes, goods and hero raiders that the keyword matches, as searchByKeyWork finds them. */
	public void query(List heroes, List goods, List raiders, String keyword) {
		searchByKeyWork(heroes, goods, raiders, keyword);
	}

	/** The goods on sale in one shop (its name, e.g. 三国无双), in the shop's order. */
	public List queryByCategory(String category) {
		List list = new ArrayList();
		List<String> ids = getOnSellListByName(category);
		for (int i = 0; i < ids.size(); i++) {
			EquipmentData item = getEquipment(ids.get(i));
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}

	/** The gids on sale in one shop. */
	public List getEquipmentIds(String category) {
		return getOnSellListByName(category);
	}

	/** One goods row by gid, or null when there is none. */
	public EquipmentData getEquipment(String id) {
		EquipmentData item = null;
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(DHSQLiteHelper.TABLE_GOODS, new String[]
		{ "gid", "name", "stype", "price", "icon", "descrition", "instruction" }, "gid = ?",
				new String[] { id }, null, null, null);
		if (cursor.moveToFirst()) {
			item = new EquipmentData();
			item.setCode(cursor.getString(0));
			item.setName(cursor.getString(1));
			item.setType(cursor.getString(2));
			item.setPrice(cursor.getString(3));
			item.setImageId(cursor.getString(4));
			item.setDescription(cursor.getString(5));
			item.setInstruction(cursor.getString(6));
		}
		cursor.close();
		database.close();
		return item;
	}

	/** A boss by bid; its picture id is the icon without the texture suffix. Empty when absent. */
	public BossData getBoss(String bid) {
		BossData boss = new BossData();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.query(DHSQLiteHelper.TABLE_BOSSINFO, new String[]
		{ "bid", "name", "hp", "mp", "dps", "armor", "minArmor", "icon" }, "bid = ?",
				new String[] { bid }, null, null, null);
		if (cursor.moveToFirst()) {
			boss.setId(cursor.getString(0));
			boss.setName(cursor.getString(1));
			boss.setHp(cursor.getString(2));
			boss.setMp(cursor.getString(3));
			boss.setAttack(cursor.getString(4));
			boss.setArmor(cursor.getString(5));
			boss.setMinArmor(cursor.getString(6));
			String icon = cursor.getString(7);
			boss.setIcon(icon);
			boss.setImageId(icon == null ? null : icon.replaceAll(".TGA", ""));
		}
		cursor.close();
		database.close();
		return boss;
	}

	/** The name that a tag of a help text stands for: a skill's or goods' name, else the tag. */
	public String getAttributeText(String tag) {
		return getNameById(tag);
	}

	/** The hero's raiders (title, description, link). */
	public List getOwnedList(String uid) {
		return getHeroRaceHelpListByHeroId(uid);
	}

	/** Puts each goods' icon into the bundle under its gid. */
	public void loadItems(Bundle bundle, String[] ids) {
		getGidListIconList(bundle, ids);
	}

	/** The heroes recommended for a level, in the order stored. */
	public List getMapHeroes(String mid) {
		List list = new ArrayList();
		SQLiteDatabase database = getReadableDatabase();
		Cursor cursor = database.rawQuery("SELECT h.uid, h.name, h.title, h.country, h.difficult FROM "
				+ DHSQLiteHelper.TABLE_GAMEMAP_HERO + " m JOIN " + DHSQLiteHelper.TABLE_HEROINFO
				+ " h ON h.uid = m.hid WHERE m.mid = ?", new String[] { mid });
		while (cursor.moveToNext()) {
			list.add(readHero(cursor));
		}
		cursor.close();
		database.close();
		return list;
	}

	/** A hero's details (attributes, skills, story) by uid, or null when there is none. */
	public HeroInfo getHero(String uid) {
		return getHeroInfoById(uid);
	}

	/** The goods recommended for a hero in the three maps, or null when none are stored. */
	public AttireRecommendedEntity getRecommend(String uid) {
		return getAttireRecommendedEntityById(uid);
	}

	/** A skill of one skill table (name, icon, values) by its id, or null when absent. */
	public Skill getTagValue(String table, String id) {
		return getSkillFromNormalTableById(table, id);
	}

	/** The skill that a tag of an item's description names, in the table of one TagKind. */
	public Skill findTag(String kind, String key) {
		return getSkillFromNormalTableById(kind, key);
	}

	/** A level (game map) by mid: people, time, money, win condition, bosses, tips and help. */
	public GameMapInfo getMap(String mid) {
		return getGameMapInfoById(mid);
	}

	/** The (up to four) parts a goods is composed of, or null when it is bought whole. */
	public ItemCompose getComposeInfo(String gid) {
		return getEquipmentComposeItemById(gid);
	}

	/** The items that drop in a level, as stored. */
	public List getDropItems(String mid) {
		return getDropItemListByMapId(mid);
	}

	/** A hero of a row of uid, name, title, country, difficult: id is the uid, level the difficulty. */
	private static Hero readHero(Cursor cursor) {
		Hero hero = new Hero();
		hero.setId(cursor.getString(0));
		hero.setName(cursor.getString(1));
		hero.setTitle(cursor.getString(2));
		hero.setCountry(cursor.getString(3));
		hero.setLevel(toInt(cursor.getString(4)));
		return hero;
	}

	private static int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
