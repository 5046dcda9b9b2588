/*
 * Both fields are set once by the constructor and have no accessors.
 */
package com.dh.mengsanguoolex.bean;

/** 发帖时插入的链接：显示文字和地址。 */
public class LinkEntity {
    private String text;
    private String link;

    public LinkEntity(String text, String link) {
        this.text = text;
        this.link = link;
    }
}
