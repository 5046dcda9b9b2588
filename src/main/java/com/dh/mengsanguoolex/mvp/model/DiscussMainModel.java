/*
 * Backs the discussion home page: it loads the topics a user can publish to, loads a page of
 * articles, and praises an article. Each method forwards its arguments to the main API and returns
 * the Flowable unsubscribed.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.SearchTopicBean;
import com.dh.mengsanguoolex.bean.net.DiscussMainResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

import java.util.List;

public class DiscussMainModel {
    /**
     * Calls the same endpoint as PublishTopicSelectModel.getPublishTopic; the data is a plain list
     * of SearchTopicBean inside the wrapper.
     */
    public Flowable<BaseResp<List<SearchTopicBean>>> getPublishTopic(String id, String token){
        return RetrofitClient.getInstance().getMainApi().getPublishTopic(id, token);
    }

    /**
     * 获取发现首页所有的文章信息
     * @param page
     * @param count
     * @param token
     * @param sort
     * @return
     */
    public Flowable<BaseResp<DiscussMainResp>> getDiscussMainInfoList(int page, int count, String token, String sort){
        // Paging is driven by the caller: page and count go unchanged into the request.
        return RetrofitClient.getInstance().getMainApi().getDiscussMainInfoList(page,count,token,sort);
    }

    /**
     * 文章点赞
     * @param token
     * @return
     */
    public Flowable<BaseResp<Object>> praiseArticle(okhttp3.RequestBody token){
        return RetrofitClient.getInstance().getMainApi().praiseArticle(token);
    }
}
