/*
 * Runs discussion search and article-praise requests for an attached view. Each method asks the
 * model for a Flowable, composes it with the RxScheduler transformer, binds it through the view's
 * bindAutoDispose converter, and routes the result or error to the matching view callback. One
 * model, created in the constructor, serves both calls.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.DiscussSearchContract;
import com.dh.mengsanguoolex.mvp.model.DiscussSearchModel;
import com.dh.mengsanguoolex.net.RxScheduler;

import okhttp3.RequestBody;

public class DiscussSearchPresenter extends BasePresenter<DiscussSearchContract.IView> implements DiscussSearchContract.IPresenter {

    private DiscussSearchModel model;

    public DiscussSearchPresenter() {
        model = new DiscussSearchModel();
    }

    @Override
    public void getSearchList(int page, int pageSize, String sort, String keyword) {
        // Returns before showLoading when no view is attached, because every later step
        // dereferences mView.
        if (!isViewAttached()) return;
        mView.showLoading();
        model
                .getSearchList(page, pageSize, sort, keyword)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessGetSearchList(resp);
                    mView.hideLoading();
                }, e -> mView.onErrorGetSearchList(e));
    }

    @Override
    public void praiseArticle(RequestBody body) {
        if (!isViewAttached()) return;
        model
                .praiseArticle(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> mView.onSuccessPraiseArticle(resp), e -> mView.onErrorPraiseArticle(e));
    }
}
