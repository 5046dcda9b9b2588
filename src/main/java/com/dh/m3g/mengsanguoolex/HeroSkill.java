/*
 * Holds one skill's descriptive fields as plain strings, with a getter and setter for each.
 * getIcon is the only accessor that does not return its field unchanged.
 */
package com.dh.m3g.mengsanguoolex;

/**
 * 英雄技能详细表
 */
public class HeroSkill {
	private String name;  //技能名
	private String castingDistance; //施法距离
	private String descrition; //技能描述
	private String spectionDescrition; //技能特效描述
	private String monaCost; //魔力消耗
	private String coolingTime; //冷却时间
	private String levelDescrition; // 等级加成信息
	private String id; //技能ID
	private String icon; //技能ICO
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCastingDistance() {
		return castingDistance;
	}
	public void setCastingDistance(String castingDistance) {
		this.castingDistance = castingDistance;
	}
	public String getDescrition() {
		return descrition;
	}
	public void setDescrition(String descrition) {
		this.descrition = descrition;
	}
	public String getSpectionDescrition() {
		return spectionDescrition;
	}
	public void setSpectionDescrition(String spectionDescrition) {
		this.spectionDescrition = spectionDescrition;
	}
	public String getMonaCost() {
		return monaCost;
	}
	public void setMonaCost(String monaCost) {
		this.monaCost = monaCost;
	}
	public String getCoolingTime() {
		return coolingTime;
	}
	public void setCoolingTime(String coolingTime) {
		this.coolingTime = coolingTime;
	}
	public String getLevelDescrition() {
		return levelDescrition;
	}
	public void setLevelDescrition(String levelDescrition) {
		this.levelDescrition = levelDescrition;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * This builds an asset-relative path rather than returning the raw value. For example, icon
	 * "101" gives "skill/101.png". An icon that was never set yields "skill/null.png", not null.
	 */
	public String getIcon() {
		return "skill/"+icon+".png";
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	

}
