/*
 * Loads attention info for a token. With a view attached it shows loading, requests the data from
 * the model, passes the result or error to the view, and hides loading in both cases.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.AttentionContract;
import com.dh.mengsanguoolex.mvp.model.AttentionModel;
import com.dh.mengsanguoolex.net.RxScheduler;

/**
 * 我的关注
 * <p>
 */
public class AttentionPresenter extends BasePresenter<AttentionContract.IView>
        implements AttentionContract.IPresenter {

    private AttentionModel model = new AttentionModel();

    @Override
    public void getAttentionInfo(String token) {
        // Returning here skips both the request and the loading indicator.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getAttentionInfo(token)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessByGetAttentionInfo(b);
                    mView.hideLoading();
                }, e -> {
                    mView.onErrorByGetAttentionInfo(e);
                    mView.hideLoading();
                });
    }
}
