/*
 * Backs one page of a topic's details: it loads the articles filtered by topic type and order, and
 * praises an article. Both calls go through the main API and return the Flowable unsubscribed.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.TopicDetailsResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

public class TopicDetailsPageModel {

    /**
     * 获取贴吧详情
     *
     * @param articleId 贴吧id
     * @param userId    用户id
     * @param topicType 文章类型（图文，视频）
     * @param orderType 排序（最新，热门）
     * @return
     */
    public Flowable<BaseResp<TopicDetailsResp>> getTopicDetails(String articleId, String userId, int topicType, String orderType) {
        // topicType is an int while orderType is a String; both are passed straight to the API.
        return RetrofitClient.getInstance().getMainApi().getTopicDetails(articleId, userId, topicType, orderType);
    }

    /**
     * Uses the same praise endpoint as the other list models, so the response is handled the same
     * way.
     */
    public Flowable<BaseResp<Object>> praiseArticle(okhttp3.RequestBody token) {
        return RetrofitClient.getInstance().getMainApi().praiseArticle(token);
    }

}
