package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 一页资讯。 */
public class NewsInfoResp {
    private List<NewsBean> list;

    public List<NewsBean> getList() {
        return list;
    }

    /** 资讯：标题、类型（guanfang、shipin…）、标签、图片、作者、时间、分享图文和评论/浏览数；showType 为列表样式。 */
    public static class NewsBean {
        private String id;
        private String title;
        private String type;
        private int showType;
        private String tag;
        private String imageUrl;
        private String name;
        private String uid;
        private String time;
        private String link;
        private String shareimg;
        private String sharecontent;
        private int cc;
        private int pv;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public int getShowType() {
            return showType;
        }

        public String getTag() {
            return tag;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }

        public String getUid() {
            return uid;
        }

        public String getTime() {
            return time;
        }

        public String getLink() {
            return link;
        }

        public String getShareimg() {
            return shareimg;
        }

        public String getSharecontent() {
            return sharecontent;
        }

        public int getCc() {
            return cc;
        }

        public int getPv() {
            return pv;
        }
    }
}
