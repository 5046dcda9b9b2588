/*
 * Sends open-hook and close-or-finish-hook requests, built by the caller as RequestBody objects.
 * Both follow the same path. They return early without a view, show loading and subscribe to the
 * model's Flowable via the RxScheduler transformer and bindAutoDispose. They then call the
 * matching success or error callback and hide loading in either case.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.HookOperateContract;
import com.dh.mengsanguoolex.mvp.model.HookOperateModel;
import com.dh.mengsanguoolex.net.RxScheduler;

import okhttp3.RequestBody;

public class HookOperatePresenter extends BasePresenter<HookOperateContract.IView> implements HookOperateContract.IPresenter {

    private HookOperateModel model;

    public HookOperatePresenter() {
        model = new HookOperateModel();
    }

    /**
     * The body is forwarded untouched, and its contents are assembled by the caller.
     */
    @Override
    public void openHook(RequestBody body) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.openHook(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessByOpenHook(resp);
                    mView.hideLoading();
                }, e -> {
                    mView.onErrorByOpenHook(e);
                    mView.hideLoading();
                });
    }

    @Override
    public void closeOrFinishHook(RequestBody body) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.closeOrFinishHook(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessByCloseOrFinish(resp);
                    mView.hideLoading();
                }, e -> {
                    mView.onErrorByCloseOrFinish(e);
                    mView.hideLoading();
                });
    }

}
