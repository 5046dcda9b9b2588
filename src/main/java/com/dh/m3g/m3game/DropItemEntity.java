/*
 * A mutable bean in which every value is a String, even count-like ones, and each one-line
 * accessor stores or returns it unchecked.
 */
package com.dh.m3g.m3game;

/**
 * An item that a game map drops: the drop row (id, type, subtype, difficulty, number, carry
 * time, texts) and the dropped item (itemId, icon, its texts).
 */
public class DropItemEntity {
	private String id;
	private String type;
	private String subType;
	/**
	 * difficult, number and carryTime are kept as text, so callers must convert them and handle
	 * null or non-numeric values.
	 */
	private String difficult;
	private String number;
	private String carryTime;
	private String des;
	/**
	 * Points to the dropped item and differs from id, which names the drop row.
	 */
	private String itemId;
	private String icon;
	/**
	 * itemDes and itemInstruction describe the item; des describes the drop.
	 */
	private String itemDes;
	private String itemInstruction;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getSubType() { return subType; }
	public void setSubType(String subType) { this.subType = subType; }
	public String getDifficult() { return difficult; }
	public void setDifficult(String difficult) { this.difficult = difficult; }
	public String getNumber() { return number; }
	public void setNumber(String number) { this.number = number; }
	public String getCarryTime() { return carryTime; }
	public void setCarryTime(String carryTime) { this.carryTime = carryTime; }
	public String getDes() { return des; }
	public void setDes(String des) { this.des = des; }
	public String getItemId() { return itemId; }
	public void setItemId(String itemId) { this.itemId = itemId; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getItemDes() { return itemDes; }
	public void setItemDes(String itemDes) { this.itemDes = itemDes; }
	public String getItemInstruction() { return itemInstruction; }
	public void setItemInstruction(String itemInstruction) { this.itemInstruction = itemInstruction; }
}
