/*
 * Loads the data for the find page through four main-API calls: navigation buttons, version center
 * entries, new heroes, and new skins. None takes a parameter. Each returns a list inside BaseResp,
 * and each can be subscribed on its own in any order.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.FindBtnBean;
import com.dh.mengsanguoolex.bean.net.FindHeroBean;
import com.dh.mengsanguoolex.bean.net.FindSkinBean;
import com.dh.mengsanguoolex.bean.net.FindVersionCenterBean;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

import java.util.List;

public class FindModel {
    /**
     * 获取页面导航按钮数据集
     *
     * @return
     */
    public Flowable<BaseResp<List<FindBtnBean>>> getNavigationBtns() {
        // The button list drives the page's navigation; an empty list leaves nothing to show.
        return RetrofitClient.getInstance().getMainApi().getNavigationBtns();
    }

    /**
     * 版本中心
     *
     * @return
     */
    public Flowable<BaseResp<List<FindVersionCenterBean>>> getVersionCenter() {
        // Returns a list, not a single entry, so callers iterate over the results.
        return RetrofitClient.getInstance().getMainApi().getVersionCenter();
    }

    /**
     * 新增武将
     *
     * @return
     */
    public Flowable<BaseResp<List<FindHeroBean>>> getNewHeroList() {
        // Like getNewSkins, this needs no user or paging argument.
        return RetrofitClient.getInstance().getMainApi().getNewHeroList();
    }

    /**
     * 新增皮肤
     *
     * @return
     */
    public Flowable<BaseResp<List<FindSkinBean>>> getNewSkins() {
        // Returns the same list-in-BaseResp shape as the other three calls.
        return RetrofitClient.getInstance().getMainApi().getNewSkins();
    }


}
