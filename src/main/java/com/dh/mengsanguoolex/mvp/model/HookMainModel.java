/*
 * Supports the idle-hook main screen: it loads the hook user info, loads the chapter map list, and
 * closes or finishes a hook, all through the main API with the Flowable returned unsubscribed.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.HookChapterBean;
import com.dh.mengsanguoolex.bean.net.HookUserInfoResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

import java.util.List;

public class HookMainModel {

    /**
     * Returns the same HookUserInfoResp type as closeOrFinishHook, so one handler can process
     * both.
     */
    public Flowable<BaseResp<HookUserInfoResp>> getHookUserInfo(String userId) {
        return RetrofitClient.getInstance().getMainApi().getHookUserInfo(userId);
    }

    /**
     * The chapters come back as a list inside BaseResp, keyed only by userId.
     */
    public Flowable<BaseResp<List<HookChapterBean>>> getChapterMapList(String userId) {
        return RetrofitClient.getInstance().getMainApi().getChapterMapList(userId);
    }

    /**
     * Calls the same endpoint as HookOperateModel.closeOrFinishHook.
     */
    public Flowable<BaseResp<HookUserInfoResp>> closeOrFinishHook(okhttp3.RequestBody token) {
        return RetrofitClient.getInstance().getMainApi().closeOrFinishHook(token);
    }
}
