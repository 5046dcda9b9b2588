/*
 * Holds one user entry as three read-only strings, uid, nick and image, each null when absent.
 */
package com.dh.mengsanguoolex.bean.net;

/** 涂墙最新发布的用户：uid、昵称、头像。 */
public class GraffitiLatestBean {
    private String uid;
    private String nick;
    private String image;

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getImage() {
        return image;
    }
}
