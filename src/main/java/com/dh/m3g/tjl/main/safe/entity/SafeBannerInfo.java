/*
 * Holds one banner entry's text, empty by default; HttpSafeHelper parses lists of it from the
 * banner reply.
 */
package com.dh.m3g.tjl.main.safe.entity;

public class SafeBannerInfo {
    private String banner = "";

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }
}
