package com.dh.m3g.entity;

import java.util.List;

/**
 * The answer of the charm-gift records (gifts given or got): result (1 = ok), the gifts (list)
 * and the users they name (ui), read from JSON by the field names.
 */
public class CharmGiftGiveAndGetEntity {

    private int result;
    private List<ListBean> list;
    private List<UiBean> ui;

    public int getResult() { return result; }
    public List<ListBean> getList() { return list; }
    public List<UiBean> getUi() { return ui; }

    /** One gift: who sent it to whom, which item, how many and when. */
    public static class ListBean {
        private String id;
        private String item;
        private String name;
        private int num;
        private String sender;
        private String receiver;
        private long time;

        public String getId() { return id; }
        public String getItem() { return item; }
        public String getName() { return name; }
        public int getNum() { return num; }
        public String getSender() { return sender; }
        public String getReceiver() { return receiver; }
        public long getTime() { return time; }
    }

    /** A user named by the gifts. */
    public static class UiBean {
        private String uid;
        private String nick;
        private String avatar;

        public String getUid() { return uid; }
        public String getNick() { return nick; }
        public String getAvatar() { return avatar; }
    }
}
