/*
 * Wraps the camp's main-API calls: loading game info, recruiting, and reading daily missions. All
 * three return BaseResp<CampBaseResp>, so a presenter can handle each response the same way.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.CampBaseResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

public class CampMainModel {
    /**
     * Takes no arguments; the request carries nothing beyond what the client itself adds.
     */
    public Flowable<BaseResp<CampBaseResp>> getGameInfo(){
        return RetrofitClient.getInstance().getMainApi().getGameInfo();
    }

    /**
     * 萌将招募
     * @param token
     * @return
     */
    public Flowable<BaseResp<CampBaseResp>> recruitOperator(okhttp3.RequestBody token){
        // Returns the same CampBaseResp type as getGameInfo, so the result can update the same
        // state.
        return RetrofitClient.getInstance().getMainApi().recruitOperator(token);
    }

    /**
     * 获取每日任务
     * @return
     */
    public Flowable<BaseResp<CampBaseResp>> getDailyMission(){
        return RetrofitClient.getInstance().getMainApi().getDailyMission();
    }


}
