/*
 * Holds a link as display text and a target string, both read-only and null when absent.
 */
package com.dh.mengsanguoolex.bean.net;

/** 帖子中的链接：显示文字和地址。 */
public class LinkBean {
    private String text;
    private String link;

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }
}
