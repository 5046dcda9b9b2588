/*
 * Loads a column's details and toggles attention on it through the main API, returning each
 * Flowable unsubscribed for the caller to run.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.ColumnDetailsResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

public class ColumnDetailModel {
    /**
     * 获取专栏信息
     * @param themeNum
     * @param source
     * @return
     */
    public Flowable<BaseResp<ColumnDetailsResp>> getColumnDetails(String themeNum, String source){
        return RetrofitClient.getInstance().getMainApi().getColumnDetails(themeNum, source);
    }

    /**
     * 专栏关注
     * @param token
     * @param tokenValue
     * @return
     */
    public Flowable<BaseResp<Object>> columnAttention(String token, String tokenValue){
        // Unlike most action calls in these models, the two values go to the API as plain strings,
        // not a RequestBody.
        return RetrofitClient.getInstance().getMainApi().columnAttention(token,tokenValue);
    }
}
