/*
 * One mutable row type lets headers and column entries share a list; fields never set stay null,
 * or 0 for the numbers.
 */
package com.dh.mengsanguoolex.bean;

import com.dh.mengsanguoolex.bean.net.ColumnInfoResp;
import java.util.List;

/** 专栏页列表的一项：type 为分组标题（ColumnInfoAdapter.ITEM_TYPE_*）或专栏；专栏的 id、作者、图片、简介、关注人数、关注状态（1 关注、0 未关注）和最新内容。 */
public class ColumnUniversalBean {
    /**
     * Holds an adapter ITEM_TYPE value; this class does not check it.
     */
    private int type;
    private String id;
    private String uid;
    private String imag;
    private String nick;
    private String content;
    /**
     * number and status have setters, so a row's follow state and count can be changed in place,
     * e.g. status 0 to 1 and number 12 to 13.
     */
    private int number;
    private int status;
    /**
     * Uses the nested news type of the column info reply, so that reply's items can be stored here
     * as they are.
     */
    private List<ColumnInfoResp.UsrColumnsBean.NewsBean> news;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImag() {
        return imag;
    }

    public void setImag(String imag) {
        this.imag = imag;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<ColumnInfoResp.UsrColumnsBean.NewsBean> getNews() {
        return news;
    }

    public void setNews(List<ColumnInfoResp.UsrColumnsBean.NewsBean> news) {
        this.news = news;
    }
}
