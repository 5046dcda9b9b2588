/*
 * Fetches the live-stream shielded word list from the main API with no arguments and returns the
 * Flowable unsubscribed.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.LiveShieldWordsResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

public class LiveModel {

    /**
     * 获取虎牙直播屏蔽词
     * @return
     */
    public Flowable<BaseResp<LiveShieldWordsResp>> getHuYaShieldedWords() {
        return RetrofitClient.getInstance().getMainApi().getHuYaShieldedWords();
    }
}
