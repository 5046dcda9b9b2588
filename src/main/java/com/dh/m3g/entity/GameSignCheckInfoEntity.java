package com.dh.m3g.entity;

import java.util.List;

/**
 * The game sign-in page's answer, read from JSON by the field names: result (1 = ok) and msg,
 * the server time (timstamp, in seconds), the card count (cc), bamboo, a card's price (cp), the
 * days signed in a row (cd), the area, the bound phone, today's rewards and advert, the areas to
 * choose from, the month's days (dl), the rewards for days in a row (tl) and recommended games (gl).
 */
public class GameSignCheckInfoEntity {
    private int result;
    private String msg;
    private long timstamp;
    private int cc;
    private int bamboo;
    private int cp;
    private int cd;
    private String rewardUrl;
    private String areaName;
    private String phone;
    private AdBean ad;
    private List<RewardsBean> rewards;
    private List<AreasBean> areas;
    private List<DlBean> dl;
    private List<TlBean> tl;
    private List<GlBean> gl;

    public int getResult() { return result; }
    public String getMsg() { return msg; }
    public long getTimstamp() { return timstamp; }
    public int getCc() { return cc; }
    public int getBamboo() { return bamboo; }
    public int getCp() { return cp; }
    public int getCd() { return cd; }
    public String getRewardUrl() { return rewardUrl; }
    public String getAreaName() { return areaName; }
    public String getPhone() { return phone; }
    public AdBean getAd() { return ad; }
    public List<RewardsBean> getRewards() { return rewards; }
    public List<AreasBean> getAreas() { return areas; }
    public List<DlBean> getDl() { return dl; }
    public List<TlBean> getTl() { return tl; }
    public List<GlBean> getGl() { return gl; }

    /** An advertised game: type 1 opens its link in the browser, else it is an app (pkg) to download. */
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
        public void setType(int type) { this.type = type; }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getSub() { return sub; }
        public void setSub(String sub) { this.sub = sub; }
        public String getIcon() { return icon; }
        public void setIcon(String icon) { this.icon = icon; }
        public String getLink() { return link; }
        public void setLink(String link) { this.link = link; }
        public String getPkg() { return pkg; }
        public void setPkg(String pkg) { this.pkg = pkg; }
        public String getOs() { return os; }
        public void setOs(String os) { this.os = os; }
    }

    /** A reward: the item, how many, its quality and the days in a row it is given for. */
    public static class RewardsBean {
        private String id;
        private String name;
        private int count;
        private int quality;
        private String days;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
        public int getQuality() { return quality; }
        public void setQuality(int quality) { this.quality = quality; }
        public String getDays() { return days; }
        public void setDays(String days) { this.days = days; }
    }

    /** A game area to sign in for. */
    public static class AreasBean {
        private int areaId;
        private String areaName;

        public int getAreaId() { return areaId; }
        public String getAreaName() { return areaName; }
    }

    /** A day of the month: its reward and whether it is signed (checkin 1). */
    public static class DlBean {
        private String date;
        private String id;
        private int checkin;
        private int count;
        private int quality;

        public String getDate() { return date; }
        public String getId() { return id; }
        public int getCheckin() { return checkin; }
        public int getCount() { return count; }
        public int getQuality() { return quality; }
    }

    /** A reward for signing in some days in a row; checkin 1 once reached. */
    public static class TlBean {
        private String days;
        private String id;
        private String name;
        private int count;
        private int quality;
        private int checkin;

        public String getDays() { return days; }
        public String getId() { return id; }
        public String getName() { return name; }
        public int getCount() { return count; }
        public int getQuality() { return quality; }
        public int getCheckin() { return checkin; }
    }

    /** A recommended game, like AdBean. */
    public static class GlBean {
        private int type;
        private String id;
        private String title;
        private String sub;
        private String icon;
        private String link;
        private String pkg;

        public int getType() { return type; }
        public String getId() { return id; }
        public String getTitle() { return title; }
        public String getSub() { return sub; }
        public String getIcon() { return icon; }
        public String getLink() { return link; }
        public String getPkg() { return pkg; }
    }
}
