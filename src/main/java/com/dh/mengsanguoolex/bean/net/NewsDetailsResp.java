package com.dh.mengsanguoolex.bean.net;

/** 资讯作者：头像、名称、粉丝数，attention 为本人是否关注（1 是）。 */
public class NewsDetailsResp {
    private String img;
    private String userName;
    private int fansNumber;
    private int attention;

    public String getImg() {
        return img;
    }

    public String getUserName() {
        return userName;
    }

    public int getFansNumber() {
        return fansNumber;
    }

    public int getAttention() {
        return attention;
    }
}
