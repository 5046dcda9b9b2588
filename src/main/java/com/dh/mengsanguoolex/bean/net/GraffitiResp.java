/*
 * Models a page of wall posts as ListBean items. Unlike the other beans here, ListBean has setters
 * for nearly every field, so an item can be built by hand or patched after loading rather than
 * only read. Its field names overlap heavily with GraffitiDetailsResp, which lets values be copied
 * across from getter to setter.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 一页涂墙。 */
public class GraffitiResp {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** 一条涂墙：发布者（性别、称号 type、关系 at）、话题、内容、图片、地点、时间；pr 本人是否点赞，pc 点赞数，cc 评论数，top 是否推荐。 */
    public static class ListBean {
        private String id;
        private String uid;
        private String nick;
        private String userImage;
        private int sex;
        private int type;
        /**
         * at, sex and type are plain ints with no range check, and each reads 0 when absent.
         */
        private int at;
        private String topic;
        private String content;
        private List<String> contentImage;
        private String address;
        private String city;
        private int flag;
        private int pv;
        /**
         * A String here, so any time arithmetic or ordering needs parsing first.
         */
        private String dateTime;
        private int top;
        private int pr;
        private int pc;
        private int cc;

        public String getId() {
            return id;
        }

        /**
         * setId and the other setters store the given value as is, with no null or format check.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getUserImage() {
            return userImage;
        }

        public void setUserImage(String userImage) {
            this.userImage = userImage;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getAt() {
            return at;
        }

        public void setAt(int at) {
            this.at = at;
        }

        public String getTopic() {
            return topic;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getContentImage() {
            return contentImage;
        }

        /**
         * Stores the given list reference itself, so later edits to that list show through
         * getContentImage.
         */
        public void setContentImage(List<String> contentImage) {
            this.contentImage = contentImage;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setPv(int pv) {
            this.pv = pv;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setDateTime(String dateTime) {
            this.dateTime = dateTime;
        }

        public int getTop() {
            return top;
        }

        /**
         * top, pr, pc and cc are set independently of one another.
         */
        public void setTop(int top) {
            this.top = top;
        }

        public int getPr() {
            return pr;
        }

        /**
         * Setting pr does not touch pc, and setting cc touches nothing else. A like toggle, for
         * example pr 0 to 1 with pc 3 to 4, needs both calls.
         */
        public void setPr(int pr) {
            this.pr = pr;
        }

        public int getPc() {
            return pc;
        }

        public void setPc(int pc) {
            this.pc = pc;
        }

        public int getCc() {
            return cc;
        }

        public void setCc(int cc) {
            this.cc = cc;
        }
    }
}
