/*
 * Holds a single int status, which reads 0 when absent.
 */
package com.dh.mengsanguoolex.bean.net;

/** 个人资料是否公开：status 1 公开。 */
public class MyInfoOpenResp {
    private int status;

    public int getStatus() {
        return status;
    }
}
