/*
 * Loads one page of selectable publish topics. The pageNum and pageSize values are forwarded as
 * strings to the model, whose Flowable runs through the RxScheduler transformer and
 * bindAutoDispose. On success the result reaches onSuccessGetPublishTopic and the indicator is
 * hidden; on failure the error reaches onErrorGetPublishTopic.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.PublishTopicSelectContract;
import com.dh.mengsanguoolex.mvp.model.PublishTopicSelectModel;
import com.dh.mengsanguoolex.net.RxScheduler;

public class PublishTopicSelectPresenter extends BasePresenter<PublishTopicSelectContract.IView> implements PublishTopicSelectContract.IPresenter {

    private PublishTopicSelectModel model;

    public PublishTopicSelectPresenter() {
        model = new PublishTopicSelectModel();
    }

    @Override
    public void getPublishTopic(String pageNum, String pageSize) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getPublishTopic(pageNum, pageSize)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessGetPublishTopic(resp);
                    mView.hideLoading();
                }, e -> mView.onErrorGetPublishTopic(e));
    }

}
