/*
 * Loads a page of bulletin info for the view. It checks that a view is attached, shows loading,
 * asks the model for the page, and then hands either the result or the error to the view and hides
 * loading afterwards.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.AllBulletinContract;
import com.dh.mengsanguoolex.mvp.model.AllBulletinModel;
import com.dh.mengsanguoolex.net.RxScheduler;

/**
 * <p>  全部战报
 */
public class AllBulletinPresenter extends BasePresenter<AllBulletinContract.IView>
        implements AllBulletinContract.IPresenter {

    private AllBulletinModel model = new AllBulletinModel();

    @Override
    public void getAllBulletinInfo(int page) {
        // Without an attached view, no request starts and no loading state is shown.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getAllBulletinInfo(page)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessGetAllBulletinInfo(b);
                    mView.hideLoading();
                }, e -> {
                    mView.onErrorGetAllBulletinInfo(e);
                    mView.hideLoading();
                });
    }
}
