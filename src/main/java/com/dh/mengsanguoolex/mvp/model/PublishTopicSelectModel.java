/*
 * Fetches the topics a user can publish to through the main API, using the same endpoint as
 * DiscussMainModel.getPublishTopic.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.SearchTopicBean;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

import java.util.List;

public class PublishTopicSelectModel {
    public Flowable<BaseResp<List<SearchTopicBean>>> getPublishTopic(String id, String token){
        return RetrofitClient.getInstance().getMainApi().getPublishTopic(id, token);
    }
}
