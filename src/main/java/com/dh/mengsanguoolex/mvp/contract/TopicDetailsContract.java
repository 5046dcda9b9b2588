/*
 * Contract for a topic's details, looked up by topic name with paging, and for subscribing to the
 * topic. The page number is an int while pageSize is a string, and subscribing takes a prebuilt
 * RequestBody.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.TopicDetailsResp;

import okhttp3.RequestBody;

public interface TopicDetailsContract {
    interface IView extends IBaseView {
        void onSuccessGetTopicDetails(BaseResp<TopicDetailsResp> response);
        void onErrorGetTopicDetails(Throwable e);

        void onSuccessSubscriptionTopic(BaseResp<Object> response);
        void onErrorSubscriptionTopic(Throwable e);
    }

    interface IPresenter {
        void getTopicDetails(String topicName, String userId, int pageNum, String pageSize);

        void subscriptionTopic(RequestBody body);
    }
}
