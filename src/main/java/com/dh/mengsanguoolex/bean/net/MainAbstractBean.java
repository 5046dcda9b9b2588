/*
 * Holds one home-page summary item as five strings. The label field is spelled lable and read
 * through getLable, and every field reads null when absent.
 */
package com.dh.mengsanguoolex.bean.net;

/** 首页的摘要条目：标签、标题、id、链接和作者 uid。 */
public class MainAbstractBean {
    private String id;
    private String uid;
    private String lable;
    private String title;
    private String link;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getLable() {
        return lable;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
