/*
 * Models one page of a followed-users feed. The outer list holds ListBean entries, and each entry
 * carries an int type, author fields, title, topic, a single imag string, an imags list, an
 * articleType string, a link and a date string.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 一页关注动态。 */
public class AttentionInfoResp {
    /**
     * Null when the page carried no list, so check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** 关注的人的动态：type 1 为涂墙，否则为文章（articleType 为 shipin/wenzhang）。 */
    public static class ListBean {
        private int type;
        private String id;
        private String uid;
        private String nick;
        private String imag;
        private String title;
        private String topic;
        /**
         * Kept apart from imag: imag is one string and imags a list, and either can be null
         * without the other.
         */
        private List<String> imags;
        private String articleType;
        private String link;
        /**
         * Stored as a String, not a number, so any parsing or ordering by time has to happen
         * outside this class.
         */
        private String dateTime;

        public int getType() {
            return type;
        }

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getNick() {
            return nick;
        }

        public String getImag() {
            return imag;
        }

        public String getTitle() {
            return title;
        }

        public String getTopic() {
            return topic;
        }

        public List<String> getImags() {
            return imags;
        }

        public String getArticleType() {
            return articleType;
        }

        public String getLink() {
            return link;
        }

        public String getDateTime() {
            return dateTime;
        }
    }
}
