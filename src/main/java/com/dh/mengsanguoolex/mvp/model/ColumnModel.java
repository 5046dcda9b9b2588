/*
 * Serves the column list screen with three main-API calls: the user's columns, the columns of
 * every type, and column attention. Each method only forwards its arguments and returns the
 * client's Flowable.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.ColumnInfoResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

public class ColumnModel {
    /**
     * 获取用户专栏
     * @param outerKey
     * @param sort
     * @return
     */
    public Flowable<BaseResp<ColumnInfoResp>> getColumnList(String outerKey, String sort){
        // Takes the same arguments and returns the same ColumnInfoResp as getAllTypeColumnList;
        // only the endpoint differs.
        return RetrofitClient.getInstance().getMainApi().getColumnList(outerKey,sort);
    }

    /**
     * 获取所有的专栏
     * @param outerKey
     * @param sort
     * @return
     */
    public Flowable<BaseResp<ColumnInfoResp>> getAllTypeColumnList(String outerKey, String sort){
        return RetrofitClient.getInstance().getMainApi().getAllTypeColumnList(outerKey,sort);
    }


    /**
     * 专栏关注
     * @param token
     * @param tokenValue
     * @return
     */
    public Flowable<BaseResp<Object>> columnAttention(String token, String tokenValue){
        // Calls the same endpoint as ColumnDetailModel.columnAttention, so both screens send the
        // same request.
        return RetrofitClient.getInstance().getMainApi().columnAttention(token,tokenValue);
    }
}
