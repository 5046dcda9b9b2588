/*
 * Gives the banner library the image address it loads, through getXBannerUrl.
 */
package com.dh.mengsanguoolex.bean;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

/** 轮播图的一张：图片地址。 */
public class BannerEntity extends SimpleBannerInfo {
    private String url;

    public BannerEntity(String url) {
        this.url = url;
    }

    public String getXBannerUrl() {
        return url;
    }
}
