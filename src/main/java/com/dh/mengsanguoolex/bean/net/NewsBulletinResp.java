/*
 * Wraps a page of bulletins, where each BulletinBean holds five read-only strings. A zero-padded
 * year-month-day string sorts the same as the date it names, so dateTime values in that form can
 * be ordered with compareTo without parsing.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 一页公告。 */
public class NewsBulletinResp {
    private List<BulletinBean> list;

    public List<BulletinBean> getList() {
        return list;
    }

    /** 公告：标题、链接、作者和日期（yyyy-MM-dd）。 */
    public static class BulletinBean {
        private String id;
        private String uid;
        private String title;
        private String link;
        private String dateTime;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getDateTime() {
            return dateTime;
        }
    }
}
