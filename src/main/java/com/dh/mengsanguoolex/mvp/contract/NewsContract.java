/*
 * Defines the news page's MVP contract: the presenter fetches the banner, the list for a type ID
 * and records a view of one item, and each result goes back through the matching view callback.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.NewsBannerResp;
import com.dh.mengsanguoolex.bean.net.NewsInfoResp;

/**
 * @Description: 新闻页
 */
public interface NewsContract {
    interface IView extends IBaseView {
        void onSuccessByGetBanner(BaseResp<NewsBannerResp> resp);

        void onErrorByGetBanner(Throwable t);

        void onSuccessByGetNewsList(BaseResp<NewsInfoResp> resp);

        void onErrorByNewsList(Throwable t);

        /**
         * Browse recording has a success callback only; its failures have no error callback here.
         */
        void onAddNewsBrowseSuccess(BaseResp<Object> resp);
    }

    interface IPresenter {
        void getBanner();

        void getNewsList(String typeId);

        void addNewsBrowse(String newsId);
    }
}
