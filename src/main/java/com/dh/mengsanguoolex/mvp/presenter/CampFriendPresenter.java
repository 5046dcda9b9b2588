/*
 * Sends four friend-related requests from the view to the model, each built from a request body
 * the caller prepares. Every method uses one pattern: return early with no view attached, show
 * loading, then subscribe through RxScheduler's transformer and the view's auto-dispose binding.
 * On success each passes the response to the view before hiding loading; on failure it calls the
 * matching error callback.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.CampFriendContract;
import com.dh.mengsanguoolex.mvp.model.CampFriendModel;
import com.dh.mengsanguoolex.net.RxScheduler;

import okhttp3.RequestBody;

/**
 * 军师 - 友营相关 P层
 * <p>
 */
public class CampFriendPresenter extends BasePresenter<CampFriendContract.IView>
        implements CampFriendContract.IPresenter {

    /**
     * Created with the presenter and used by all four requests.
     */
    private CampFriendModel model = new CampFriendModel();

    @Override
    public void getM3FriendInfo(RequestBody body) {
        if (!isViewAttached()) return;
        mView.showLoading();
        // The body reaches the model untouched; its fields are set by the caller.
        model.getM3FriendInfo(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessGetM3FriendInfo(b);
                    mView.hideLoading();
                }, e -> mView.onErrorGetM3FriendInfo(e));
    }

    @Override
    public void hireFriend(RequestBody body) {
        if (!isViewAttached()) return;
        // Loading is shown before the request is set up, so the indicator is already visible when
        // any callback arrives.
        mView.showLoading();
        model.hireFriend(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessHireFriend(b);
                    mView.hideLoading();
                }, e -> mView.onErrorHireFriend(e));
    }

    @Override
    public void plunderFriend(RequestBody body) {
        if (!isViewAttached()) return;
        // Same flow as hiring; only the model call and the view callbacks differ.
        mView.showLoading();
        model.plunderFriend(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessPlunderFriend(b);
                    mView.hideLoading();
                }, e -> mView.onErrorPlunderFriend(e));
    }

    @Override
    public void callBackMyMM(RequestBody body) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.callBackMyMM(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessCallBackMyMM(b);
                    mView.hideLoading();
                }, e -> mView.onErrorCallBackMyMM(e));
    }
}
