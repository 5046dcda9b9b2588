// Stand-in for com.stx.xhb.xbanner.entity.SimpleBannerInfo of XBanner, which no registry serves: a banner page's data.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();

    public String getXBannerTitle() {
        return null;
    }
}
