/*
 * Contract for the articles a given user has published, paged by an int page and a string
 * pageSize, plus liking an article. The list answers with BaseResp<UserTopicBean> and the like
 * answers with BaseResp<Object>.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.UserTopicBean;

import okhttp3.RequestBody;

public interface UserArticleContract {
    interface IView extends IBaseView {
        void onSuccessGetUserPublishArticle(BaseResp<UserTopicBean> response);
        void onErrorGetUserPublishArticle(Throwable e);

        void onSuccessPraiseArticle(BaseResp<Object> response);
        void onErrorPraiseArticle(Throwable e);
    }

    interface IPresenter {
        void getUserPublishArticle(String userId, int page, String pageSize);

        void praiseArticle(RequestBody body);
    }
}
