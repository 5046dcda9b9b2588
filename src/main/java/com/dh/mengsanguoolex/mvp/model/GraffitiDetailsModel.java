package com.dh.mengsanguoolex.mvp.model;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.GraffitiCommentResp;
import com.dh.mengsanguoolex.bean.net.GraffitiDetailsResp;
import com.dh.mengsanguoolex.net.RetrofitClient;

import io.reactivex.Flowable;

/**
 * Uses the graffiti API rather than the main API, unlike the article models.
 */
public class GraffitiDetailsModel {
    /**
     * 获取涂鸦详情
     * @param id 涂鸦ID或游戏人物id
     * @param userId 用户ID
     * @param token
     * @param sort 保留字段（固定为空）
     * @return
     */
    public Flowable<BaseResp<GraffitiDetailsResp>> getGraffitiDetailInfo (String id, String userId, String token, String sort) {
        return RetrofitClient.getInstance().getGraffitiApi().getGraffitiDetailInfo(id,userId,token,sort);
    }

    /**
     * 获取涂鸦评论列表信息
     * @param count
     * @param id
     * @param userId
     * @param token
     * @param sort
     * @param extra
     * @return
     */
    public Flowable<BaseResp<GraffitiCommentResp>> getGraffitiCommentList (String count ,String id, String userId, String token, String sort, String extra) {
        // count arrives as a String here, unlike the int count in ArticleDetailsModel's comment
        // list.
        return RetrofitClient.getInstance().getGraffitiApi().getGraffitiCommentList(count, id, userId, token, sort, extra);
    }

    /**
     * 给评论点赞
     * @param count
     * @param id
     * @param userId
     * @param token
     * @param sort
     * @return
     */
    public Flowable<BaseResp<Object>> voteGraffitiComment(String count ,String id, String userId, String token, String sort) {
        // Voting takes the same leading arguments as the comment list and returns
        // BaseResp<Object>, with no request body.
        return RetrofitClient.getInstance().getGraffitiApi().voteGraffitiComment(count, id, userId, token, sort);
    }

}
