package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.TopicDetailsResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

public class TopicDetailsModel {

    /**
     * 获取贴吧详情
     * @param articleId 贴吧id
     * @param userId 用户id
     * @param topicType 文章类型（图文，视频）
     * @param orderType 排序（最新，热门）
     * @return
     */
    public Flowable<BaseResp<TopicDetailsResp>> getTopicDetails(String articleId, String userId, int topicType ,String orderType){
        // Same API method as TopicDetailsPageModel.getTopicDetails; topicType is an int while
        // orderType is a String.
        return RetrofitClient.getInstance().getMainApi().getTopicDetails(articleId, userId, topicType, orderType);
    }

    /**
     * 取消订阅提交贴吧
     * @param token
     * @return
     */
    public Flowable<BaseResp<Object>> subscriptionTopic(okhttp3.RequestBody token){
        // Same API method as AllTopicModel.subscriptionTopic.
        return RetrofitClient.getInstance().getMainApi().subscriptionTopic(token);
    }
}
