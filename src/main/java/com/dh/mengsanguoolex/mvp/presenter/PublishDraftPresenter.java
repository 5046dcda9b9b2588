/*
 * Manages saved drafts for an attached view: listing them, removing one and clearing them. The
 * remove and clear requests are described by RequestBody objects built by the caller. Every method
 * returns early without a view, shows loading, then subscribes to the model's Flowable through the
 * RxScheduler transformer and bindAutoDispose. Success reaches the matching callback before
 * hideLoading, and an error reaches the matching error callback.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.PublishDraftContract;
import com.dh.mengsanguoolex.mvp.model.PublishDraftModel;
import com.dh.mengsanguoolex.net.RxScheduler;

import okhttp3.RequestBody;

public class PublishDraftPresenter extends BasePresenter<PublishDraftContract.IView> implements PublishDraftContract.IPresenter {

    private PublishDraftModel model;

    public PublishDraftPresenter() {
        model = new PublishDraftModel();
    }

    @Override
    public void getDraftList() {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getDraftList()
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessGetDraftList(resp);
                    mView.hideLoading();
                }, e -> mView.onErrorGetDraftList(e));
    }

    /**
     * Remove and clear use separate model calls and report through separate callback pairs, which
     * lets the view tell the two outcomes apart.
     */
    @Override
    public void removeDraft(RequestBody body) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.removeDraft(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessRemoveDraft(resp);
                    mView.hideLoading();
                }, e -> mView.onErrorRemoveDraft(e));
    }

    @Override
    public void clearDraft(RequestBody body) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.clearDraft(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessClearDraft(resp);
                    mView.hideLoading();
                }, e -> mView.onErrorClearDraft(e));
    }

}
