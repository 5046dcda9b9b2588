/*
 * Carries the result of a gift code request: a result code compared against the constants below,
 * the code itself in cdkey, and a message in resultInfo.
 */
package com.dh.m3g.tjl.store.entities;

public class CodeInfo {

    /**
     * resultCode starts at 0, the same value as NOT_GET, so a CodeInfo whose code was never set
     * reads as NOT_GET.
     */
    public static final int NOT_GET = 0;
    public static final int SUCCESS = 1;
    public static final int EXPIRED = -3;
    public static final int NOT_START = -2;
    public static final int EMPTY = -4;
    public static final int GOT = -1;
    public static final int NOT_LOGIN = 88;
    public static final int AUTH_FAILED = -5;
    /**
     * 返回码
     */
    private int resultCode;
    /**
     * 礼包码
     */
    private String cdkey;
    /**
     * 描述信息
     */
    private String resultInfo;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getCdkey() {
        return cdkey;
    }

    public void setCdkey(String cdkey) {
        this.cdkey = cdkey;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }
}
