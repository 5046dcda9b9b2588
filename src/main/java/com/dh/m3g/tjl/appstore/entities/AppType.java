/*
 * A plain serializable pair of a type's numeric id and its display name. Both stay unset (0 and
 * null) until their setters run.
 */
package com.dh.m3g.tjl.appstore.entities;

import java.io.Serializable;

/** A kind of app of the app store. */
public class AppType implements Serializable {
    private int appTypeId;
    private String appTypeName;

    public int getAppTypeId() {
        return appTypeId;
    }

    public void setAppTypeId(int appTypeId) {
        this.appTypeId = appTypeId;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }
}
