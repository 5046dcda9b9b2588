/*
 * Fetches the attention list for one user key through the main API and returns the Flowable
 * unsubscribed, leaving threading and error handling to the caller.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.AttentionInfoResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

public class AttentionModel {

    /**
     * 获取关注信息列表
     * @param outerKey 用户Id
     * @return
     */
    public Flowable<BaseResp<AttentionInfoResp>> getAttentionInfo(String outerKey){
        return RetrofitClient.getInstance().getMainApi().getAttentionInfoList(outerKey);
    }
}
