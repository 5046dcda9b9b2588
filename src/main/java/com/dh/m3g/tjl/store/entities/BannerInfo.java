package com.dh.m3g.tjl.store.entities;

/** A banner of the store: its link, "<type>|<target>". */
public class BannerInfo {
    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
