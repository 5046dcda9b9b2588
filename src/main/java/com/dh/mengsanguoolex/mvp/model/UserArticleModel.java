/*
 * Fetches a user's published articles page by page and sends article praise requests; each method
 * forwards its arguments unchanged to the client's main API and returns the Flowable without
 * subscribing, which leaves subscription and threading to the caller.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.UserTopicBean;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

/**
 * <p>   我的帖子Model层
 */
public class UserArticleModel{

    /**
     * userId, pageNum and userToken go to the API in this order with no checks, so any paging
     * bounds come from the caller.
     */
    public Flowable<BaseResp<UserTopicBean>> getUserPublishArticle(String userId, int pageNum, String userToken) {
        return RetrofitClient.getInstance()
                .getMainApi().getUserPublishArticle(userId, pageNum, userToken);
    }

    public Flowable<BaseResp<Object>> praiseArticle(RequestBody requestBody) {
        return RetrofitClient.getInstance().getMainApi().praiseArticle(requestBody);
    }

}
