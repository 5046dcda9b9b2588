/*
 * Holds a skin card as two strings, title and iamge, read through getters only.
 */
package com.dh.mengsanguoolex.bean.net;

/** 发现页的新皮肤：标题和图片。 */
public class FindSkinBean {
    private String title;
    private String iamge;

    public String getTitle() {
        return title;
    }

    public String getIamge() {
        return iamge;
    }
}
