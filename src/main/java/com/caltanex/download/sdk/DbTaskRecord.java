package com.caltanex.download.sdk;

/**
 * 功能描述：下载任务数据库记录（TaskRecord 表的一行）.
 * status: 0 等待, 1 下载中, 2 暂停, 3 完成.
 */
public class DbTaskRecord {
    private String url;
    private int status;
    private int doneLength;
    private int totallength;
    private int speed;
    private String extra;

    public DbTaskRecord(String url, int status, int doneLength, int totallength, int speed, String extra) {
        this.url = url;
        this.status = status;
        this.doneLength = doneLength;
        this.totallength = totallength;
        this.speed = speed;
        this.extra = extra;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public int getDoneLength() {
        return doneLength;
    }

    public int getLength() {
        return doneLength;
    }

    public int getTotallength() {
        return totallength;
    }

    public int getSpeed() {
        return speed;
    }

    public String getExtra() {
        return extra;
    }
}
