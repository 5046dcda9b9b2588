/*
 * Loads one page of a topic's graffiti list for an attached view: it shows the loading indicator,
 * asks its own model for the data, and reports either the response or the error back to the view.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.TopicDetailContract;
import com.dh.mengsanguoolex.mvp.model.TopicDetailModel;
import com.dh.mengsanguoolex.net.RxScheduler;

public class TopicDetailPresenter extends BasePresenter<TopicDetailContract.IView> implements TopicDetailContract.IPresenter {
    private TopicDetailModel model = new TopicDetailModel();

    @Override
    public void getTopicGraffitiList(String token, String uid, String topic, String gtype, String page) {
        // Returns without any call when no view is attached, since every later step goes through
        // mView.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getTopicGraffitiList(token, uid, topic, gtype, page)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessByGetTopicGraffitiList(resp);
                    mView.hideLoading();
                }, e -> mView.onError(e));
    }
}
