/*
 * Read-only generic reply: only getters exist, and the type of data is chosen by T.
 */
package com.dh.mengsanguoolex.base;

/**
 * 论坛接口的统一应答：status（1000 成功，1002 登录失效），msg 和数据 data。
 */
public class BaseResp<T> {

    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
