/*
 * Serves a topic details screen with two requests: fetching the details behind a loading indicator
 * and subscribing to the topic. Both go through a single model instance and report to their own
 * success and error callbacks on the view. Neither call starts unless a view is attached.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.TopicDetailsContract;
import com.dh.mengsanguoolex.mvp.model.TopicDetailsModel;
import com.dh.mengsanguoolex.net.RxScheduler;

import okhttp3.RequestBody;

public class TopicDetailsPresenter extends BasePresenter<TopicDetailsContract.IView> implements TopicDetailsContract.IPresenter {
    private TopicDetailsModel model = new TopicDetailsModel();

    @Override
    public void getTopicDetails(String token, String uid, int topicId, String id) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getTopicDetails(token, uid, topicId, id)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessGetTopicDetails(resp);
                    mView.hideLoading();
                }, e -> mView.onErrorGetTopicDetails(e));
    }

    /**
     * The subscription request takes a body built by the caller and, unlike the details fetch,
     * never touches the loading indicator.
     */
    @Override
    public void subscriptionTopic(RequestBody body) {
        if (!isViewAttached()) return;
        model.subscriptionTopic(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> mView.onSuccessSubscriptionTopic(resp),
                e -> mView.onErrorSubscriptionTopic(e));
    }
}
