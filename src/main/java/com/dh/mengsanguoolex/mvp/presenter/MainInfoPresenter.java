/*
 * Feeds the main information screen: the news banner, a main abstract, a paged and sorted info
 * list, and article praise. Each method returns early without a view, subscribes to the model's
 * Flowable through the RxScheduler transformer and bindAutoDispose, and passes the response or
 * error to the matching view callback. Only the banner request shows the loading indicator, so the
 * other three update the view without it.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.MainInfoContract;
import com.dh.mengsanguoolex.mvp.model.MainInfoModel;
import com.dh.mengsanguoolex.net.RxScheduler;

import okhttp3.RequestBody;

public class MainInfoPresenter extends BasePresenter<MainInfoContract.IView> implements MainInfoContract.IPresenter {

    private MainInfoModel model;

    public MainInfoPresenter() {
        model = new MainInfoModel();
    }

    @Override
    public void getNewsBanner() {
        if (!isViewAttached())return;
        mView.showLoading();
        model.getNewsBanner()
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp->{
                    mView.onSuccessGetBanner(resp);
                    mView.hideLoading();
                },e->mView.onErrorGetBanner(e));
    }

    @Override
    public void getMainAbstract() {
        if (!isViewAttached()) return;
        model.getMainAbstract()
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> mView.onSuccessGetMainAbstract(resp), e -> mView.onErrorGetMainAbstract(e));
    }

    /**
     * The page and sort values go straight to the model, so paging state is kept by the caller
     * rather than here.
     */
    @Override
    public void getMainInfoList(int page, String sort) {
        if (!isViewAttached()) return;
        model.getMainInfoList(page, sort)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> mView.onSuccessGetMainInfoList(resp), e -> mView.onErrorGetMainInfoList(e));
    }

    /**
     * The praise body is built by the caller, and this presenter only forwards it.
     */
    @Override
    public void praiseArticle(RequestBody body) {
        if (!isViewAttached()) return;
        model.praiseArticle(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> mView.onSuccessPraiseArticle(resp), e -> mView.onErrorPraiseArticle(e));
    }
}
