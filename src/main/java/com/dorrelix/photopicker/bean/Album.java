/*
 * Groups images under one album name. The list is live, so callers add images through getImages,
 * and its first entry gives the cover.
 */
package com.dorrelix.photopicker.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册：名称和其中的图片（第一张为封面）
 */
public class Album implements Serializable {
    private String name;
    private List<Image> images = new ArrayList<>();

    public Album(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getCoverPath() {
        // Null while the album holds no images.
        return images.isEmpty() ? null : images.get(0).getPath();
    }
}
