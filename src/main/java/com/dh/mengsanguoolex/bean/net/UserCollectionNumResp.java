package com.dh.mengsanguoolex.bean.net;

/** 收藏数。 */
public class UserCollectionNumResp {
    private String count;

    public String getCount() {
        return count;
    }
}
