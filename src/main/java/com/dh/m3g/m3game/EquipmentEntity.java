/*
 * A mutable bean whose one-line accessors store and return each String unchecked.
 */
package com.dh.m3g.m3game;

/**
 * An item (goods) of the game data: its gid, name, icon, price, kind (stype) and texts.
 */
public class EquipmentEntity {
	private String id;
	private String name;
	private String icon;
	/**
	 * The price is text, so callers must parse it and handle null or non-numeric values.
	 */
	private String price;
	private String stype;
	/**
	 * Field, getter and setter all use the spelling descrition.
	 */
	private String descrition;
	private String instruction;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getStype() { return stype; }
	public void setStype(String stype) { this.stype = stype; }
	public String getDescrition() { return descrition; }
	public void setDescrition(String descrition) { this.descrition = descrition; }
	public String getInstruction() { return instruction; }
	public void setInstruction(String instruction) { this.instruction = instruction; }
}
