/*
 * One image as the picker reads it from the media store. path is the value the selection list
 * stores and compares. The picker fills time from DATE_ADDED, which counts seconds.
 */
package com.dorrelix.photopicker.bean;

import java.io.Serializable;

/**
 * 一张图片：路径、名称、拍摄时间
 */
public class Image implements Serializable {
    private String path;
    private String name;
    private long time;

    public Image(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getTime() {
        return time;
    }
}
