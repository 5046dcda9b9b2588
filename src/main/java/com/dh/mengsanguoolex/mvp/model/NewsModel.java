package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.NewsBannerResp;
import com.dh.mengsanguoolex.bean.net.NewsInfoResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

/**
 * 资讯页的数据：轮播图、分页的资讯列表和浏览计数。
 */
public class NewsModel {

    public Flowable<BaseResp<NewsBannerResp>> getBanner() {
        return RetrofitClient.getInstance().getMainApi().getNewsBanner();
    }

    public Flowable<BaseResp<NewsInfoResp>> getNewsInfoList(String page) {
        return RetrofitClient.getInstance().getMainApi().getNewsInfoList(page);
    }

    public Flowable<BaseResp<Object>> addNewsBrowse(String informationId) {
        return RetrofitClient.getInstance().getMainApi().addNewsBrowse(informationId);
    }
}
