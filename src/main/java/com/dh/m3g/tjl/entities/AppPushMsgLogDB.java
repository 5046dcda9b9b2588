/*
 * A pushed message row for the message centre, mapped to the table dh_AppPushMsgLogDB. Its fields
 * match AppPushMsgDB one for one, so the two differ only in table and in this class being
 * Serializable, which lets a whole row be written through Java serialization.
 */
package com.dh.m3g.tjl.entities;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.db.sqlite.ObjectJson;

/** A pushed message kept in the message centre (read or not). */
@Table(name = "dh_AppPushMsgLogDB")
public class AppPushMsgLogDB extends ObjectJson implements java.io.Serializable {
    private int id;
    private String url;
    private int account;
    /**
     * Read and unread messages share this table, and this int is what tells them apart.
     */
    private int isRead;
    private int pushId;
    private String pushText;
    /**
     * A long, unlike LoginDataLog's time, which is kept as text.
     */
    private long pushTime;
    private int version;
    private int pushType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAccount() {
        return account;
    }

    public void setAccount(int account) {
        this.account = account;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public int getPushId() {
        return pushId;
    }

    public void setPushId(int pushId) {
        this.pushId = pushId;
    }

    public String getPushText() {
        return pushText;
    }

    public void setPushText(String pushText) {
        this.pushText = pushText;
    }

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }
}
