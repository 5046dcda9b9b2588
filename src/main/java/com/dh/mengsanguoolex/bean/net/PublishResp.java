package com.dh.mengsanguoolex.bean.net;

/** 发帖结果：新帖 id。 */
public class PublishResp {
    private String id;

    public String getId() {
        return id;
    }
}
