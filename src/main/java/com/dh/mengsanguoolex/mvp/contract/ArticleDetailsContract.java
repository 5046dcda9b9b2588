/*
 * Contract between an article detail screen and its presenter. It covers loading the article and
 * its comment list, plus seven write actions on the article or its comments. Every presenter
 * method has a same-named pair of view callbacks: one receives the BaseResp-wrapped result and one
 * receives the Throwable on failure. Write actions without a typed payload answer with
 * BaseResp<Object>.
 */
package com.dh.mengsanguoolex.mvp.contract;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.base.IBaseView;
import com.dh.mengsanguoolex.bean.net.ArticleCommentResp;
import com.dh.mengsanguoolex.bean.net.ArticleDetailsResp;

import okhttp3.RequestBody;

public interface ArticleDetailsContract {
    interface IView extends IBaseView {
        void onSuccessGetArticleCommentList(BaseResp<ArticleCommentResp> response);
        void onErrorGetArticleCommentList(Throwable e);

        void onSuccessGetArticleDetails(BaseResp<ArticleDetailsResp> response);
        void onErrorGetArticleDetails(Throwable e);

        void onSuccessCommentArticle(BaseResp<Object> response);
        void onErrorCommentArticle(Throwable e);

        void onSuccessPraiseComment(BaseResp<Object> response);
        void onErrorPraiseComment(Throwable e);

        void onSuccessDeleteArticleComment(BaseResp<Object> response);
        void onErrorDeleteArticleComment(Throwable e);

        void onSuccessCollectionArticle(BaseResp<Object> response);
        void onErrorCollectionArticle(Throwable e);

        void onSuccessDeleteArticle(BaseResp<Object> response);
        void onErrorDeleteArticle(Throwable e);

        void onSuccessPraiseArticle(BaseResp<Object> response);
        void onErrorPraiseArticle(Throwable e);

        void onSuccessReportArticle(BaseResp<Object> response);
        void onErrorReportArticle(Throwable e);
    }

    interface IPresenter {
        /**
         * Page is an int, while pageSize, order and orderBy are strings, so the caller formats
         * them before the call.
         */
        void getArticleCommentList(int page, String articleId, String userId, String pageSize, String order, String orderBy);

        void getArticleDetails(String articleId, String userId);

        void commentArticle(RequestBody body);

        void praiseComment(RequestBody body);

        void deleteArticleComment(RequestBody body);

        void collectionArticle(RequestBody body);

        /**
         * Unlike the other write actions, deletion takes the article and user ids directly instead
         * of a prebuilt RequestBody.
         */
        void deleteArticle(String articleId, String userId);

        void praiseArticle(RequestBody body);

        void reportArticle(RequestBody body);
    }
}
