/*
 * Holds one reply under an article comment as seven string fields with getters only. There are no
 * setters or constructor, so each field keeps its default of null unless something fills it by
 * reflection.
 */
package com.dh.mengsanguoolex.bean.net;

/** 帖子评论的回复：回复者和被回复者（p 开头）与内容 ct。 */
public class ArticleCommentNode {
    private String id;
    private String uid;
    private String nick;
    private String icon;
    private String puid;
    private String pnick;
    private String ct;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getIcon() {
        return icon;
    }

    public String getPuid() {
        return puid;
    }

    public String getPnick() {
        return pnick;
    }

    public String getCt() {
        return ct;
    }
}
