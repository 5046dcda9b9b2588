package com.dh.m3g.tjl.main.center.entity;

/** The avatar of an account: its picture address. */
public class Avatar {
    private String avatorUrl;

    public String getAvatorUrl() {
        return avatorUrl;
    }

    public void setAvatorUrl(String avatorUrl) {
        this.avatorUrl = avatorUrl;
    }
}
