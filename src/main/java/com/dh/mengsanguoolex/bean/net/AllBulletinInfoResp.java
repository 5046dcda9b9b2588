/*
 * Read-only page of reports; getList returns the list as held, null when none was set.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 一页战报。 */
public class AllBulletinInfoResp {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** 战报：标题、标签、链接、作者和日期。 */
    public static class ListBean {
        /**
         * Every field is a string with a getter only.
         */
        private String id;
        private String uid;
        private String title;
        private String label;
        private String link;
        /**
         * The date stays text and is not parsed here.
         */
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

        public String getLabel() {
            return label;
        }

        public String getLink() {
            return link;
        }

        public String getDateTime() {
            return dateTime;
        }
    }
}
