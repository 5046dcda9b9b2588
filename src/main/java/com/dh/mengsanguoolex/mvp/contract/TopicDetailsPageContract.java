/*
 * Contract for a topic details page that loads TopicDetailsResp by topic name and page and lets
 * the user like an article. It keeps TopicDetailsContract's load signature but replaces
 * subscribing with liking.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.TopicDetailsResp;

import okhttp3.RequestBody;

public interface TopicDetailsPageContract {
    interface IView extends IBaseView {
        void onSuccessGetTopicDetails(BaseResp<TopicDetailsResp> response);
        void onErrorGetTopicDetails(Throwable e);

        void onSuccessPraiseArticle(BaseResp<Object> response);
        void onErrorPraiseArticle(Throwable e);
    }

    interface IPresenter {
        void getTopicDetails(String topicName, String userId, int pageNum, String pageSize);

        void praiseArticle(RequestBody body);
    }
}
