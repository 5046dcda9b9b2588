/*
 * Plain data holder for one recruit record, with a getter and setter per field and a toString
 * listing them all. Status and flag fields are plain ints whose meanings appear in the field
 * comments. Nothing here checks that a value falls in those ranges, so any int is stored and
 * returned as is.
 */
package com.dh.mengsanguoolex.bean.net;

public class CampRecruitBean {

    @Override
    public String toString() {
        // Only nick is quoted, so a null nick prints as nick='null' while an unset hireUid prints
        // as hireUid=null.
        return "CampRecruitBean{" +
                "code=" + code +
                ", recruitTurn=" + recruitTurn +
                ", recruitStatus=" + recruitStatus +
                ", startTime=" + startTime +
                ", isSuppCard=" + isSuppCard +
                ", isGoldCard=" + isGoldCard +
                ", getReservists=" + getReservists +
                ", getItem=" + getItem +
                ", getExperience=" + getExperience +
                ", updateTime=" + updateTime +
                ", level=" + level +
                ", overNumber=" + overNumber +
                ", todayLossNumber=" + todayLossNumber +
                ", dayTime=" + dayTime +
                ", mmStatus=" + mmStatus +
                ", hireUid=" + hireUid +
                ", nick='" + nick + '\'' +
                '}';
    }

    /*
      code 为  0  成功；1  失败；-1  系统错误；
     */
    private int code;
    private int recruitTurn;            // 招募轮次
    private int recruitStatus;          // 招募状态 （0: 成功 1: 进行中 2: 失败）
    /**
     * Times are long so values past the int range fit, while the count fields below are plain
     * ints.
     */
    private long startTime;               // 招募开始时间
    /**
     * Card flags are ints, not booleans, so callers test for 1; a new instance reads 0.
     */
    private int isSuppCard;               // 是否使用补给卡（1 是 0 否）
    private int isGoldCard;               // 是否使用金券（1 是 0 否）
    private int getReservists;            // 招募获得预备役人数(获取的总预备役人数)
    private int getItem;                  // 招募获得械备(获取的总装备)
    private int getExperience;            // 招募获得经验（太守经验）
    private long updateTime;              // 数据更新时间
    private int level;                    // 职掌当前等级
    private int overNumber;               // 超额招募人数
    private int todayLossNumber;          // 今日已损失预备役人数
    private long dayTime;                 // 当前服务器日期时间戳（月日）
    private int mmStatus;                 // 壮阳状态 0: 成功 1: 进行中 2: 失败
    /**
     * The two string fields start as null, while every numeric field starts at 0.
     */
    private String hireUid;               // 雇佣壮阳人uid
    private String nick;                  // 雇用壮阳人昵称

    /**
     * A never-set instance returns 0 here, the value the comment above gives for success;
     * recruitStatus and mmStatus likewise read 0, their success value, until set.
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getRecruitTurn() {
        return recruitTurn;
    }

    public void setRecruitTurn(int recruitTurn) {
        this.recruitTurn = recruitTurn;
    }

    public int getRecruitStatus() {
        return recruitStatus;
    }

    public void setRecruitStatus(int recruitStatus) {
        this.recruitStatus = recruitStatus;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getIsSuppCard() {
        return isSuppCard;
    }

    public void setIsSuppCard(int isSuppCard) {
        this.isSuppCard = isSuppCard;
    }

    public int getIsGoldCard() {
        return isGoldCard;
    }

    public void setIsGoldCard(int isGoldCard) {
        this.isGoldCard = isGoldCard;
    }

    /**
     * Named getGetReservists because the field itself begins with get; getGetItem and
     * getGetExperience follow the same pattern.
     */
    public int getGetReservists() {
        return getReservists;
    }

    public void setGetReservists(int getReservists) {
        this.getReservists = getReservists;
    }

    public int getGetItem() {
        return getItem;
    }

    public void setGetItem(int getItem) {
        this.getItem = getItem;
    }

    public int getGetExperience() {
        return getExperience;
    }

    public void setGetExperience(int getExperience) {
        this.getExperience = getExperience;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getLevel() {
        return level;
    }

    /**
     * level is stored as given; no bounds are enforced.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    public int getOverNumber() {
        return overNumber;
    }

    /**
     * overNumber is stored as given, so nothing limits it to positive counts.
     */
    public void setOverNumber(int overNumber) {
        this.overNumber = overNumber;
    }

    public int getTodayLossNumber() {
        return todayLossNumber;
    }

    public void setTodayLossNumber(int todayLossNumber) {
        this.todayLossNumber = todayLossNumber;
    }

    /**
     * dayTime is a separate long from updateTime and startTime; this class never derives one from
     * another.
     */
    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public int getMmStatus() {
        return mmStatus;
    }

    public void setMmStatus(int mmStatus) {
        this.mmStatus = mmStatus;
    }

    /**
     * Returns null until set, since hireUid has no default.
     */
    public String getHireUid() {
        return hireUid;
    }

    public void setHireUid(String hireUid) {
        this.hireUid = hireUid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
