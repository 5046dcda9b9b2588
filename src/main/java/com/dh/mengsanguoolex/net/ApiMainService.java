/*
 * Declares the Retrofit endpoints the app calls for forum posts, drafts, comments, likes and
 * votes, user pages, columns, news and bulletins, camp and friend actions, discovery lists and
 * hook features. Each method returns a Flowable that emits one BaseResp wrapping the typed
 * payload. RetrofitClient builds the proxy from this interface with a Gson converter and the
 * RxJava2 call adapter, so a request is only sent once the Flowable is subscribed. GET methods
 * pass their arguments as @Query values, POST methods send a prebuilt RequestBody, and updateImage
 * sends a list of multipart parts.
 */
package com.dh.mengsanguoolex.net;

import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.SearchTopicBean;
import com.dh.mengsanguoolex.bean.net.AllBulletinInfoResp;
import com.dh.mengsanguoolex.bean.net.AllTopicResp;
import com.dh.mengsanguoolex.bean.net.ArticleCommentResp;
import com.dh.mengsanguoolex.bean.net.ArticleDetailsResp;
import com.dh.mengsanguoolex.bean.net.AttentionInfoResp;
import com.dh.mengsanguoolex.bean.net.CampBaseResp;
import com.dh.mengsanguoolex.bean.net.CampDynamicResp;
import com.dh.mengsanguoolex.bean.net.CampFriendListResp;
import com.dh.mengsanguoolex.bean.net.CampFriendResp;
import com.dh.mengsanguoolex.bean.net.ColumnDetailsResp;
import com.dh.mengsanguoolex.bean.net.ColumnInfoResp;
import com.dh.mengsanguoolex.bean.net.DiscussMainResp;
import com.dh.mengsanguoolex.bean.net.DraftBean;
import com.dh.mengsanguoolex.bean.net.FindBtnBean;
import com.dh.mengsanguoolex.bean.net.FindHeroBean;
import com.dh.mengsanguoolex.bean.net.FindSkinBean;
import com.dh.mengsanguoolex.bean.net.FindVersionCenterBean;
import com.dh.mengsanguoolex.bean.net.HookChapterBean;
import com.dh.mengsanguoolex.bean.net.HookUserInfoResp;
import com.dh.mengsanguoolex.bean.net.LiveShieldWordsResp;
import com.dh.mengsanguoolex.bean.net.MainAbstractBean;
import com.dh.mengsanguoolex.bean.net.MainInfoListResp;
import com.dh.mengsanguoolex.bean.net.MyInfoOpenResp;
import com.dh.mengsanguoolex.bean.net.NewsBannerResp;
import com.dh.mengsanguoolex.bean.net.NewsBulletinResp;
import com.dh.mengsanguoolex.bean.net.NewsDetailsResp;
import com.dh.mengsanguoolex.bean.net.NewsInfoResp;
import com.dh.mengsanguoolex.bean.net.PublishResp;
import com.dh.mengsanguoolex.bean.net.ShareWordResp;
import com.dh.mengsanguoolex.bean.net.TopicDetailsResp;
import com.dh.mengsanguoolex.bean.net.UpdateImageResp;
import com.dh.mengsanguoolex.bean.net.UserCollectionNumResp;
import com.dh.mengsanguoolex.bean.net.UserCommentResp;
import com.dh.mengsanguoolex.bean.net.UserTopicBean;
import com.dh.mengsanguoolex.bean.net.VoteAbleResp;
import com.dh.mengsanguoolex.bean.net.WelcomeAdResp;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiMainService
{
    //发布文章
    @POST("/forum/topic/addTopic")
    Flowable< BaseResp< PublishResp > > publishArticle( @Body RequestBody params );

    //获取文章发布的所需（话题列表）信息
    @GET("/forum/discuss/getListPlate?os=android")
    Flowable< BaseResp< List< SearchTopicBean > > > getPublishTopic( @Query("name") String name, @Query("version") String version);

    //游客获取首页列表
    @GET("/forum/home/getListTopic?os=android&pageSize=10")
    Flowable< BaseResp< MainInfoListResp > > getMainInfoList( @Query("page") int page, @Query("version") String version);

    //图片上传
    @Multipart
    @POST("filedfs/upload/mulFile")
    Flowable< BaseResp< UpdateImageResp > > updateImage( @Part List< MultipartBody.Part > imgList );

    //获取讨论区主题列表（频道贴）
    @GET("/forum/discuss/getPageTopic?os=android&pageSize=10")
    Flowable< BaseResp< DiscussMainResp > > getDiscussMainInfoList(@Query("type") int type, @Query("page") int page, @Query("version") String version, @Query("name") String name);

    //添加草稿
    @POST("/forum/topic/addDraft")
    Flowable< BaseResp<Object> > save2Draft( @Body RequestBody map );

    //获取草稿列表
    @GET("/forum/topic/getDraftDetails")
    Flowable< BaseResp< List<DraftBean> > > getDraftList( );

    //删除草稿
    @POST("/forum/topic/removeDraftId")
    Flowable< BaseResp<Object> > removeDraft( @Body RequestBody map );

    //文章点赞
    @POST("/forum/follow/giveTopic")
    Flowable< BaseResp<Object> > praiseArticle( @Body RequestBody params );

    //举报文章
    @POST("/forum/topic/report")
    Flowable< BaseResp<Object> > reportArticle( @Body RequestBody params );

    //文章详情页评论
    @POST("/forum/comment/topicCommentInfo")
    Flowable< BaseResp<Object> > commentArticle( @Body RequestBody params );

    //收藏文章
    @POST("/forum/follow/posts")
    Flowable< BaseResp<Object> > collectionArticle( @Body RequestBody params );

    //主题关注
    @POST("/forum/follow/topic")
    Flowable< BaseResp<Object> > subscriptionTopic( @Body RequestBody params );

    //获取个人主页信息（发布的文章）
    @GET("/forum/user/topic?os=android&pageSize=10")
    Flowable< BaseResp<UserTopicBean> > getUserPublishArticle( @Query("uid") String uid, @Query("page") int page, @Query("version") String version);

    //获取个人主页信息（收藏的文章）
    @GET("/forum/user/posts?os=android&pageSize=10")
    Flowable< BaseResp<UserTopicBean> > getUserCollection( @Query("uid") String uid, @Query("page") int page, @Query("version") String version);

    //获取个人主页信息（评论过的文章）
    @GET("/forum/user/comment?os=android&pageSize=10")
    Flowable< BaseResp<UserCommentResp> > getUserComments( @Query("uid") String uid, @Query("page") int page, @Query("version") String version);

    //文章详情页（获取评论列表）
    @GET("/forum/comment/getListTopicComment?os=android&pageSize=10")
    Flowable< BaseResp<ArticleCommentResp> > getArticleCommentList( @Query("page") int page, @Query("id") String id, @Query("uid") String uid, @Query("version") String version, @Query("type") String type, @Query("sort") String sort);

    //文章详情页（获取详情信息）
    @GET("/forum/discuss/getTopicDetails?os=android")
    Flowable< BaseResp<ArticleDetailsResp> > getArticleDetails( @Query("id") String id, @Query("version") String version);

    //个人主页信息（获取帖子、评论、收藏数量）
    @GET("/forum/user/getUserPosts?os=android")
    Flowable< BaseResp<UserCollectionNumResp> > getUserCollectionNum( @Query("id") String id, @Query("version") String version);

    //文章投票是否可以投票
    @GET("/forum/user/getVote?os=android")
    Flowable< BaseResp<VoteAbleResp> > isVoteAble( @Query("version") String version);

    //文章投票
    @POST("/forum/discuss/voteToic")
    Flowable< BaseResp<Object> > articleVote( @Body RequestBody params );

    //获取二级分类内容列表主题
    @GET("/forum/follow/getListTopicContent?os=android&pageSize=10")
    Flowable< BaseResp<TopicDetailsResp> > getTopicDetails( @Query("type") String type, @Query("name") String name,  @Query("page") int page, @Query("version") String version);

    //删除自己发布的文章或话题
    @GET("/forum/user/removeTopicId?os=android")
    Flowable< BaseResp<Object> > deleteArticle( @Query("id") String id, @Query("version") String version);

    //清空草稿箱
    @POST("/forum/topic/removeDraftAll")
    Flowable< BaseResp<Object> > clearDraft( @Body RequestBody params );

    //删除评论过的文章
    @POST("/forum/comment/removeCommentId")
    Flowable< BaseResp<Object> > deleteArticleComment( @Body RequestBody params );

    //获取关注的专栏作者信息列表
    @GET("article/follow/getFollowList")
    Flowable< BaseResp<AttentionInfoResp> > getAttentionInfoList(@Query("page") String page);

    //专栏关注
    @GET("article/column/attention")
    Flowable< BaseResp<Object> > columnAttention(@Query("id") String id, @Query("status") String status);

    //获取某作者所有专栏列表
    @GET("/article/column/getListColum")
    Flowable< BaseResp< ColumnDetailsResp > > getColumnDetails(@Query("id") String id, @Query("page") String page);

    //获取专栏列表
    @GET("article/column/getListColumn")
    Flowable< BaseResp< ColumnInfoResp > > getColumnList(@Query("page") String page, @Query("type") String type);

    //获取所有种类专栏列表
    @GET("article/column/getListColumn")
    Flowable< BaseResp< ColumnInfoResp > > getAllTypeColumnList(@Query("page") String page, @Query("type") String type);

    //获取banner列表
    @GET("article/information/getBanner")
    Flowable< BaseResp< NewsBannerResp > > getNewsBanner();

    //获取推荐和周刊文章（新闻）
    @GET("article/information/getInformationId")
    Flowable< BaseResp< NewsDetailsResp > > getNewsDetails( @Query("informationId") String informationId);

    //添加浏览数
    @GET("article/browse/articleBrowse")
    Flowable< BaseResp<Object> > addNewsBrowse(@Query("informationId") String informationId);

    //获取欢迎页广告信息
    @GET("article/information/getStartup?os=andr")
    Flowable< BaseResp< WelcomeAdResp > > getWelcomeAd(@Query("w") String width, @Query("h") String height);

    //获取游戏公告信息
    @GET("/forum/affiche/getListAffiche?pageSize=10")
    Flowable< BaseResp< AllBulletinInfoResp > > getAllBulletinInfo(@Query("page") int page);

    //获取公告列表（资讯页的公告详情）
    @GET("/forum/affiche/getListAffiche?pageSize=10")
    Flowable< BaseResp< NewsBulletinResp > > getBulletinList(@Query("page") String page);

    //获取资讯列表
    @GET("article/information/getListInformation?pageSize=10")
    Flowable< BaseResp< NewsInfoResp > > getNewsInfoList(@Query("page") String page);

    //获取所有话题
    @GET("/forum/follow/getListTopic?os=android&pageSize=10")
    Flowable< BaseResp< AllTopicResp > > getAllTopic( @Query("page") int page, @Query("version") String version);

    //发战帖
    @POST("/barrcks/operator/getGameInfo")
    Flowable< BaseResp< CampBaseResp > > recruitOperator( @Body RequestBody params );

    //获取营地动态信息
    @GET("/barrcks/recruit/getUserMessage?pageSize=10")
    Flowable< BaseResp< CampDynamicResp > > getCampDynamicInfo(@Query("page") int page);

    //可镇戍好友信息获取
    @POST("/barrcks/recruit/getFriens")
    Flowable< BaseResp< CampFriendResp > > getM3FriendInfo( @Body RequestBody params );

    //好友列表
    @GET("/barrcks/friend/getFriends?pageSize=10")
    Flowable< BaseResp< CampFriendListResp > > getM3FriendList(@Query("page") int page);

    //查询自己是否已经打开了title显示设置
    @GET("/forum/user/getuserPrivacyInfo")
    Flowable< BaseResp< MyInfoOpenResp > > getMyInfoOpenState(@Query("uid") String uid);

    //设置是否需要显示身份title
    @POST("/forum/user/userPrivacyInfo")
    Flowable< BaseResp< MyInfoOpenResp > > updateMyInfoOpenState(@Body RequestBody params);

    //登出
    @POST("/forum/user/logoutUserInfo")
    Flowable< BaseResp<Object> > kdLogout( @Body RequestBody params );

    //征募好友
    @POST("/barrcks/recruit/hire")
    Flowable< BaseResp<Object> > hireFriend( @Body RequestBody params );

    //掠夺好友
    @POST("/barrcks/recruit/plunder")
    Flowable< BaseResp<Object> > plunderFriend( @Body RequestBody params );

    //召回
    @POST("/barrcks/recruit/recall")
    Flowable< BaseResp<Object> > callBackMyMM( @Body RequestBody params );

    //对评论主题点赞
    @POST("/forum/follow/giveComment")
    Flowable< BaseResp<Object> > praiseComment( @Body RequestBody params );

    //每日一条任务查询
    @GET("/barrcks/user/getDailyGame")
    Flowable< BaseResp<CampBaseResp> > getDailyMission();

    //获取经典战术信息
    @GET("/barrcks/user/getGameInfo")
    Flowable< BaseResp<CampBaseResp> > getGameInfo();

    //获取导航分类按钮
    @GET("article/find/getListFind")
    Flowable< BaseResp< List<FindBtnBean> > > getNavigationBtns();

    //获取新武将列表信息
    @GET("article/find/getListHero")
    Flowable< BaseResp< List<FindHeroBean> > > getNewHeroList();

    //获取新皮肤列表信息
    @GET("article/find/getListReload")
    Flowable< BaseResp< List<FindSkinBean> > > getNewSkins();

    //获取版本中心信息
    @GET("article/find/getListVer")
    Flowable< BaseResp< List<FindVersionCenterBean> > > getVersionCenter();

    //获取主界面顶部公告
    @GET("/forum/home/getAffiche")
    Flowable< BaseResp< List<MainAbstractBean> > > getMainAbstract();

    //直播屏蔽词获取
    @GET("article/find/getListHuYaInfo")
    Flowable< BaseResp< LiveShieldWordsResp > > getHuYaShieldedWords();

    //获取资源兑换到游戏角色信息
    @POST("/barrcks/item/getItem")
    Flowable< BaseResp<CampBaseResp> > exchangeGameProps(@Body RequestBody params);

    //资源街兑换
    @POST("/barrcks/item/exchange")
    Flowable< BaseResp<CampBaseResp> > exchangeRecruitProps(@Body RequestBody params);

    //撤退勾子
    @POST("/achievement/hook/closeHookInfo")
    Flowable< BaseResp<HookUserInfoResp> > closeOrFinishHook(@Body RequestBody params);

    //获取勾子所有图字列表
    @GET("/achievement/common/getListMap?os=android")
    Flowable< BaseResp<List<HookChapterBean>> > getChapterMapList(@Query("version") String version);

    //获取勾子用户信息
    @GET("/achievement/user/getUserInfo?os=android")
    Flowable< BaseResp<HookUserInfoResp> > getHookUserInfo(@Query("version") String version);

    //投放勾子
    @POST("/achievement/hook/openHookInfo")
    Flowable< BaseResp<HookUserInfoResp> > openHook(@Body RequestBody params);

    //获取转发文章的文案
    @POST("article/command/activityCode")
    Flowable< BaseResp<ShareWordResp> > getShareWordRealInfo(@Body RequestBody params);

    //日志记录，获取分享文案数据
    @POST("/article/command/activityInfo")
    Flowable< BaseResp<Object> > logWordRecord(@Body RequestBody params);
}
