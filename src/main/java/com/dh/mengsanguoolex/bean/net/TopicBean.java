package com.dh.mengsanguoolex.bean.net;

/** 话题：名称、图片、简介、浏览数和帖子数；isGive 为本人是否订阅（1 是）。 */
public class TopicBean {
    private String name;
    private String image;
    private String content;
    private int pv;
    private int cv;
    private int isGive;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getContent() {
        return content;
    }

    public int getPv() {
        return pv;
    }

    public int getCv() {
        return cv;
    }

    public int getIsGive() {
        return isGive;
    }

    public void setIsGive(int isGive) {
        this.isGive = isGive;
    }
}
