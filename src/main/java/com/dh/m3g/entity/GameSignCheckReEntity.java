package com.dh.m3g.entity;

import java.util.List;

/**
 * The answer to signing in for a day (or signing a missed day again), read from JSON by the field
 * names: result and msg, the card count (cc), the days in a row (cd), bamboo, the rewards given
 * and an advert.
 */
public class GameSignCheckReEntity {
    private int result;
    private String msg;
    private int cc;
    private int cd;
    private int bamboo;
    private AdBean ad;
    private List<RewardsBean> rewards;

    public int getResult() { return result; }
    public String getMsg() { return msg; }
    public int getCc() { return cc; }
    public int getCd() { return cd; }
    public int getBamboo() { return bamboo; }
    public AdBean getAd() { return ad; }
    public List<RewardsBean> getRewards() { return rewards; }

    /** An advertised game. */
    public static class AdBean {
        private int type;
        private String id;
        private String title;
        private String sub;
        private String icon;
        private String link;
        private String pkg;
        private String os;

        public int getType() { return type; }
        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getSub() { return sub; }
        public String getIcon() { return icon; }
        public String getLink() { return link; }
        public String getPkg() { return pkg; }
        public String getOs() { return os; }
    }

    /** A reward given. */
    public static class RewardsBean {
        private String id;
        private String name;
        private int count;
        private int quality;
        private String days;

        public String getId() { return id; }
        public String getName() { return name; }
        public int getCount() { return count; }
        public int getQuality() { return quality; }
        public String getDays() { return days; }
    }
}
