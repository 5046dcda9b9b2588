/*
 * Contract for the discussion main feed, topic lookup for publishing, and liking an article.
 * Paging is passed as two ints plus an order field string. The topic lookup answers with a
 * BaseResp holding a list of SearchTopicBean.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.SearchTopicBean;
import com.dh.mengsanguoolex.bean.net.DiscussMainResp;

import java.util.List;

import okhttp3.RequestBody;

public interface DiscussMainContract {
    interface IView extends IBaseView {
        void onSuccessGetDiscussMainInfoList(BaseResp<DiscussMainResp> response);
        void onErrorGetDiscussMainInfoList(Throwable e);

        void onSuccessGetPublishTopic(BaseResp<List<SearchTopicBean>> response);
        void onErrorGetPublishTopic(Throwable e);

        void onSuccessPraiseArticle(BaseResp<Object> response);
        void onErrorPraiseArticle(Throwable e);
    }

    interface IPresenter {
        void getDiscussMainInfoList(int pageNum,int pageSize, String orderField, String userId);

        void getPublishTopic(String keyword, String userId);

        /**
         * Liking takes a prebuilt RequestBody and answers with BaseResp<Object>, so no typed
         * payload comes back.
         */
        void praiseArticle(RequestBody body);
    }
}
