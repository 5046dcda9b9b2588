/*
 * Write-only holder: code and msg can be set, but this class never reads them.
 */
package com.dh.mengsanguoolex.bean.js;

/**
 * 回给网页 globalTjlCallBack 的统军令验证结果。
 */
public class CheckTjlCallBackBean {

    private int code;
    private String msg;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
