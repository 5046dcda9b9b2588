/*
 * Holds one sign-in record: its time, IP, address text, a numeric account and a platform name. The
 * getters and setters store and return fields as given, with no checks.
 */
package com.dh.m3g.tjl.entities;

import net.tsz.afinal.db.sqlite.ObjectJson;

/** A sign-in as a push carries it: {"time","ip","addr","account","platName"}. */
public class LoginDataLog2 extends ObjectJson {
    private String time;
    private String ip;
    private String addr;
    private int account;
    private String platName;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public int getAccount() {
        return account;
    }

    public void setAccount(int account) {
        this.account = account;
    }

    public String getPlatName() {
        return platName;
    }

    public void setPlatName(String platName) {
        this.platName = platName;
    }

    /**
     * Reads the same platName field as getPlatName, so setPlatName changes what both return.
     */
    public String getPlatformName() {
        return platName;
    }
}
