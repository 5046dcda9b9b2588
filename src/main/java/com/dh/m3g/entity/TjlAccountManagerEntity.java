/*
 * Holds one account record as plain fields with getters and setters: an int flag, an account id, a
 * seed, a serial number, and server and local dates kept as strings. Nothing is converted or
 * validated, so each string keeps whatever format the caller stored, and the class never compares
 * the server date with the local one.
 */
package com.dh.m3g.entity;

public class TjlAccountManagerEntity {
    private int protectEnable;
    private String accountId;//账号id
    private String seed;
    private String serialNumber;//序列号
    private String serverDate;//服务器时间
    private String localDate;//本地时间

    public int getProtectEnable() {
        return protectEnable;
    }

    public void setProtectEnable(int protectEnable) {
        this.protectEnable = protectEnable;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getSeed() {
        return seed;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getServerDate() {
        return serverDate;
    }

    public void setServerDate(String serverDate) {
        this.serverDate = serverDate;
    }

    public String getLocalDate() {
        return localDate;
    }

    public void setLocalDate(String localDate) {
        this.localDate = localDate;
    }
}
