/*
 * Holds a hot topic as two strings. number is text, not an int, so it must be parsed before any
 * numeric sorting.
 */
package com.dh.mengsanguoolex.bean.net;

/** 涂墙热门话题：内容和浏览数。 */
public class GraffitiHotTopicBean {
    private String content;
    private String number;

    public String getContent() {
        return content;
    }

    public String getNumber() {
        return number;
    }
}
