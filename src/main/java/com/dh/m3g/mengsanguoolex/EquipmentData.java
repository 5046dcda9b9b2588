/*
 * Holds one equipment item as seven independent strings, set and read through plain accessors.
 * Nothing here validates, parses or converts any field.
 */
package com.dh.m3g.mengsanguoolex;

/**
 * 装备: an item of the equipment pages, by code, name, type (技能附带, 消耗类型, 属性类型), price,
 * picture (assets goods/<imageId>.png), description and use.
 */
public class EquipmentData {
	private String code;
	private String name;
	private String type;
	/**
	 * Kept as text as received; nothing here parses it as a number.
	 */
	private String price;
	private String imageId;
	private String description;
	/**
	 * The use text, kept apart from the description and returned unchanged.
	 */
	private String instruction;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}
}
