/*
 * Holds a boss's stats as plain strings, plus a skill list. setSkillList splits its
 * comma-separated argument through mkListFromString, so getSkillList returns the parsed list
 * rather than the raw text.
 */
package com.dh.m3g.m3game;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description boss实体类
 */
public class BossEntity {
	private String id;
	private String name;
	private String avatar;
	private String hp;
	private String mp;
	private String dps;
	private String armor;
	private String minArmor;
	private String strikingDistance;
	private String help;
	private List<String> skillList;
	private String skillSrc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getHp() {
		return hp;
	}

	public void setHp(String hp) {
		this.hp = hp;
	}

	public String getMp() {
		return mp;
	}

	public void setMp(String mp) {
		this.mp = mp;
	}

	public String getDps() {
		return dps;
	}

	public void setDps(String dps) {
		this.dps = dps;
	}

	public String getArmor() {
		return armor;
	}

	public void setArmor(String armor) {
		this.armor = armor;
	}

	public String getMinArmor() {
		return minArmor;
	}

	public void setMinArmor(String minArmor) {
		this.minArmor = minArmor;
	}

	public String getStrikingDistance() {
		return strikingDistance;
	}

	public void setStrikingDistance(String strikingDistance) {
		this.strikingDistance = strikingDistance;
	}

	public String getHelp() {
		return help;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public List<String> getSkillList() {
		return skillList;
	}

	/**
	 * Each call builds a new list and replaces any earlier one.
	 */
	public void setSkillList(String skillList) {
		this.skillList = mkListFromString(skillList);
	}

	/**
	 * Splits on commas without trimming, unlike the '|' splitter in AttireRecommendedEntity, so
	 * "1, 2" yields ["1", " 2"] and "1,,2" yields ["1", "", "2"]. An empty string yields an empty
	 * list, and a trailing comma adds no empty last item. A null argument throws
	 * NullPointerException at length().
	 */
	public List<String> mkListFromString(String str) {
		List<String> list = new ArrayList<String>();
		int offset = 0;
		int strLen = str.length();
		while (offset < strLen) {
			int curLen = str.indexOf(',', offset);
			if (curLen < 0) {
				curLen = strLen;
			}
			String currentFactory = str.substring(offset, curLen);
			list.add(currentFactory);
			offset = (curLen + 1);
		}
		return list;
	}

	public String getSkillSrc() {
		return skillSrc;
	}

	public void setSkillSrc(String skillSrc) {
		this.skillSrc = skillSrc;
	}

}
