package com.dh.m3g.entity;

import java.util.List;

/**
 * The answer of an information-classification page: its articles (list), read from JSON by the
 * field names.
 */
public class InformationClassifyEntity {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /** One article, video or activity of the page. */
    public static class ListBean {
        private String id;
        private String gid;
        private String title;
        private String type;
        private String time;
        private String link;
        private String context;
        private String imageurl;
        private String imageurl2;
        private List<String> img;
        private int show_type;
        private int cc;
        private long pv;
        private String pvstr;
        private int vote;
        private long stime;
        private long etime;

        public String getId() { return id; }
        public String getGid() { return gid; }
        public String getTitle() { return title; }
        public String getType() { return type; }
        public String getTime() { return time; }
        public String getLink() { return link; }
        /** The article's text, as the field is named. */
        public String getContext() { return context; }
        public String getImageurl() { return imageurl; }
        public String getImageurl2() { return imageurl2; }
        public List<String> getImg() { return img; }
        public int getShow_type() { return show_type; }
        /** Comment count. */
        public int getCc() { return cc; }
        /** Page views. */
        public long getPv() { return pv; }
        /** Page views as shown (e.g. "1.2万"), set by the adapter. */
        public String getPvstr() { return pvstr; }
        public void setPvstr(String pvstr) { this.pvstr = pvstr; }
        public int getVote() { return vote; }
        public long getStime() { return stime; }
        public long getEtime() { return etime; }
    }
}
