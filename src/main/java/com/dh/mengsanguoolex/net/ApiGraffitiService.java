package com.dh.mengsanguoolex.net;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.GraffitiCommentResp;
import com.dh.mengsanguoolex.bean.net.GraffitiDetailsResp;
import com.dh.mengsanguoolex.bean.net.GraffitiHotTopicBean;
import com.dh.mengsanguoolex.bean.net.GraffitiLatestBean;
import com.dh.mengsanguoolex.bean.net.GraffitiResp;
import com.dh.mengsanguoolex.bean.net.TopicDetailResp;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 涂鸦相关API
 */
public interface ApiGraffitiService {

    //最新
    @GET("/?op=get_page_user&os=andr")
    Flowable<BaseResp<List<GraffitiLatestBean>>> getGraffitiLatest(@Query("token") String token, @Query("uid") String uid, @Query("ver") String ver);

    //涂鸦列表
    @GET("/?op=get_list_reflash&os=andr")
    Flowable<BaseResp<GraffitiResp>> getGraffitiList(@Query("token") String token, @Query("uid") String uid, @Query("ver") String ver, @Query("page") String page);

    //热门话题
    @GET("/?op=get_hot&os=andr")
    Flowable<BaseResp<List<GraffitiHotTopicBean>>> getHotTopics(@Query("token") String token, @Query("uid") String uid, @Query("ver") String ver);

    //列表单个涂鸦屏蔽
    //token：登录密钥，uid:用户ID,id:屏蔽涂鸦ID
    @GET("/?op=mask_graffiti&os=andr")
    Flowable<BaseResp<Object>> shieldOneGraffiti(@Query("token") String token, @Query("uid") String uid, @Query("ver") String ver, @Query("id") String id);

    //同话题列表
    //token：登录密钥,uid:用户ID,gtype：列表类型,topic：话题,page：页数
    @GET("/?op=get_graffiti")
    Flowable<TopicDetailResp> getTopicGraffitiList(@Query("token") String token,
                                                   @Query("uid") String uid,
                                                   @Query("topic") String topic,
                                                   @Query("gtype") String gtype,
                                                   @Query("page") String page);

    //获取涂鸦详细信息
    @GET("/?op=get_graffiti_details&os=andr")
    Flowable<BaseResp<GraffitiDetailsResp>> getGraffitiDetailInfo(@Query("token") String token, @Query("uid") String uid, @Query("ver") String ver, @Query("id") String id);

    //获取涂鸦评论列表
    @GET("/?op=get_list_pc&os=andr")
    Flowable<BaseResp<GraffitiCommentResp>> getGraffitiCommentList(@Query("token") String token, @Query("uid") String uid, @Query("ver") String ver, @Query("page") String page, @Query("id") String id, @Query("type") String type);

    //对评论投票-点赞或者点踩
    //id评论ID
    @GET("/?op=get_graffiyi_pc_give&os=andr")
    Flowable<BaseResp<Object>> voteGraffitiComment(@Query("token") String token, @Query("uid") String uid, @Query("ver") String ver, @Query("id") String id, @Query("type") String type);

}
