/*
 * Fetches every bulletin entry for a given sort through the main API of the Retrofit client. The
 * Flowable is returned unsubscribed, so the caller chooses threads and handles errors.
 */
package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.AllBulletinInfoResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

public class AllBulletinModel {

    /**
     * 获取会场所有的活动信息
     * @param sort 排序方式
     * @return
     */
    public Flowable<BaseResp<AllBulletinInfoResp>> getAllBulletinInfo(int sort){
        return RetrofitClient.getInstance().getMainApi().getAllBulletinInfo(sort);
    }
}
