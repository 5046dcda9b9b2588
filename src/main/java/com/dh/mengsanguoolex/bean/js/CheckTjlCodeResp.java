/*
 * Read-only reply; its text is in message, not msg as in CheckActInfoResp, and toString shows both
 * fields.
 */
package com.dh.mengsanguoolex.bean.js;

/**
 * 统军令码验证的应答：code 1 成功，500 失败。
 */
public class CheckTjlCodeResp {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "CheckTjlCodeResp{code=" + code + ", message='" + message + "'}";
    }
}
