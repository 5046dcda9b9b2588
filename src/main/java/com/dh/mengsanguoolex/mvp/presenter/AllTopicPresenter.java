/*
 * Connects the topic view to its model for two requests: loading a page of topics behind a loading
 * indicator, and subscribing to a topic without one. Both return early when no view is attached.
 * Both deliver the value or throwable through view callbacks, with the subscription bound to the
 * view's auto-dispose scope.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.AllTopicContract;
import com.dh.mengsanguoolex.mvp.model.AllTopicModel;
import com.dh.mengsanguoolex.net.RxScheduler;

import okhttp3.RequestBody;

/**
 * <p>   全部话题
 */
public class AllTopicPresenter extends BasePresenter<AllTopicContract.IView>
        implements AllTopicContract.IPresenter {

    private AllTopicModel model = new AllTopicModel();
    @Override
    public void getAllTopic(int page, String token) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getAllTopic(page, token)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessGetAllTopic(b);
                    mView.hideLoading();
                }, e -> mView.onErrorGetAllTopic(e));
    }

    @Override
    public void subscriptionTopic(RequestBody body) {
        // This request never touches the loading indicator, so the view receives only the result
        // or error callback.
        if (!isViewAttached()) return;
        model.subscriptionTopic(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessSubscriptionTopic(b);
                }, e -> mView.onErrorSubscriptionTopic(e));
    }
}
