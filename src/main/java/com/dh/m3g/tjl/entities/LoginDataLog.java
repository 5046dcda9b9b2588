/*
 * One sign-in record, mapped to dh_login_log and Serializable. LoginDataLogComparator orders
 * records by the time string, and isSame decides whether two records describe the same sign-in.
 */
package com.dh.m3g.tjl.entities;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.db.sqlite.ObjectJson;

import java.io.Serializable;

/** A sign-in of an account: when, on which platform, from which IP and place; exception marks one the account was warned of. */
@Table(name = "dh_login_log")
public class LoginDataLog extends ObjectJson implements Serializable {
    private int id;
    private String account;
    private String addr;
    private boolean exception;
    private String ip;
    private String platformName;
    /**
     * Kept as text, so ordering relies on a fixed-width format in which text order equals time
     * order.
     */
    private String time;
    private int isRead;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    /**
     * Named get rather than is, though the field is a boolean.
     */
    public boolean getException() {
        return exception;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /** The same sign-in: same account, time, platform and IP. */
    public boolean isSame(LoginDataLog other) {
        // Compares only account, time, platform and IP; id, addr, exception and isRead are
        // ignored. Example: records with ids 3 and 9 that match in those four fields count as the
        // same sign-in.
        return other != null && eq(account, other.account) && eq(time, other.time)
                && eq(platformName, other.platformName) && eq(ip, other.ip);
    }

    private static boolean eq(Object a, Object b) {
        // Handles null: two nulls match, but a null and a value do not.
        return a == null ? b == null : a.equals(b);
    }
}
