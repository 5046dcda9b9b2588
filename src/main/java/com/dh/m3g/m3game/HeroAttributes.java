/*
 * Plain holder for one hero's attribute values, each stored and returned as a String with no
 * parsing or checks. Numbers such as attack speed or life must be parsed by whoever reads them,
 * and any field not yet set stays null.
 */
package com.dh.m3g.m3game;

public class HeroAttributes {
	private String power;//力量
	private String alacrity;//敏捷
	private String armor;//护甲
	private String intelligence;//智力
	private String attackRange;//攻击范围
	private String lifeValue;//生命
	private String speed;//移动速度
	private String mana;//蓝
	private String addPower;//附加力量
	private String addAlacrity;//附加敏捷
	private String addIntelligence;//附加智力
	private String attack;//攻击力
	private String attackSpeed;// 攻击速度
	public String getPower() {
		return power;
	}
	public void setPower(String power) {
		this.power = power;
	}
	public String getAlacrity() {
		return alacrity;
	}
	public void setAlacrity(String alacrity) {
		this.alacrity = alacrity;
	}
	public String getArmor() {
		return armor;
	}
	public void setArmor(String armor) {
		this.armor = armor;
	}
	public String getIntelligence() {
		return intelligence;
	}
	public void setIntelligence(String intelligence) {
		this.intelligence = intelligence;
	}
	public String getAttackRange() {
		return attackRange;
	}
	public void setAttackRange(String attackRange) {
		this.attackRange = attackRange;
	}
	public String getLifeValue() {
		return lifeValue;
	}
	public void setLifeValue(String lifeValue) {
		this.lifeValue = lifeValue;
	}
	public String getSpeed() {
		return speed;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public String getMana() {
		return mana;
	}
	public void setMana(String mana) {
		this.mana = mana;
	}
	public String getAddPower() {
		return addPower;
	}
	public void setAddPower(String addPower) {
		this.addPower = addPower;
	}
	public String getAddAlacrity() {
		return addAlacrity;
	}
	public void setAddAlacrity(String addAlacrity) {
		this.addAlacrity = addAlacrity;
	}
	public String getAddIntelligence() {
		return addIntelligence;
	}
	public void setAddIntelligence(String addIntelligence) {
		this.addIntelligence = addIntelligence;
	}
	public String getAttack() {
		return attack;
	}
	public void setAttack(String attack) {
		this.attack = attack;
	}
	public String getAttackSpeed() {
		return attackSpeed;
	}
	/**
	 * Stores the value under attackSpeed whatever the parameter is named.
	 */
	public void setAttackSpeed(String string) {
		this.attackSpeed = string;
	}

}
