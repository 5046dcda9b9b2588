/*
 * Five read-only strings with no setters or constructor arguments, so they can only be filled by
 * reflection, such as JSON parsing.
 */
package com.dh.mengsanguoolex.bean.js;

/**
 * 网页活动 openTjlDialog 传来的统军令验证参数。
 */
public class CheckTjlParamBean {

    private String pid;
    private String uid;
    private String token;
    private String order;
    private String mb;

    public String getPid() {
        return pid;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getOrder() {
        return order;
    }

    public String getMb() {
        return mb;
    }
}
