/*
 * Wraps a page of column articles. Each NewsBean carries ids, author, title, a type string, an
 * image, an int pv, a link and a share image. It is its own class, not the NewsBean nested in
 * ColumnInfoResp.UsrColumnsBean, which has no nick or pv.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 一页专栏文章。 */
public class ColumnDetailsResp {
    private List<NewsBean> list;

    public List<NewsBean> getList() {
        return list;
    }

    /** 专栏文章：标题、类型、图片、作者、浏览数、链接和分享图。 */
    public static class NewsBean {
        private String id;
        private String uid;
        private String nick;
        private String title;
        private String type;
        private String imag;
        private int pv;
        private String link;
        private String shareLogo;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getImag() {
            return imag;
        }

        public int getPv() {
            return pv;
        }

        public String getLink() {
            return link;
        }

        public String getShareLogo() {
            return shareLogo;
        }
    }
}
