package com.dh.m3g.m3game;

/**
 * A question of the arena help (竞技问答) for a hero (hid): its title, answer and link.
 */
public class RaceHelpEntity {
	private String hid;
	private String title;
	private String descrition;
	private String link;

	public String getHid() { return hid; }
	public void setHid(String hid) { this.hid = hid; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDescrition() { return descrition; }
	public void setDescrition(String descrition) { this.descrition = descrition; }
	public String getLink() { return link; }
	public void setLink(String link) { this.link = link; }
}
