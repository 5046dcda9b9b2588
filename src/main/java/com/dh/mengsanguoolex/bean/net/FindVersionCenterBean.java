/*
 * Holds a version-center card as four strings. dateTime is plain text, so it is shown or parsed by
 * the caller, not handled here.
 */
package com.dh.mengsanguoolex.bean.net;

/** 发现页的版本中心：标题、图片、链接和日期。 */
public class FindVersionCenterBean {
    private String title;
    private String iamge;
    private String link;
    private String dateTime;

    public String getTitle() {
        return title;
    }

    public String getIamge() {
        return iamge;
    }

    public String getLink() {
        return link;
    }

    public String getDateTime() {
        return dateTime;
    }
}
