/*
 * Carries the parts of a pushed web page as strings: the page's title and target address, a
 * picture address, a share title and text, and a version name with update text. Any field that is
 * not set stays null.
 */
package com.dh.m3g.tjl.entities;

import net.tsz.afinal.db.sqlite.ObjectJson;

/** A pushed page: its title, address, picture and share text. */
public class AppPushMsgURL extends ObjectJson {
    private String webTitle;
    private String webTargetUrl;
    /**
     * The picture's address, kept apart from webTargetUrl, which is the page itself.
     */
    private String showImageUrl;
    private String shareTitle;
    private String shareContext;
    /**
     * versionName and updateContext match the fields of the same names in AppTjlInfo.
     */
    private String versionName;
    private String updateContext;

    public String getWebTitle() {
        return webTitle;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public String getWebTargetUrl() {
        return webTargetUrl;
    }

    public void setWebTargetUrl(String webTargetUrl) {
        this.webTargetUrl = webTargetUrl;
    }

    public String getShowImageUrl() {
        return showImageUrl;
    }

    public void setShowImageUrl(String showImageUrl) {
        this.showImageUrl = showImageUrl;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContext() {
        return shareContext;
    }

    public void setShareContext(String shareContext) {
        this.shareContext = shareContext;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateContext() {
        return updateContext;
    }

    public void setUpdateContext(String updateContext) {
        this.updateContext = updateContext;
    }
}
