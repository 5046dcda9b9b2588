/*
 * Lists the articles a user has published, one page at a time, and sends article praise requests.
 * Both go through one model, report results to their own success and error callbacks on the view,
 * and return early when no view is attached.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.UserArticleContract;
import com.dh.mengsanguoolex.mvp.model.UserArticleModel;
import com.dh.mengsanguoolex.net.RxScheduler;

import okhttp3.RequestBody;

public class UserArticlePresenter extends BasePresenter<UserArticleContract.IView> implements UserArticleContract.IPresenter {
    private UserArticleModel model = new UserArticleModel();

    @Override
    public void getUserPublishArticle(String token, int page, String uid) {
        if (!isViewAttached()) return;
        model.getUserPublishArticle(token, page, uid)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    // The page is delivered to the view before hideLoading is called; on failure
                    // only the error callback runs.
                    mView.onSuccessGetUserPublishArticle(resp);
                    mView.hideLoading();
                }, e -> mView.onErrorGetUserPublishArticle(e));
    }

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
