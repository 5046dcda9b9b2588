package com.dh.m3g.m3game;

/**
 * How an item (its gid) is composed: up to four items A to D, and its speciality text.
 */
public class ItemCompose {
	private String id;
	private String itemA;
	private String itemB;
	private String itemC;
	private String itemD;
	private String spec;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getItemA() { return itemA; }
	public void setItemA(String itemA) { this.itemA = itemA; }
	public String getItemB() { return itemB; }
	public void setItemB(String itemB) { this.itemB = itemB; }
	public String getItemC() { return itemC; }
	public void setItemC(String itemC) { this.itemC = itemC; }
	public String getItemD() { return itemD; }
	public void setItemD(String itemD) { this.itemD = itemD; }
	public String getSpec() { return spec; }
	public void setSpec(String spec) { this.spec = spec; }
}
