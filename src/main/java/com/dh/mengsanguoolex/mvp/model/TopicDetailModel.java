package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.bean.net.TopicDetailResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

public class TopicDetailModel {

    /**
     * 获取贴吧内部的文章列表
     * @param count 消息条条数
     * @param keyWork 关键字（默认为0）
     * @param extra 特长字段
     * @param userId 用户ID
     * @param sort 签名
     * @return
     */
    public Flowable<TopicDetailResp> getTopicGraffitiList(String count, String keyWork, String extra, String userId, String sort){
        // Returns TopicDetailResp directly, not wrapped in BaseResp like the other models, and
        // uses the graffiti API.
        return RetrofitClient.getInstance().getGraffitiApi().getTopicGraffitiList(count,keyWork,extra,userId,sort);
    }
}
