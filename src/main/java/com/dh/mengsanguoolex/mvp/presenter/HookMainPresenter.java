/*
 * Drives a hook main screen: it loads the chapter map list for a chapter type, fetches the hook
 * user info and sends a close-or-finish request. Each call returns early without a view, runs the
 * model's Flowable through the RxScheduler transformer and the view's bindAutoDispose converter,
 * and reports to a request-specific success or error callback. The chapter list and
 * close-or-finish calls show the loading indicator and hide it whether the request succeeds or
 * fails. The user-info fetch never touches the indicator.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.HookMainContract;
import com.dh.mengsanguoolex.mvp.model.HookMainModel;
import com.dh.mengsanguoolex.net.RxScheduler;

import okhttp3.RequestBody;

public class HookMainPresenter extends BasePresenter<HookMainContract.IView> implements HookMainContract.IPresenter {

    private HookMainModel model;

    public HookMainPresenter() {
        model = new HookMainModel();
    }

    @Override
    public void getChapterMapList(String chapterType) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getChapterMapList(chapterType)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessByGetChapterMapList(resp);
                    mView.hideLoading();
                }, e -> {
                    mView.onErrorByGetChapterMapList(e);
                    mView.hideLoading();
                });
    }

    @Override
    public void getHookUserInfo(String timeStamp) {
        // Only the timestamp is passed, and no loading indicator is shown for this fetch.
        if (!isViewAttached()) return;
        model.getHookUserInfo(timeStamp)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> mView.onSuccessByGetHookUserInfo(resp), e -> mView.onErrorByGetHookUserInfo(e));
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
