/*
 * Holds a new version's name and update text, plus a page title, a target address and share text.
 * Every field is a string and stays null until set.
 */
package com.dh.m3g.tjl.entities;

import net.tsz.afinal.db.sqlite.ObjectJson;

/** The token app's new version as the store or a push describes it. */
public class AppTjlInfo extends ObjectJson {
    /**
     * Same name as in AppPushMsgURL, which also carries updateContext, webTitle, webTargetUrl and
     * shareContext, and adds a picture and a share title.
     */
    private String versionName;
    private String updateContext;
    private String webTitle;
    private String webTargetUrl;
    private String shareContext;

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

    public String getShareContext() {
        return shareContext;
    }

    public void setShareContext(String shareContext) {
        this.shareContext = shareContext;
    }
}
