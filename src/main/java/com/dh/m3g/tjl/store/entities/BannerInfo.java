package com.dh.m3g.tjl.store.entities;

/** A banner of the store: its picture and its link, "<type>|<target>". */
public class BannerInfo {
    private String banner;
    private String link;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
