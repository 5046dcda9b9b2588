/*
 * Declares the MVP contract for a user's collected-topics screen: the presenter loads one page of
 * collections or praises an article, and reports each result to the view through the matching
 * success or error callback.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.UserTopicBean;

public interface UserCollectionContract {

    interface IView extends IBaseView {
        void onSuccessGetUserCollection(BaseResp<UserTopicBean> resp);

        void onErrorGetUserCollection(Throwable t);

        void onSuccessPraiseArticle(BaseResp<Object> resp);

        void onErrorPraiseArticle(Throwable t);
    }

    interface IPresenter {
        void getUserCollection(String userId, int page, String token);

        void praiseArticle(okhttp3.RequestBody token);
    }
}
