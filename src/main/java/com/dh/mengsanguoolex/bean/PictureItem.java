/*
 * Serializable picture entry holding thumbnail and image paths, an id and a selection flag.
 */
package com.dh.mengsanguoolex.bean;

import java.io.Serializable;

public class PictureItem implements Serializable {
    public String thumbnailPath;
    public String imagePath;
    public String imageId;
	public boolean isSelected = false;
}
