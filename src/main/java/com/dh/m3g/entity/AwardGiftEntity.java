package com.dh.m3g.entity;

/**
 * A gift that can be given to a user: its id, name, icon, price (in bamboo) and the charm it
 * gives.
 */
public class AwardGiftEntity {
	private String id;
	private String name;
	private String icon;
	private int price;
	private int charm;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public int getPrice() { return price; }
	public void setPrice(int price) { this.price = price; }
	public int getCharm() { return charm; }
	public void setCharm(int charm) { this.charm = charm; }
}
