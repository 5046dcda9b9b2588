package com.dh.m3g.emoji;

/**
 * One big (picture) emoji of a panel page. Blank instances pad a page: their isComeNet stays null.
 * Local ones carry a drawable id; network ones (isComeNet true) load from the set's link plus id.
 */
public class BigEmoji {

	private String id;

	private String name;

	private String shortName;

	private String link;

	private String type;

	private String cover;

	private int coverNum = -1;

	private String logoFilePath;

	private int resID;

	private Boolean isComeNet;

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

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getCoverNum() {
		return coverNum;
	}

	public void setCoverNum(int coverNum) {
		this.coverNum = coverNum;
	}

	public String getLogoFilePath() {
		return logoFilePath;
	}

	public void setLogoFilePath(String logoFilePath) {
		this.logoFilePath = logoFilePath;
	}

	public int getResID() {
		return resID;
	}

	public void setResID(int resID) {
		this.resID = resID;
	}

	public Boolean getIsComeNet() {
		return isComeNet;
	}

	public void setIsComeNet(Boolean isComeNet) {
		this.isComeNet = isComeNet;
	}
}
