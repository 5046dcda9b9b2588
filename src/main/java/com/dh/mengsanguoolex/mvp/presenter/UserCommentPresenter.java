/*
 * Fetches one page of a user's comments for an attached view. The loading indicator is shown
 * first; the model's result then goes to the success callback, followed by hideLoading, while a
 * failure goes only to the error callback.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.UserCommentContract;
import com.dh.mengsanguoolex.mvp.model.UserCommentModel;
import com.dh.mengsanguoolex.net.RxScheduler;

public class UserCommentPresenter extends BasePresenter<UserCommentContract.IView> implements UserCommentContract.IPresenter {
    private UserCommentModel model = new UserCommentModel();

    @Override
    public void getUserComments(String token, int page, String uid) {
        // No view means no request is made.
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getUserComments(token, page, uid)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessGetUserComments(resp);
                    mView.hideLoading();
                }, e -> mView.onErrorGetUserComments(e));
    }
}
