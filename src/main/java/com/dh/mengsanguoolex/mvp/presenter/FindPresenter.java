/*
 * Loads four independent sections of a discovery screen: navigation buttons, version centre, new
 * heroes and new skins. Each section comes from its own model Flowable, which is scheduled through
 * RxScheduler, bound to the view with bindAutoDispose and delivered to a dedicated success
 * callback. Failures from all four share one onError callback and are told apart by the TYPE_
 * constant passed with the throwable. The four calls share only the model, and none of them
 * depends on another's result.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.FindContract;
import com.dh.mengsanguoolex.mvp.model.FindModel;
import com.dh.mengsanguoolex.net.RxScheduler;

public class FindPresenter extends BasePresenter<FindContract.IView> implements FindContract.IPresenter {

    private FindModel model;

    /**
     * Tags passed to onError so the view knows which request failed: 1 for buttons, 2 for the
     * version centre, 3 for heroes and 4 for skins.
     */
    public static final int TYPE_BTN = 1;
    public static final int TYPE_VERSION = 2;
    public static final int TYPE_HERO = 3;
    public static final int TYPE_SKIN = 4;

    public FindPresenter() {
        model = new FindModel();
    }

    @Override
    public void getNavigationBtns() {
        // Each loader returns early when no view is attached, and otherwise shows loading before
        // it subscribes.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getNavigationBtns()
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessByNavigationBtns(resp);
                    mView.hideLoading();
                }, e -> mView.onError(e, TYPE_BTN));
    }

    @Override
    public void getVersionCenter() {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getVersionCenter()
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessByVersionCenter(resp);
                    mView.hideLoading();
                }, e -> mView.onError(e, TYPE_VERSION));
    }

    @Override
    public void getNewHeroList() {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getNewHeroList()
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessByNewHeros(resp);
                    mView.hideLoading();
                }, e -> mView.onError(e, TYPE_HERO));
    }

    @Override
    public void getNewSkins() {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getNewSkins()
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessByNewSkins(resp);
                    mView.hideLoading();
                }, e -> mView.onError(e, TYPE_SKIN));
    }
}
