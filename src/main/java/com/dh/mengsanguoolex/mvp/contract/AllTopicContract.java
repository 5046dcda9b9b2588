/*
 * Contract for a paged topic list with a subscribe action. Each presenter request has a matching
 * pair of view callbacks: a success one taking a BaseResp and an error one taking a Throwable.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.AllTopicResp;

import okhttp3.RequestBody;

public interface AllTopicContract {
    interface IView extends IBaseView {
        void onSuccessGetAllTopic(BaseResp<AllTopicResp> response);
        void onErrorGetAllTopic(Throwable e);

        void onSuccessSubscriptionTopic(BaseResp<Object> response);
        void onErrorSubscriptionTopic(Throwable e);
    }

    interface IPresenter {
        void getAllTopic(int page, String userId);

        /**
         * The caller builds the subscription payload as an OkHttp RequestBody, so the presenter
         * receives its fields already set.
         */
        void subscriptionTopic(RequestBody body);
    }
}
