/*
 * A mutable bean with one-line accessors that store values as given; id and difficult are ints,
 * the rest are Strings, a List and a HeroAttributes.
 */
package com.dh.m3g.m3game;

import java.util.List;

/**
 * The details of a hero: names, country, nation, type, difficulty, introduction, its four
 * skills' ids and its attributes.
 */
public class HeroInfo {
	private int id;
	private String avatar;
	private String name;
	private String title;
	private String country;
	private String nation;
	private String heroType;
	/**
	 * heroLocation has a setter but no getter, so it can be stored but not read through this
	 * class.
	 */
	private String heroLocation;
	/**
	 * An int here, while drop rows keep difficulty as text.
	 */
	private int difficult;
	private String introduction;
	/**
	 * Stored by reference, with no size check, so any number of skill ids is accepted.
	 */
	private List<String> skillList;
	private HeroAttributes attributes;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public String getNation() { return nation; }
	public void setNation(String nation) { this.nation = nation; }
	public String getHeroType() { return heroType; }
	public void setHeroType(String heroType) { this.heroType = heroType; }
	public void setHeroLocation(String heroLocation) { this.heroLocation = heroLocation; }
	public int getDifficult() { return difficult; }
	public void setDifficult(int difficult) { this.difficult = difficult; }
	public String getIntroduction() { return introduction; }
	public void setIntroduction(String introduction) { this.introduction = introduction; }
	public List<String> getSkillList() { return skillList; }
	public void setSkillList(List<String> skillList) { this.skillList = skillList; }
	public HeroAttributes getAttributes() { return attributes; }
	public void setAttributes(HeroAttributes attributes) { this.attributes = attributes; }
}
