/*
 * Presenter for a news screen that loads a banner, loads a page of the news list and records that
 * a news item was browsed. Each request comes from the model as a Flowable, is switched onto
 * RxScheduler's io-to-main schedulers and is bound to the view's lifecycle through its
 * auto-dispose binding; results go back through view callbacks.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.NewsBannerResp;
import com.dh.mengsanguoolex.bean.net.NewsInfoResp;
import com.dh.mengsanguoolex.mvp.contract.NewsContract;
import com.dh.mengsanguoolex.mvp.model.NewsModel;
import com.dh.mengsanguoolex.net.RxScheduler;

import io.reactivex.Flowable;

public class NewsPresenter extends BasePresenter<NewsContract.IView> implements NewsContract.IPresenter {
    private NewsModel model;

    public NewsPresenter() {
        model = new NewsModel();
    }

    @Override
    public void getBanner() {
        // Calls return early when no view is attached, since every later step dereferences mView.
        if (!isViewAttached()) return;
        Flowable<BaseResp<NewsBannerResp>> flowable = model.getBanner();
        // The subscription is disposed with the view, so callbacks cannot reach a destroyed
        // screen.
        flowable.compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> mView.onSuccessByGetBanner(resp),
                        throwable -> mView.onErrorByGetBanner(throwable));
    }

    @Override
    public void getNewsList(String page) {
        if (!isViewAttached()) return;
        // The loading indicator is shown before the request and hidden on both success and error,
        // so it never stays visible.
        mView.showLoading();
        Flowable<BaseResp<NewsInfoResp>> flowable = model.getNewsInfoList(page);
        flowable.compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                            mView.onSuccessByGetNewsList(resp);
                            mView.hideLoading();
                        },
                        throwable -> {
                            mView.onErrorByNewsList(throwable);
                            mView.hideLoading();
                        });
    }

    @Override
    public void addNewsBrowse(String informationId) {
        if (!isViewAttached()) return;
        Flowable<BaseResp<Object>> flowableBrowse = model.addNewsBrowse(informationId);
        // Failures get no view callback; the empty error consumer still keeps RxJava from routing
        // them to its global error handler.
        flowableBrowse.compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> mView.onAddNewsBrowseSuccess(resp), throwable -> {
                });


    }
}
