/*
 * Groups a list of topic items from the discuss response with one article and a sort type; the
 * list and the article are null until set.
 */
package com.dh.mengsanguoolex.bean;

import com.dh.mengsanguoolex.bean.net.ArticleBean;
import com.dh.mengsanguoolex.bean.net.DiscussMainResp;

import java.util.List;

public class DiscussMainEntity {
    /**
     * Starts at 1; setSortType accepts any int without checking it.
     */
    private int sortType = 1;
    private List<DiscussMainResp.GfTopicBean> gfTopic;
    private ArticleBean articleBean;

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public List<DiscussMainResp.GfTopicBean> getGfTopic() {
        return gfTopic;
    }

    public void setGfTopic(List<DiscussMainResp.GfTopicBean> gfTopic) {
        this.gfTopic = gfTopic;
    }

    public ArticleBean getArticleBean() {
        return articleBean;
    }

    public void setArticleBean(ArticleBean articleBean) {
        this.articleBean = articleBean;
    }
}
