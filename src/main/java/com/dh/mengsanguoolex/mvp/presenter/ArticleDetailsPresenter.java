/*
 * Drives the article details screen. It loads the article and its comment list and sends the
 * actions taken on it: collect, praise, comment, praise a comment, delete a comment, report, and
 * delete the article. Every method follows one path: return if no view is attached, get a Flowable
 * from the model, apply RxScheduler's transformer, bind to the view's auto-dispose scope, then
 * route the value or throwable to the matching view callback. Only the article load shows and
 * hides loading; every other request reports solely through its callbacks.
 */
package com.dh.mengsanguoolex.mvp.presenter;

import com.dh.mengsanguoolex.base.BasePresenter;
import com.dh.mengsanguoolex.mvp.contract.ArticleDetailsContract;
import com.dh.mengsanguoolex.mvp.model.ArticleDetailsModel;
import com.dh.mengsanguoolex.net.RxScheduler;

import okhttp3.RequestBody;

public class ArticleDetailsPresenter extends BasePresenter<ArticleDetailsContract.IView>
        implements ArticleDetailsContract.IPresenter {

    /**
     * One model instance, created with the presenter, serves every request made here.
     */
    private ArticleDetailsModel model = new ArticleDetailsModel();

    @Override
    public void getArticleDetails(String articleId, String userToken) {
        if (!isViewAttached()) return;
        mView.showLoading();
        // Loading is hidden on both the success and error paths, each time after the view has
        // received the outcome.
        model.getArticleDetails(articleId, userToken)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessGetArticleDetails(b);
                    mView.hideLoading();
                }, e -> {
                    mView.onErrorGetArticleDetails(e);
                    mView.hideLoading();
                });
    }

    /**
     * Write actions take a request body built by the caller; this presenter passes it through
     * without reading it.
     */
    @Override
    public void collectionArticle(RequestBody body) {
        if (!isViewAttached()) return;
        model.collectionArticle(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessCollectionArticle(b);
                }, e -> mView.onErrorCollectionArticle(e));
    }

    @Override
    public void praiseArticle(RequestBody body) {
        if (!isViewAttached()) return;
        model.praiseArticle(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessPraiseArticle(b);
                }, e -> mView.onErrorPraiseArticle(e));
    }

    /**
     * All six arguments go to the model in the same order; articleId is an int here, while the
     * details load and article delete take it as a String.
     */
    @Override
    public void getArticleCommentList(int articleId, String token, String device,
                                      String channel, String version, String userToken) {
        if (!isViewAttached()) return;
        model.getArticleCommentList(articleId, token, device, channel, version, userToken)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessGetArticleCommentList(b);
                }, e -> {
                    mView.onErrorGetArticleCommentList(e);
                });
    }

    @Override
    public void praiseComment(RequestBody body) {
        if (!isViewAttached()) return;
        model.praiseComment(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessPraiseComment(b);
                }, e -> {
                    mView.onErrorPraiseComment(e);
                });
    }

    /**
     * Posting a comment does not reload the comment list here, so the view must ask for it again
     * if it needs to.
     */
    @Override
    public void commentArticle(RequestBody body) {
        if (!isViewAttached()) return;
        model.commentArticle(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessCommentArticle(b);
                }, e -> {
                    mView.onErrorCommentArticle(e);
                });
    }

    @Override
    public void deleteArticleComment(RequestBody body) {
        if (!isViewAttached()) return;
        model.deleteArticleComment(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessDeleteArticleComment(b);
                }, e -> {
                    mView.onErrorDeleteArticleComment(e);
                });
    }

    @Override
    public void reportArticle(RequestBody body) {
        if (!isViewAttached()) return;
        model.reportArticle(body)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessReportArticle(b);
                }, e -> {
                    mView.onErrorReportArticle(e);
                });
    }

    /**
     * Unlike the other write actions, this one takes the article id and user token directly
     * instead of a request body.
     */
    @Override
    public void deleteArticle(String articleId, String userToken) {
        if (!isViewAttached()) return;
        model.deleteArticle(articleId, userToken)
                .compose(RxScheduler.Flo_io_main())
                .as(mView.bindAutoDispose())
                .subscribe(b -> {
                    mView.onSuccessDeleteArticle(b);
                }, e -> {
                    mView.onErrorDeleteArticle(e);
                });
    }

}
