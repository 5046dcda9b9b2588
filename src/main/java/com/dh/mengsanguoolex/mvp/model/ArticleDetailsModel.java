package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.ArticleCommentResp;
import com.dh.mengsanguoolex.bean.net.ArticleDetailsResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

/**
 * Every method only forwards to the main API, and the returned Flowable makes no request until it
 * is subscribed.
 */
public class ArticleDetailsModel {

    /**
     * 获取文章信息
     * @param infoId
     * @param userId 可选 有潜水用户
     * @return
     */
    public Flowable<BaseResp<ArticleDetailsResp>> getArticleDetails(String infoId, String userId) {
        // userId is forwarded exactly as passed.
        return RetrofitClient.getInstance().getMainApi().getArticleDetails(infoId, userId);
    }

    /**
     * 文章收藏
     * @param token
     * @return
     */
    public Flowable<BaseResp<Object>> collectionArticle (okhttp3.RequestBody token) {
        return RetrofitClient.getInstance().getMainApi().collectionArticle(token);
    }

    /**
     * 点赞文章
     * @param token
     * @return
     */
    public Flowable<BaseResp<Object>> praiseArticle (okhttp3.RequestBody token) {
        // Same API method as the praiseArticle calls in DiscussMainModel, DiscussSearchModel,
        // MainInfoModel and TopicDetailsPageModel.
        return RetrofitClient.getInstance().getMainApi().praiseArticle(token);
    }

    /**
     * 获取评论列表信息
     * @param count
     * @param infoId
     * @param userId
     * @param token
     * @param sort
     * @param extra
     * @return
     */
    public Flowable<BaseResp<ArticleCommentResp>> getArticleCommentList (int count, String infoId, String userId, String token, String sort, String extra) {
        // count is an int here, while the graffiti comment list takes it as a String; arguments
        // keep this order when forwarded.
        return RetrofitClient.getInstance().getMainApi().getArticleCommentList(count,infoId, userId, token, sort, extra);
    }

    /**
     * 评论点赞
     * @param token
     * @return
     */
    public Flowable<BaseResp<Object>> praiseComment(okhttp3.RequestBody token){
        return RetrofitClient.getInstance().getMainApi().praiseComment(token);
    }

    /**
     * 文章评论
     * @param token
     * @return
     */
    public Flowable<BaseResp<Object>> commentArticle(okhttp3.RequestBody token){
        return RetrofitClient.getInstance().getMainApi().commentArticle(token);
    }

    /**
     * 删除文章评论
     * @param token
     * @return
     */
    public Flowable<BaseResp<Object>> deleteArticleComment(okhttp3.RequestBody token){
        return RetrofitClient.getInstance().getMainApi().deleteArticleComment(token);
    }

    /**
     * 文章或涂鸦举报
     * @param token
     * @return
     */
    public Flowable<BaseResp<Object>> reportArticle(okhttp3.RequestBody token){
        return RetrofitClient.getInstance().getMainApi().reportArticle(token);
    }

    /**
     * 删除文章
     * @param articleId
     * @param userId
     * @return
     */
    public Flowable<BaseResp<Object>> deleteArticle(String articleId, String userId){
        // Unlike the other write calls here, deletion sends two plain ids rather than a prepared
        // request body.
        return RetrofitClient.getInstance().getMainApi().deleteArticle(articleId,userId);
    }
}
