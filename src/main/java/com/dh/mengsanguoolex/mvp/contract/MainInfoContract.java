/*
 * Contract for the main info screen, which loads a paged info list, an abstract list and a news
 * banner, and can like an article. Each request has its own success callback with a BaseResp
 * payload and its own error callback with a Throwable.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.MainAbstractBean;
import com.dh.mengsanguoolex.bean.net.MainInfoListResp;
import com.dh.mengsanguoolex.bean.net.NewsBannerResp;

import java.util.List;

import okhttp3.RequestBody;

public interface MainInfoContract {
    interface IView extends IBaseView {
        void onSuccessGetMainInfoList(BaseResp<MainInfoListResp> response);
        void onErrorGetMainInfoList(Throwable e);

        void onSuccessPraiseArticle(BaseResp<Object> response);
        void onErrorPraiseArticle(Throwable e);

        void onSuccessGetMainAbstract(BaseResp<List<MainAbstractBean>> response);
        void onErrorGetMainAbstract(Throwable e);

        void onSuccessGetBanner(BaseResp<NewsBannerResp> response);
        void onErrorGetBanner(Throwable e);
    }

    interface IPresenter {
        void getMainInfoList(int page, String userId);

        void praiseArticle(RequestBody body);

        /**
         * The abstract and banner loads take no arguments, so they don't depend on the page or
         * user passed to getMainInfoList.
         */
        void getMainAbstract();

        void getNewsBanner();
    }
}
