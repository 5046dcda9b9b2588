/*
 * Drives a topic details page: it fetches the details behind a loading indicator and sends article
 * praise requests, each through the same model and each reporting success or failure to its own
 * pair of view callbacks. Neither call does anything unless a view is attached.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.TopicDetailsPageContract;
import com.dh.mengsanguoolex.mvp.model.TopicDetailsPageModel;
import com.dh.mengsanguoolex.net.RxScheduler;

import okhttp3.RequestBody;

public class TopicDetailsPagePresenter extends BasePresenter<TopicDetailsPageContract.IView> implements TopicDetailsPageContract.IPresenter {
    private TopicDetailsPageModel model = new TopicDetailsPageModel();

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
     * Praise passes the caller's request body straight to the model and shows no loading
     * indicator; the view learns the outcome only through the praise callbacks.
     */
    @Override
    public void praiseArticle(RequestBody body) {
        if (!isViewAttached()) return;
        model.praiseArticle(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> mView.onSuccessPraiseArticle(resp),
                e -> mView.onErrorPraiseArticle(e));
    }
}
