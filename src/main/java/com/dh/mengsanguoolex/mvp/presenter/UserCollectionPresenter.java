/*
 * Loads a user's collection one page at a time behind a loading indicator and sends article praise
 * requests, both through the same model instance. Each result or error goes to its own view
 * callback, and every call is skipped when no view is attached.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.UserCollectionContract;
import com.dh.mengsanguoolex.mvp.model.UserCollectionModel;
import com.dh.mengsanguoolex.net.RxScheduler;

import okhttp3.RequestBody;

public class UserCollectionPresenter extends BasePresenter<UserCollectionContract.IView> implements UserCollectionContract.IPresenter {
    private UserCollectionModel model = new UserCollectionModel();

    @Override
    public void getUserCollection(String token, int page, String uid) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getUserCollection(token, page, uid)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessGetUserCollection(resp);
                    mView.hideLoading();
                }, e -> mView.onErrorGetUserCollection(e));
    }

    @Override
    public void praiseArticle(RequestBody body) {
        // Praise has no loading indicator and passes the request body to the model as the caller
        // built it.
        if (!isViewAttached()) return;
        model.praiseArticle(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> mView.onSuccessPraiseArticle(resp),
                e -> mView.onErrorPraiseArticle(e));
    }
}
