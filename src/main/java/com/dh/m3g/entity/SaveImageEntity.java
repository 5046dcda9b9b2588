package com.dh.m3g.entity;

/**
 * A picture of a big-emoji package to fetch and keep: its id, where it comes from (url), the file
 * name and path it is kept under, and the package's cover index.
 */
public class SaveImageEntity {
	private String id;
	private String url;
	private String fileName;
	private String filePath;
	private int logoIndex;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }
	public int getLogoIndex() { return logoIndex; }
	public void setLogoIndex(int logoIndex) { this.logoIndex = logoIndex; }
}
