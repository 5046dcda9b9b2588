package com.dh.m3g.entity;

import java.util.List;

/**
 * The defenders of a user (DefendListActivity, op=charm_ctbt): result (1 = ok) and the users who
 * gave that user charm, most first (list), read from JSON by the field names.
 */
public class DefenderListEntity {

    private int result;
    private List<ListBean> list;

    public int getResult() { return result; }
    public List<ListBean> getList() { return list; }

    /** One defender and the charm it gave. */
    public static class ListBean {
        private String uid;
        private String nick;
        private String avatar;
        private String sex;
        private long charm;

        public String getUid() { return uid; }
        public String getNick() { return nick; }
        public String getAvatar() { return avatar; }
        public String getSex() { return sex; }
        public long getCharm() { return charm; }
    }
}
