/*
 * Mostly read-only post summary: only the comment count, like count and own-like flag have
 * setters, so only these can change after it is built.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 帖子列表的一项：作者、标题、摘要、图片、B 站视频、话题标签、审核状态和浏览/评论/点赞数；giveTopic 为本人是否点赞（1 是）。 */
public class ArticleBean {
    private String id;
    private String uid;
    private String nick;
    private String userImage;
    private String title;
    private String content;
    private String label;
    /**
     * image and bil are lists of strings and are null when unset.
     */
    private List<String> image;
    private List<String> bil;
    /**
     * time is a number here, not text as dates are in other beans.
     */
    private long time;
    /**
     * pv has no setter; e.g. a like can move giveTopic from 0 to 1 and gv from 5 to 6 in place.
     */
    private int pv;
    private int cv;
    private int gv;
    private int giveTopic;
    /**
     * state is a string, so compare it as text.
     */
    private String state;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getLabel() {
        return label;
    }

    public List<String> getImage() {
        return image;
    }

    public List<String> getBil() {
        return bil;
    }

    public long getTime() {
        return time;
    }

    public int getPv() {
        return pv;
    }

    public int getCv() {
        return cv;
    }

    public void setCv(int cv) {
        this.cv = cv;
    }

    public int getGv() {
        return gv;
    }

    public void setGv(int gv) {
        this.gv = gv;
    }

    public int getGiveTopic() {
        return giveTopic;
    }

    public void setGiveTopic(int giveTopic) {
        this.giveTopic = giveTopic;
    }

    public String getState() {
        return state;
    }
}
