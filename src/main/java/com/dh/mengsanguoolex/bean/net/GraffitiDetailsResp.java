/*
 * Holds one wall post in full: author strings, an int sex and type, topic, content, an image list,
 * address, a date string, and five ints. Only cc, pc, pr and at have setters, so these four can be
 * changed after loading while the rest stay as read.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 涂墙详情：发布者、内容、图片、话题、地点、时间；cc 评论数，pc 点赞数，pr 本人是否点赞，at 与发布者的关系，top 是否推荐。 */
public class GraffitiDetailsResp {
    private String id;
    private String uid;
    private String nick;
    private String userImage;
    private int sex;
    private int type;
    private String topic;
    private String content;
    private List<String> contentImage;
    private String address;
    private String dateTime;
    private int top;
    private int cc;
    private int pc;
    private int pr;
    private int at;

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

    public int getSex() {
        return sex;
    }

    public int getType() {
        return type;
    }

    public String getTopic() {
        return topic;
    }

    public String getContent() {
        return content;
    }

    public List<String> getContentImage() {
        return contentImage;
    }

    public String getAddress() {
        return address;
    }

    public String getDateTime() {
        return dateTime;
    }

    public int getTop() {
        return top;
    }

    public int getCc() {
        return cc;
    }

    public void setCc(int cc) {
        this.cc = cc;
    }

    public int getPc() {
        return pc;
    }

    /**
     * setPc and setPr store raw values with no bounds, and neither updates the other. After a
     * like, for example pr 0 to 1 and pc 9 to 10, both must be set.
     */
    public void setPc(int pc) {
        this.pc = pc;
    }

    public int getPr() {
        return pr;
    }

    public void setPr(int pr) {
        this.pr = pr;
    }

    public int getAt() {
        return at;
    }

    public void setAt(int at) {
        this.at = at;
    }
}
