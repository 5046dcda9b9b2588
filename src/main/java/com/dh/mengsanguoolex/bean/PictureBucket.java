/*
 * Group of picture items under one bucket name, with a separate count.
 */
package com.dh.mengsanguoolex.bean;

import java.util.List;

public class PictureBucket {
    public List<PictureItem> imageList;
    public int count = 0;
    public String bucketName;
}
