/*
 * Fetches a graffiti entry's details and its comment page, and submits comment votes, for an
 * attached view. Each request goes from the model through the RxScheduler transformer and the
 * view's bindAutoDispose converter. It ends in a per-request success callback or in the shared
 * onError callback, tagged with a TYPE_ constant. Detail and comment loading show the loading
 * indicator first, and the vote call does not show it.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.GraffitiDetailsContract;
import com.dh.mengsanguoolex.mvp.model.GraffitiDetailsModel;
import com.dh.mengsanguoolex.net.RxScheduler;

public class GraffitiDetailsPresenter extends BasePresenter<GraffitiDetailsContract.IView> implements GraffitiDetailsContract.IPresenter {

    private GraffitiDetailsModel model;

    /**
     * Error tags for onError: 1 for detail info, 2 for the comment list and 3 for a comment vote.
     */
    public static final int TYPE_INFO = 1;
    public static final int TYPE_COMMENT = 2;
    public static final int TYPE_COMMENT_VOTE = 3;

    public GraffitiDetailsPresenter() {
        model = new GraffitiDetailsModel();
    }

    @Override
    public void getGraffitiDetailInfo(String graffitiId, String userId, String timeStamp, String token) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getGraffitiDetailInfo(graffitiId, userId, timeStamp, token)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessByGetGraffitiDetailsInfo(resp);
                    mView.hideLoading();
                }, e -> mView.onError(e, TYPE_INFO));
    }

    /**
     * All paging and sort arguments are strings and are forwarded to the model unchanged, together
     * with the user id and token.
     */
    @Override
    public void getGraffitiCommentList(String graffitiId, String page, String pageSize, String sort, String userId, String token) {
        if (!isViewAttached()) return;
        mView.showLoading();
        model.getGraffitiCommentList(graffitiId, page, pageSize, sort, userId, token)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessByGetGraffitiCommentList(resp);
                    mView.hideLoading();
                }, e -> mView.onError(e, TYPE_COMMENT));
    }

    /**
     * Vote results go to onSuccessByVoteComment. A failure is tagged TYPE_COMMENT_VOTE, which
     * keeps it distinct from a comment-list failure tagged TYPE_COMMENT.
     */
    @Override
    public void voteGraffitiComment(String userId, String timeStamp, String commentId, String voteType, String token) {
        if (!isViewAttached()) return;
        model.voteGraffitiComment(userId, timeStamp, commentId, voteType, token)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(resp -> {
                    mView.onSuccessByVoteComment(resp);
                    mView.hideLoading();
                }, e -> mView.onError(e, TYPE_COMMENT_VOTE));
    }

}
