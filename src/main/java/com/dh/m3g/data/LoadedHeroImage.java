package com.dh.m3g.data;

import android.graphics.Bitmap;

/**
 * A hero whose picture can be chosen as an avatar: the hero's uid (its picture's id), name and loaded picture.
 */
public class LoadedHeroImage {
	private String id;
	private String name;
	private Bitmap bitmap;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Bitmap getBitmap() { return bitmap; }
	public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }
}
