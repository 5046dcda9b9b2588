/*
 * Loads the information home page through the main API: the banner, the main abstract list, and a
 * counted info list. It also praises an article. Each method forwards its arguments unchanged and
 * returns the Flowable for the caller to subscribe to.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.MainAbstractBean;
import com.dh.mengsanguoolex.bean.net.MainInfoListResp;
import com.dh.mengsanguoolex.bean.net.NewsBannerResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

import java.util.List;

public class MainInfoModel {
    /**
     * Bata Banner
     *
     * @return
     */
    public Flowable<BaseResp<NewsBannerResp>> getNewsBanner() {
        // Takes no arguments, so repeated calls make the same request.
        return RetrofitClient.getInstance().getMainApi().getNewsBanner();
    }

    /**
     * 主页摘要
     *
     * @return
     */
    public Flowable<BaseResp<List<MainAbstractBean>>> getMainAbstract() {
        // Returns a list of MainAbstractBean wrapped in BaseResp.
        return RetrofitClient.getInstance().getMainApi().getMainAbstract();
    }

    /**
     * 获取资讯首页信息
     *
     * @param count  获取条数
     * @param keyWord
     * @return
     */
    public Flowable<BaseResp<MainInfoListResp>> getMainInfoList(int count, String keyWord) {
        // count is the number of entries requested.
        return RetrofitClient.getInstance().getMainApi().getMainInfoList(count, keyWord);
    }

    /**
     * 点赞
     *
     * @param requestBody
     * @return
     */
    public Flowable<BaseResp<Object>> praiseArticle(okhttp3.RequestBody requestBody) {
        // Calls the same praise endpoint used by DiscussMainModel and TopicDetailsPageModel.
        return RetrofitClient.getInstance().getMainApi().praiseArticle(requestBody);
    }
}
