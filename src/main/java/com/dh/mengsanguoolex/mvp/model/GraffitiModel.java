/*
 * Feeds the graffiti screen from the graffiti API of the Retrofit client rather than the main API.
 * It fetches the latest characters, hot topics for given user ids, and a graffiti list. Every
 * argument is a String and is passed through unchanged, so numeric values such as the count must
 * be converted by the caller.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.GraffitiHotTopicBean;
import com.dh.mengsanguoolex.bean.net.GraffitiLatestBean;
import com.dh.mengsanguoolex.bean.net.GraffitiResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

import java.util.List;

public class GraffitiModel {
    /**
     * 获取涂鸦最新更新显示的人物信息
     * @param offset 获取信息条数
     * @param keyWord 保留字段（固定值为0）
     * @param sort 排序
     * @return
     */
    public Flowable<BaseResp<List<GraffitiLatestBean>>> getGraffitiLatest (String offset, String keyWord, String sort) {
        // offset sets how many entries to return and is passed as text, for example "10", not as
        // an int.
        return RetrofitClient.getInstance().getGraffitiApi().getGraffitiLatest(offset,keyWord,sort);
    }

    /**
     * 获取人物对于的热门话题
     * @param userIds
     * @param keyWord
     * @param sort
     * @return
     */
    public Flowable<BaseResp<List<GraffitiHotTopicBean>>> getHotTopics(String userIds, String keyWord, String sort){
        // userIds is a single string sent as-is; this model does not split or join ids.
        return RetrofitClient.getInstance().getGraffitiApi().getHotTopics(userIds, keyWord,sort);
    }

    /**
     * Returns a single GraffitiResp rather than a list, unlike the two calls above.
     */
    public Flowable<BaseResp<GraffitiResp>> getGraffitiList(String count,String userId,String keyWord,String sort){
        return RetrofitClient.getInstance().getGraffitiApi().getGraffitiList(count,userId,keyWord,sort);
    }
}
