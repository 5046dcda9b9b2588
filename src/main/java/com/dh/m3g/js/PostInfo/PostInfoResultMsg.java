package com.dh.m3g.js.PostInfo;

/**
 * The answer sent back to the page: result 0 fails, 1 succeeds; msg describes it.
 */
public class PostInfoResultMsg {

    private int result;
    private String msg;

    public void setResult(int result) {
        this.result = result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
