package com.dh.m3g.common;

/**
 * A folder of pictures on the device: its name, the path of its first picture (its cover) and how
 * many pictures it holds.
 */
public class ImageDirInfo {
	private String dirName;
	private String firstImage;
	private int count;

	public String getDirName() { return dirName; }
	public void setDirName(String dirName) { this.dirName = dirName; }
	public String getFirstImage() { return firstImage; }
	public void setFirstImage(String firstImage) { this.firstImage = firstImage; }
	public int getCount() { return count; }
	public void setCount(int count) { this.count = count; }
}
