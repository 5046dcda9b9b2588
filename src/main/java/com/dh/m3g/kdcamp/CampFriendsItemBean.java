/*
 * Holds one row of a friends ranking: rank, avatar URL, nickname, uid, soldier total, recruit
 * entries and a display flag, with plain accessors only. Callers set each value one at a time,
 * since no constructor fills them.
 */
package com.dh.m3g.kdcamp;

import java.util.List;

public class CampFriendsItemBean {
    /**
     * Defaults to 0; nothing here keeps ranks unique or in order.
     */
    private int rankNo;

    private String headIconUrl;// 头像url
    private String nick;// 昵称
    private String uid;// uid
    private int soldierTotal;// 士兵数量
    /**
     * Typed with CampFriendsBean's nested entry, so entries from CampUserBean must be copied field
     * by field before they fit here.
     */
    private List<CampFriendsBean.UserlistBean.RecruitListsBean> recruitLists;// 征召信息
    /**
     * Starts false, and setShowState is the only way the class changes it.
     */
    private boolean isShowState = false;// 是否显示状态信息

    public int getRankNo() {
        return rankNo;
    }

    public void setRankNo(int rankNo) {
        this.rankNo = rankNo;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getSoldierTotal() {
        return soldierTotal;
    }

    public void setSoldierTotal(int soldierTotal) {
        this.soldierTotal = soldierTotal;
    }

    public List<CampFriendsBean.UserlistBean.RecruitListsBean> getRecruitLists() {
        return recruitLists;
    }

    public void setRecruitLists(List<CampFriendsBean.UserlistBean.RecruitListsBean> recruitLists) {
        this.recruitLists = recruitLists;
    }

    public boolean isShowState() {
        return isShowState;
    }

    public void setShowState(boolean showState) {
        isShowState = showState;
    }

}
