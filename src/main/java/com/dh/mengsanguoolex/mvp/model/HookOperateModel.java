/*
 * Wraps starting and ending a hook through the main API. Both calls return HookUserInfoResp, so
 * the screen can refresh hook state from either response.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.HookUserInfoResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

public class HookOperateModel {

    /**
     * 开启挂机
     * @param token
     * @return
     */
    public Flowable<BaseResp<HookUserInfoResp>> openHook(okhttp3.RequestBody token) {
        // The hook parameters travel in the caller-built body; nothing is added here.
        return RetrofitClient.getInstance().getMainApi().openHook(token);
    }


    /**
     * 关闭或完成挂机
     * @param token
     * @return
     */
    public Flowable<BaseResp<HookUserInfoResp>> closeOrFinishHook(okhttp3.RequestBody token){
        return RetrofitClient.getInstance().getMainApi().closeOrFinishHook(token);
    }
}
