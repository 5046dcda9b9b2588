/*
 * Wraps two main-API calls for the topic-picker screen: listing topics by keyword and sort, and
 * submitting a topic subscription change. Each method only forwards its arguments to the client
 * and returns its Flowable.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.AllTopicResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

public class AllTopicModel {

    /**
     * 获取所有的贴吧提供给用户选择
     * @param keyWords 关键字
     * @param sort     排序方式
     * @return
     */
    public Flowable<BaseResp<AllTopicResp>> getAllTopic(int keyWords, String sort){
        return RetrofitClient.getInstance().getMainApi().getAllTopic(keyWords,sort);
    }

    /**
     * 取消订阅提交讨论区选题未处理
     * @param token
     * @return
     */
    public Flowable<BaseResp<Object>> subscriptionTopic(okhttp3.RequestBody token){
        // The request body is sent exactly as the caller built it; this model adds no fields and
        // does not check it.
        return RetrofitClient.getInstance().getMainApi().subscriptionTopic(token);
    }
}
