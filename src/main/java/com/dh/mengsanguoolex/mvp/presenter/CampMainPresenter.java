/*
 * Handles three requests for the camp main screen: daily missions and game info, which take no
 * arguments, and an operator recruit, which takes a request body. Each guards on an attached view
 * and routes the model's result or error to a view callback under the view's auto-dispose scope.
 * Daily missions and recruiting show loading first, while game info never touches the indicator.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.CampMainContract;
import com.dh.mengsanguoolex.mvp.model.CampMainModel;
import com.dh.mengsanguoolex.net.RxScheduler;

import okhttp3.RequestBody;

public class CampMainPresenter extends BasePresenter<CampMainContract.IView>
        implements CampMainContract.IPresenter {

    private CampMainModel model = new CampMainModel();

    @Override
    public void getDailyMission() {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getDailyMission()
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessByGetDailyMission(b);
                    mView.hideLoading();
                }, e -> mView.onErrorByGetDailyMission(e));
    }

    @Override
    public void getGameInfo() {
        // No loading state is shown for game info, so the view gets only its result or error
        // callback.
        if (!isViewAttached()) return;
        model.getGameInfo()
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessByGetGameInfo(b);
                }, e -> mView.onErrorByGetGameInfo(e));
    }

    @Override
    public void recruitOperator(RequestBody body) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.recruitOperator(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessByRecruitOperator(b);
                    // Recruiting hides loading on both outcomes, each time after the view callback
                    // has run.
                    mView.hideLoading();
                }, e -> {
                    mView.onErrorByRecruitOperator(e);
                    mView.hideLoading();
                });
    }
}
