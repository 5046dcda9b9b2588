/*
 * Pairs one article with a list of topics; toString embeds each part's own toString, so an unset
 * part prints as null, e.g. topicBeans=null.
 */
package com.dh.mengsanguoolex.bean;

import com.dh.mengsanguoolex.bean.net.ArticleBean;
import com.dh.mengsanguoolex.bean.net.TopicBean;

import java.util.List;

public class MainInfoEntity {
    private ArticleBean articleBean;
    private List<TopicBean> topicBeans;

    public ArticleBean getArticleBean() {
        return articleBean;
    }

    public void setArticleBean(ArticleBean articleBean) {
        this.articleBean = articleBean;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this entity.
     */
    public List<TopicBean> getTopicBeans() {
        return topicBeans;
    }

    public void setTopicBeans(List<TopicBean> topicBeans) {
        this.topicBeans = topicBeans;
    }

    @Override
    public String toString() {
        return "MainInfoEntity{" +
                "articleBean=" + articleBean +
                ", topicBeans=" + topicBeans +
                '}';
    }
}
