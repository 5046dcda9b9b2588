/*
 * Carries the fields of one big-emoji set; only icon and link can be read back, while id and name
 * are write-only here.
 */
package com.dh.mengsanguoolex.widget.emoji;

/**
 * 一套大表情的信息：id、名称、图标和下载地址前缀（link）。
 */
public class BigEmojiInfo {

    private String id;
    private String name;
    private String icon;
    private String link;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
