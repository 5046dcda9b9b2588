/*
 * Fetches a user's collection and sends article praise requests by forwarding arguments to the
 * client's main API and returning the Flowable unsubscribed.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.UserTopicBean;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

/**
 * <p>   我的收藏Model层
 */
public class UserCollectionModel {

    /**
     * The token comes first here, followed by the offset and app version, and is passed in that
     * same order to the API method.
     */
    public Flowable<BaseResp<UserTopicBean>> getUserCollection(String userToken
            , int requestOffset, String appVersion) {
        return RetrofitClient.getInstance().getMainApi().getUserCollection(
                userToken, requestOffset, appVersion);
    }

    public Flowable<BaseResp<Object>> praiseArticle(RequestBody requestBody) {
        return RetrofitClient.getInstance().getMainApi().praiseArticle(requestBody);
    }

}
