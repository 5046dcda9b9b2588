/*
 * Carries the news page banner: a list of ActivitiesBean slides plus four strings for the pinned
 * notice. Those strings sit directly on this class rather than in a nested type. The notice uid
 * field is spelled afficeUid next to afficheId and afficheTitle, and each is read by its matching
 * getter.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 资讯页轮播图和置顶公告。 */
public class NewsBannerResp {
    private List<ActivitiesBean> activities;
    private String afficheId;
    private String afficheTitle;
    private String afficeUid;
    private String link;

    public List<ActivitiesBean> getActivities() {
        return activities;
    }

    public String getAfficheId() {
        return afficheId;
    }

    public String getAfficheTitle() {
        return afficheTitle;
    }

    public String getAfficeUid() {
        return afficeUid;
    }

    public String getLink() {
        return link;
    }

    /** 轮播活动：图片、链接、标题和内容。 */
    public static class ActivitiesBean {
        private String imageurl;
        private String link;
        private String title;
        private String content;

        public String getImageurl() {
            return imageurl;
        }

        public String getLink() {
            return link;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
