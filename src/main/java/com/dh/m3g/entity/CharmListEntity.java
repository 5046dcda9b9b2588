package com.dh.m3g.entity;

import java.util.List;

/**
 * The charm ranking (CharmListActivity, op=charm_list): result (1 = ok), the ranked users (list)
 * and the defenders their rows show (ui: uid and avatar), read from JSON by the field names.
 */
public class CharmListEntity {

    private int result;
    private List<ListBean> list;
    private List<UiBean> ui;

    public int getResult() { return result; }
    public List<ListBean> getList() { return list; }
    public List<UiBean> getUi() { return ui; }

    /** One ranked user: charm got, the relation to the viewer (at) and the defenders' uids joined by "_" (ctbtu). */
    public static class ListBean {
        private String uid;
        private String nick;
        private String avatar;
        private String sex;
        private String sign;
        private long charm;
        private int at;
        private String ctbtu;

        public String getUid() { return uid; }
        public String getNick() { return nick; }
        public String getAvatar() { return avatar; }
        public String getSex() { return sex; }
        public String getSign() { return sign; }
        public long getCharm() { return charm; }
        public void setCharm(long charm) { this.charm = charm; }
        public int getAt() { return at; }
        public void setAt(int at) { this.at = at; }
        public String getCtbtu() { return ctbtu; }
    }

    /** A defender named by ctbtu. */
    public static class UiBean {
        private String uid;
        private String avatar;

        public String getUid() { return uid; }
        public String getAvatar() { return avatar; }
    }
}
