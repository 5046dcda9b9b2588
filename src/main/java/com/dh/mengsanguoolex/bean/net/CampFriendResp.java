/*
 * Describes a friend's camp as eleven read-only fields: four strings, a level, three separate
 * status ints, an overall status int and two long times. Absent numbers read 0 and absent strings
 * read null.
 */
package com.dh.mengsanguoolex.bean.net;

/** 好友的军营：昵称、头像、等级、雇佣/掠夺/招募状态、梦梦状态（0 我的，1 没有，2 好友的）和时间（毫秒）。 */
public class CampFriendResp {
    private String uid;
    private String nick;
    private String image;
    private String friendNick;
    private int level;
    private int hireStatus;
    private int plunderStatus;
    private int recruitStatus;
    private int status;
    /**
     * dayTime and startTime are both longs, so their difference gives a span directly. For
     * example, startTime 1000 and dayTime 61000 are 60000 apart, which is one minute in
     * milliseconds.
     */
    private long dayTime;
    private long startTime;

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getImage() {
        return image;
    }

    public String getFriendNick() {
        return friendNick;
    }

    public int getLevel() {
        return level;
    }

    public int getHireStatus() {
        return hireStatus;
    }

    public int getPlunderStatus() {
        return plunderStatus;
    }

    public int getRecruitStatus() {
        return recruitStatus;
    }

    public int getStatus() {
        return status;
    }

    public long getDayTime() {
        return dayTime;
    }

    public long getStartTime() {
        return startTime;
    }
}
