package com.dh.m3g.mengsanguoolex;

import java.util.ArrayList;
import java.util.List;

/**
 * 首领: a boss of a game map (parsed from the map's boss text: name, icon/id, description) or of the
 * boss page (its stats, help text and skills).
 */
public class BossData {
	private String id;
	private String name;
	private String icon;
	private String description;
	private String imageId;
	private String hp;
	private String mp;
	private String attack;
	private String armor;
	private String minArmor;
	private String help;
	private String skillSource;
	private List<String> skills = new ArrayList<String>();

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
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

	public String getAttack() {
		return attack;
	}

	public void setAttack(String attack) {
		this.attack = attack;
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

	public String getHelp() {
		return help;
	}

	public void setHelp(String help) {
		this.help = help;
	}

	public String getSkillSource() {
		return skillSource;
	}

	public void setSkillSource(String skillSource) {
		this.skillSource = skillSource;
	}

	/** The boss's skill ids, from the skill text ("id,id,..."). */
	public List<String> getSkills() {
		return skills;
	}

	/** Takes the skills from their text: ids separated by commas; none when null or empty. */
	public void setSkills(String src) {
		skills = new ArrayList<String>();
		if (src == null) {
			return;
		}
		for (String id : src.split(",")) {
			if (id.trim().length() > 0) {
				skills.add(id.trim());
			}
		}
	}
}
