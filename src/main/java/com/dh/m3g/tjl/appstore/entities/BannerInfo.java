package com.dh.m3g.tjl.appstore.entities;

/** A banner of the app store: its picture. */
public class BannerInfo {
    private String bannerUrl;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }
}
