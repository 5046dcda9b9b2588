/*
 * Holds a hero card as three read-only strings. The image field is spelled iamge and is read
 * through getIamge.
 */
package com.dh.mengsanguoolex.bean.net;

/** 发现页的新英雄：名称、图片和链接。 */
public class FindHeroBean {
    private String name;
    private String iamge;
    private String link;

    public String getName() {
        return name;
    }

    public String getIamge() {
        return iamge;
    }

    public String getLink() {
        return link;
    }
}
