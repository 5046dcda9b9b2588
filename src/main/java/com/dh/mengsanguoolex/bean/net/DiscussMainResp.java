/*
 * Gathers the discussion home page: a list of official topic entries, a list of top images and a
 * single userTopic object. GfTopicBean and TopImagesBean each pair an id string with one other
 * string.
 */
package com.dh.mengsanguoolex.bean.net;

import java.util.List;

/** 讨论区首页：官方帖子、置顶图和用户帖子。 */
public class DiscussMainResp {
    private List<GfTopicBean> gfTopic;
    private List<TopImagesBean> topImages;
    /**
     * A single object, not a list like the two fields above, so it is null rather than empty when
     * absent.
     */
    private UserTopicBean userTopic;

    public List<GfTopicBean> getGfTopic() {
        return gfTopic;
    }

    public List<TopImagesBean> getTopImages() {
        return topImages;
    }

    public UserTopicBean getUserTopic() {
        return userTopic;
    }

    /** 官方帖子：id 和标题。 */
    public static class GfTopicBean {
        private String id;
        /**
         * Stored under the name tile and read only through getTile.
         */
        private String tile;

        public String getId() {
            return id;
        }

        public String getTile() {
            return tile;
        }
    }

    /** 置顶图：帖子 id 和图片。 */
    public static class TopImagesBean {
        private String id;
        private String image;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }
    }
}
