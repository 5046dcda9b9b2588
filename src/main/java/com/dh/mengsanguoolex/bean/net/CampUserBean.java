/*
 * Holds the current player's camp stats as one icon string and five int counters, all read-only. A
 * counter that is absent reads 0.
 */
package com.dh.mengsanguoolex.bean.net;

/** 营地里的本人：头像、经验、军营令牌、预备兵数和补给卡、点金卡数。 */
public class CampUserBean {
    private String icon;
    private int experience;
    /**
     * Typed as an int count, not a string, so it can be compared or added to directly.
     */
    private int appToken;
    private int reservists;
    private int suppCardNum;
    private int goldCardNum;

    public String getIcon() {
        return icon;
    }

    public int getExperience() {
        return experience;
    }

    public int getAppToken() {
        return appToken;
    }

    public int getReservists() {
        return reservists;
    }

    public int getSuppCardNum() {
        return suppCardNum;
    }

    public int getGoldCardNum() {
        return goldCardNum;
    }
}
