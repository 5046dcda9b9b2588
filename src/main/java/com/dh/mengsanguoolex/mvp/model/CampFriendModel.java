/*
 * Groups the main-API calls for the camp friend screen: loading friend info and three actions on a
 * friend (hire, plunder experience, recall). Every method takes a caller-built RequestBody and
 * returns the client's Flowable unchanged. The three actions return BaseResp<Object>, so no
 * payload is typed here.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.CampFriendResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

public class CampFriendModel {

    /**
     * 获取友方信息
     * @param token
     * @return
     */
    public Flowable<BaseResp<CampFriendResp>> getM3FriendInfo(okhttp3.RequestBody token){
        return RetrofitClient.getInstance().getMainApi().getM3FriendInfo(token);
    }

    /**
     * 挖角友方
     * @param token
     * @return
     */
    public Flowable<BaseResp<Object>> hireFriend(okhttp3.RequestBody token){
        // This model does not refresh friend data after an action; call getM3FriendInfo again if
        // the screen needs updated values.
        return RetrofitClient.getInstance().getMainApi().hireFriend(token);
    }

    /**
     * 掠夺友方经验
     * @param token
     * @return
     */
    public Flowable<BaseResp<Object>> plunderFriend(okhttp3.RequestBody token){
        return RetrofitClient.getInstance().getMainApi().plunderFriend(token);
    }

    /**
     * 召回友方
     * @param token
     * @return
     */
    public Flowable<BaseResp<Object>> callBackMyMM(okhttp3.RequestBody token){
        // Like the other actions, the body's content is entirely up to the caller.
        return RetrofitClient.getInstance().getMainApi().callBackMyMM(token);
    }


}
