package com.dh.mengsanguoolex.bean.net;

/** 分享口令解析出的内容：标题（昵称）、图片、正文和链接。 */
public class ShareWordResp {
    private String nick;
    private String imag;
    private String content;
    private String link;

    public String getNick() {
        return nick;
    }

    public String getImag() {
        return imag;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }
}
