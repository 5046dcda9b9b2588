/*
 * Holds a page of camp messages. Each MessageBean keeps a long time and its text read-only, while
 * dateTag is the one field with a setter, so a grouping label can be assigned after loading.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 一页军营动态。 */
public class CampDynamicResp {
    private List<MessageBean> list;

    public List<MessageBean> getList() {
        return list;
    }

    /** 一条动态：时间（毫秒）、内容和日期分组（今天/更早）。 */
    public static class MessageBean {
        private long time;
        private String message;
        private String dateTag;

        public long getTime() {
            return time;
        }

        public String getMessage() {
            return message;
        }

        public String getDateTag() {
            return dateTag;
        }

        /**
         * Stores the label as given, with no check, so null or any string is accepted.
         */
        public void setDateTag(String dateTag) {
            this.dateTag = dateTag;
        }
    }
}
