/*
 * Backs the tag search page by reusing the discussion list endpoint, so results come back as
 * DiscussMainResp, the same shape as the home page list, and it also offers article praise.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.DiscussMainResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

public class DiscussSearchModel {

    /**
     * 获取按标签搜索页的文章列表
     * @param page
     * @param count
     * @param tag
     * @param type
     * @return
     */
    public Flowable<BaseResp<DiscussMainResp>> getSearchList(int page, int count, String tag, String type){
        // Calls getDiscussMainInfoList with tag and type in the third and fourth positions, where
        // DiscussMainModel passes token and sort.
        return RetrofitClient.getInstance().getMainApi().getDiscussMainInfoList(page,count,tag,type);
    }

    /**
     * 文章点赞
     * @param token
     * @return
     */
    public Flowable<BaseResp<Object>> praiseArticle(okhttp3.RequestBody token){
        return RetrofitClient.getInstance().getMainApi().praiseArticle(token);
    }
}
