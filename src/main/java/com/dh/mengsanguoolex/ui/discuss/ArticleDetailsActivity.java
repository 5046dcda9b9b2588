/*
 * Shows one forum article with its author, counters, mixed text, image, video, vote and
 * topic-label content, plus a paged, sortable comment list, and sends the viewer's praise,
 * collection, follow, comment, reply, delete, report and vote actions. initView reads the article
 * id, wires the listeners and asks the presenter for details. A successful details response
 * rebuilds the body in llContainer, records articleUid, resets the comment tab and sort, and
 * requests comment page 1. Most actions go through mPresenter and come back through the IView
 * onSuccess and onError callbacks, which change local flags and counts only on status 1000 and
 * call KDUtils.startClearForLogin on 1002. Votes and follows are sent directly, outside the
 * presenter.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.tencent.x5utils.X5WebView;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPActivity;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.ArticleCommentBean;
import com.dh.mengsanguoolex.bean.net.ArticleCommentResp;
import com.dh.mengsanguoolex.bean.net.ArticleDetailsResp;
import com.dh.mengsanguoolex.bean.net.EditorElement;
import com.dh.mengsanguoolex.bean.net.LinkBean;
import com.dh.mengsanguoolex.bean.net.VoteBean;
import com.dh.mengsanguoolex.event.EventArticle;
import com.dh.mengsanguoolex.mvp.contract.ArticleDetailsContract;
import com.dh.mengsanguoolex.mvp.presenter.ArticleDetailsPresenter;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.richeditor.span.CenterImageSpan;
import com.dh.mengsanguoolex.richeditor.utils.ViewUtil;
import com.dh.mengsanguoolex.ui.adpter.ArticleCommentAdapter;
import com.dh.mengsanguoolex.ui.adpter.ArticleVoteAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.ArticleViewInfo;
import com.dh.mengsanguoolex.widget.CustomPopWindow;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.dh.mengsanguoolex.widget.emoji.BigEmoji;
import com.dh.mengsanguoolex.widget.emoji.FaceConversionUtil;
import com.gyf.immersionbar.ImmersionBar;
import com.previewlibrary.GPreviewBuilder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子详情页面
 */
public class ArticleDetailsActivity extends BaseMVPActivity<ArticleDetailsPresenter> implements ArticleDetailsContract.IView {
    /**
     * Log tag shared by the KDLog and M3GLOG calls in this activity, including those made from the
     * inner span class and the anonymous listeners.
     */
    private final String TAG = "ArticleDetailsActivity";

    /**
     * Intent extra key read by initSet. When the extra is absent, articleId stays null and
     * initData returns without any request, so the page keeps its empty layout.
     */
    public static final String EXTRA_ARTICLE_ID = "article_id";

    LinearLayout boxCollection;
    LinearLayout boxComment;
    RelativeLayout boxCommentAll;
    LinearLayout boxCommentAllNode;
    RelativeLayout boxCommentAuthor;
    LinearLayout boxPraise;
    HorizontalScrollView boxTopicLabelContainer;
    TextView btnAttention;
    ImageView btnBack;
    TextView btnInput;
    ImageView btnMenuMore;
    ImageView ivCollectionTag;
    RoundImageView ivHeadIcon;
    ImageView ivPraiseTag;
    LinearLayout llContainer;
    LinearLayout llTopicLabelContainer;
    View statusBarView;
    TextView tvCollectionNum;
    TextView tvCommentAllNodeEarliest;
    TextView tvCommentAllNodeHot;
    TextView tvCommentAllNodeLatest;
    TextView tvCommentAllTitle;
    TextView tvCommentAuthorTitle;
    TextView tvCommentNum;
    TextView tvLastTime;
    TextView tvLookNum;
    TextView tvPraiseNum;
    TextView tvUserName;
    AppBarLayout vAppBarLayout;
    View vCommentAllUnderline;
    View vCommentAuthorUnderline;
    LinearLayout vCommentNoData;
    RecyclerView vCommentRecyclerView;
    SmartRefreshLayout vCommentRefreshLayout;
    SmartRefreshLayout vContentRefreshLayout;
    LinearLayout vRootView;

    /**
     * App version name, read once in initSet and passed to the details, comment list and
     * delete-article calls. The request body builders call KDAppUtils.getVersionName themselves
     * instead of reading this field.
     */
    private String kdVersion;
    /**
     * 我的用户ID
     */
    private String myUid = "";
    /**
     * 帖子作者的ID
     */
    private String articleUid;
    /**
     * 帖子ID
     */
    private String articleId;
    /**
     * 是否关注了帖子发布者
     */
    private boolean isAttention = false;
    /**
     * 是否点赞了帖子
     */
    private boolean isArticlePraise = false;
    /**
     * 是否收藏了帖子
     */
    private boolean isArticleCollection = false;
    // Praise and collection states carried by the most recent requests.
    private boolean requestedPraise, requestedCollection;
    /**
     * 点赞数
     */
    private int praiseNum;
    /**
     * 收藏数
     */
    private int collectionNum;
    /**
     * 评论数
     */
    private int commentNum;
    /**
     * 评论列表当前页码
     */
    private int pageIndex = 1;
    /**
     * 当前请求是否为加载更多
     */
    private boolean isLoadMore;
    /**
     * 客户端通信线程
     */
    private ClientServerThread clientServer;
    /**
     * 当前评论的点赞ID
     */
    private String currentCommentPraiseId;
    /**
     * 当前评论缓存的字符串
     */
    private String myCommentCache;

    /**
     * 评论的 type 类型。
     * 1. all=全部回复 （默认）
     * 2. author=楼主回复
     */
    private String type = "all";

    /**
     * 当且仅当 type==all 时，才有用！ allSortType 有下面几种值。
     * 1.（默认）热度排序,
     * 2.最早
     * 3.最新
     */
    private String allSortType = "1";

    /**
     * These four booleans mirror type and allSortType so each tab and sort listener can return
     * early when the user taps the option already active. Every place that changes type or
     * allSortType also sets these flags, as onSuccessGetArticleDetails and the listeners do. If a
     * new path skipped that, a later tap could be ignored or could refetch the same list.
     */
    private boolean isCurrentTypeAll = true;
    private boolean isSortHot = true;
    private boolean isSortEarliest = false;
    private boolean isSortLatest = false;
    /**
     * Created in initSet, before any comment response can arrive. dealArticleDetails gives it the
     * author uid, and the comment callbacks feed it pages and praise updates.
     */
    private ArticleCommentAdapter commentAdapter;
    /**
     * Both windows are kept so the listeners can check isShowing and avoid stacking a second copy.
     * Each show call replaces the reference with a newly built window.
     */
    private CustomPopWindow commentPopWindow;
    private CustomPopWindow menuMorePopWindow;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_article_details;
    }

    /**
     * statusBarView takes the status bar's height so content starts below it, and dark status bar
     * icons are requested for the light page background.
     */
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Presenter that receives the mPresenter calls made in this activity. Their results are
     * handled by the ArticleDetailsContract.IView callbacks implemented below.
     */
    @Override
    protected ArticleDetailsPresenter bindPresenter() {
        return new ArticleDetailsPresenter();
    }

    /**
     * initSet runs first because it reads articleId and creates the adapter that the listeners and
     * the first request depend on. initData then starts the details request, and the first comment
     * page is requested only once that request succeeds.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        initSet();
        initListener();
        initData();
    }

    private void initSet() {
        Intent intent = getIntent();
        // Only the article id is taken from the intent. Without the extra, articleId stays null
        // and nothing is loaded.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras.containsKey(EXTRA_ARTICLE_ID)) {
                articleId = extras.getString(EXTRA_ARTICLE_ID);
            }
        }

        kdVersion = KDAppUtils.getVersionName();

        // myUid stays "" when nobody is logged in. dealArticleDetails then keeps the follow button
        // hidden, and the more-menu hides its delete entry, because "" never equals the author
        // uid.
        if (KDUserManager.loginUser != null) {
            myUid = KDUserManager.loginUser.getUid();
        }

        // Hidden until dealArticleDetails learns whether the viewer already follows the author.
        btnAttention.setVisibility(View.GONE);

        // Paints the tabs for the default all/hot state before any data arrives, so the header
        // matches the fields' initial values.
        handlerCommentSortTypeUI(type, allSortType);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        vCommentRecyclerView.setLayoutManager(manager);
        commentAdapter = new ArticleCommentAdapter(this);
        vCommentRecyclerView.setAdapter(commentAdapter);
        // The adapter reports three comment actions back here: praise, comment or reply, and
        // delete. Each goes on to the presenter or to one of the popups defined below.
        commentAdapter.setOnArticleCommentListener(new ArticleCommentAdapter.OnArticleCommentListener() {
            @Override
            public void onPraise(String id, int vote) {
                // Only the latest id is stored. onSuccessPraiseComment applies its update to
                // whichever id was stored last when the response arrives.
                currentCommentPraiseId = id;
                KDLog.d(TAG, "评论点赞:: commentId=" + id + "  praiseState=" + vote);
                // The adapter supplies the vote value. It is sent unchanged as the "type" field,
                // and local state changes only in onSuccessPraiseComment.
                mPresenter.praiseComment(getCommentPraiseRequestBody(id, vote));
            }

            @Override
            public void onCommentOrReply(String id, String pid, String puid, String pnick) {
                // 如果已经显示，则不再弹出
                if (commentPopWindow != null && commentPopWindow.isShowing()) {
                    return;
                }
                // For a reply the adapter passes the target's id, parent id, parent uid and
                // nickname. showCommentInputPopWindow treats the call as a reply only when pid,
                // puid and pnick are all non-null.
                showCommentInputPopWindow(id, pid, puid, pnick);
            }

            @Override
            public void onDeleteMyComment(String commentId) {
                // Deletion asks for confirmation first; the request is sent only from the dialog's
                // confirm button.
                showDeleteCommentDialog(commentId);
            }
        });
    }

    private void initListener() {
        btnBack.setOnClickListener(view -> finish());

        btnAttention.setOnClickListener(view -> handlerAttention());

        // Tapping again while the menu is showing does nothing, so two menus cannot stack.
        btnMenuMore.setOnClickListener(view -> {
            if (menuMorePopWindow != null && menuMorePopWindow.isShowing()) {
                return;
            }
            showMoreMenuPopWindow();
        });

        // Opens the author's profile under the "user_id" key. articleUid is null until a details
        // response has been handled, and in that case null is what goes into the bundle.
        ivHeadIcon.setOnClickListener(view -> {
            Intent intent = new Intent(ArticleDetailsActivity.this, UserInfoActivity.class);
            // 目标Activity已在栈顶时不再重复创建
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", articleUid);
            intent.putExtras(bundle);
            startActivity(intent);
        });

        btnInput.setOnClickListener(view -> {
            // 如果已经显示，则不再弹出
            if (commentPopWindow != null && commentPopWindow.isShowing()) {
                return;
            }
            // Passing null for pid, puid and the nickname makes the input window treat this as a
            // new top-level comment on the article, not a reply.
            showCommentInputPopWindow(articleId, null, null, null);
        });

        // Collapses the app bar so the header scrolls out of view and the comment section comes
        // up.
        boxComment.setOnClickListener(view -> vAppBarLayout.setExpanded(false));

        // The requested state is the opposite of the one shown. When shown as not praised, "1" is
        // sent; when shown as praised, "0" is sent. The flag and count change only after the
        // server answers with 1000.
        boxPraise.setOnClickListener(view -> {
            int vote = 0;
            if (!isArticlePraise) {
                vote = 1;
            }
            requestedPraise = vote == 1;
            mPresenter.praiseArticle(getPraiseRequestBody(articleId, "" + vote));
        });

        // Works like praise with a "state" field: shown as not collected sends "1", shown as
        // collected sends "0". The UI changes only in onSuccessCollectionArticle.
        boxCollection.setOnClickListener(view -> {
            int state = 0;
            if (!isArticleCollection) {
                state = 1;
            }
            requestedCollection = state == 1;
            mPresenter.collectionArticle(getCollectionRequestBody(articleId, "" + state));
        });

        // Returning to the all tab always resets to hot sort ("1") and page 1. The sort chosen
        // before switching to the author tab is therefore not kept.
        boxCommentAll.setOnClickListener(view -> {
            if (isCurrentTypeAll) {
                return;
            }
            isCurrentTypeAll = true;
            isSortHot = true;
            isSortEarliest = false;
            isSortLatest = false;
            type = "all";
            allSortType = "1";
            pageIndex = 1;
            isLoadMore = false;
            handlerCommentSortTypeUI("all", "1");
            mPresenter.getArticleCommentList(pageIndex, articleId, articleUid, kdVersion, type, allSortType);
        });

        // Author-only replies have no sort options. allSortType is reset to "1", and
        // handlerCommentSortTypeUI hides the sort row for "author".
        boxCommentAuthor.setOnClickListener(view -> {
            if (isCurrentTypeAll) {
                isCurrentTypeAll = false;
                type = "author";
                allSortType = "1";
                pageIndex = 1;
                isLoadMore = false;
                handlerCommentSortTypeUI("author", "1");
                mPresenter.getArticleCommentList(pageIndex, articleId, articleUid, kdVersion, type, allSortType);
            }
        });

        // The three sort listeners differ only in the sort code: hot "1", earliest "2", latest
        // "3". Each resets to page 1 with isLoadMore false, so the response replaces the list
        // instead of appending to it.
        tvCommentAllNodeHot.setOnClickListener(view -> {
            if (isSortHot) {
                return;
            }
            isSortHot = true;
            isSortEarliest = false;
            isSortLatest = false;
            type = "all";
            allSortType = "1";
            pageIndex = 1;
            isLoadMore = false;
            handlerCommentSortTypeUI("all", "1");
            mPresenter.getArticleCommentList(pageIndex, articleId, articleUid, kdVersion, type, allSortType);
        });

        tvCommentAllNodeEarliest.setOnClickListener(view -> {
            if (isSortEarliest) {
                return;
            }
            isSortHot = false;
            isSortEarliest = true;
            isSortLatest = false;
            type = "all";
            allSortType = "2";
            pageIndex = 1;
            isLoadMore = false;
            handlerCommentSortTypeUI("all", "2");
            mPresenter.getArticleCommentList(pageIndex, articleId, articleUid, kdVersion, type, allSortType);
        });

        tvCommentAllNodeLatest.setOnClickListener(view -> {
            if (isSortLatest) {
                return;
            }
            isSortHot = false;
            isSortEarliest = false;
            isSortLatest = true;
            type = "all";
            allSortType = "3";
            pageIndex = 1;
            isLoadMore = false;
            handlerCommentSortTypeUI("all", "3");
            mPresenter.getArticleCommentList(pageIndex, articleId, articleUid, kdVersion, type, allSortType);
        });

        // Pull-to-refresh reruns the details request. Its success rebuilds the body and resets the
        // comment tab, sort and page before fetching page 1 again.
        vContentRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                initData();
            }
        });
        // pageIndex is advanced before the request. If it fails at the network level,
        // onErrorGetArticleCommentList steps it back. Example: after page 2 is shown, a load-more
        // asks for page 3, and a network error returns pageIndex to 2.
        vCommentRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                pageIndex++;
                mPresenter.getArticleCommentList(pageIndex, articleId, articleUid, kdVersion, type, allSortType);
            }
        });
    }

    private void initData() {
        // Without an article id, no request is made and any active refresh spinner is not stopped
        // here.
        if (articleId == null || articleId.isEmpty()) {
            return;
        }
        mPresenter.getArticleDetails(articleId, kdVersion);
    }

    @Override
    public void showLoading() {
        // WaitDialog is a shared instance, so showLoading and hideLoading act on the same dialog.
        WaitDialog.getInstance().show(this);
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    @Override
    public void onSuccessGetArticleDetails(BaseResp<ArticleDetailsResp> result) {
        try {
            // 1000 renders the article and loads the first comment page. 1002 hands off to
            // KDUtils.startClearForLogin and returns. Any other status is only logged and keeps
            // whatever was shown before.
            switch (result.getStatus()) {
                case 1000:
                    KDLog.i(TAG, "获取帖子信息 成功！");
                    dealArticleDetails(result.getData());
                    // These resets match the defaults in the field declarations and initSet, so a
                    // refresh also puts the comment tabs back to all/hot, page 1.
                    pageIndex = 1;
                    isLoadMore = false;
                    type = "all";
                    allSortType = "1";
                    isCurrentTypeAll = true;
                    isSortHot = true;
                    isSortEarliest = false;
                    isSortLatest = false;
                    handlerCommentSortTypeUI(type, allSortType);
                    mPresenter.getArticleCommentList(pageIndex, articleId, articleUid, kdVersion, type, allSortType);
                    break;
                case 1002:
                    KDUtils.startClearForLogin(ArticleDetailsActivity.this);
                    return;
                default:
                    KDLog.e(TAG, "获取帖子信息 失败！statusCode=" + result.getStatus());
                    break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "获取帖子信息 -> Catch error: " + e.getMessage());
        } finally {
            if (vContentRefreshLayout.isRefreshing()) {
                vContentRefreshLayout.finishRefresh();
            }
        }
    }

    /**
     * Fills the header, counters and follow, praise and collection states from the response. It
     * then rebuilds llContainer as the title followed by the content elements in order, and
     * finally the topic label chips. A null response leaves the screen unchanged.
     */
    private void dealArticleDetails(ArticleDetailsResp data) {
        if (data == null) {
            return;
        }
        String nick = data.getNick();
        // Falls back to "用户" plus the uid when no nickname is given. Example: an empty nick with
        // uid 42 shows 用户42.
        if (nick == null || nick.isEmpty()) {
            nick = "用户" + data.getUid();
        }
        // articleUid is used later by the comment requests, the profile link, follow and the
        // delete-menu check. The adapter also receives it here.
        articleUid = data.getUid();
        if (commentAdapter != null) {
            commentAdapter.setArticleUid(articleUid);
        }
        String headImageUrl = data.getUseImage();
        tvUserName.setText(nick);
        // The avatar loads asynchronously. The default avatar shows while loading and replaces a
        // failed load.
        Glide.with(this)
                .load(headImageUrl)
                .centerCrop()
                .placeholder(R.drawable.default_buddy_avatar)
                .error(R.drawable.default_buddy_avatar)
                .into(ivHeadIcon);

        // These three are 0 for "no" and nonzero for "yes" in the checks below. The counts are
        // stored in fields so later success callbacks can adjust them by one.
        int isFollow = data.getIsFollow();//是否关注了发帖人
        int isPosts = data.getIsPosts();//是否收藏了帖子
        int giveTopic = data.getGiveTopic();//是否给帖子点赞
        praiseNum = data.getGv();//帖子点赞数
        collectionNum = data.getPostsNum();//帖子收藏数
        commentNum = data.getCv();//帖子评论数

        String viewNum = getShowNum(data.getPv());
        String praiseNumStr = getShowNum(praiseNum);
        String commentNumStr = getShowNum(commentNum);
        String collectionNumStr = getShowNum(collectionNum);
        // The time is converted to a string so getTimeString can accept only 13-digit millisecond
        // timestamps; any other length shows an empty time.
        String time = getTimeString(String.valueOf(data.getTime()));
        // The follow button appears only for a logged-in viewer who is looking at someone else's
        // article and does not follow the author yet. Otherwise it stays hidden.
        if (myUid != null && !myUid.isEmpty() && !myUid.equals(articleUid)) {
            // 进行关注状态的判断
            if (isFollow == 0) {
                isAttention = false;
                btnAttention.setVisibility(View.VISIBLE);
                btnAttention.setText("+关注");
            } else {
                isAttention = true;
                btnAttention.setVisibility(View.GONE);
            }
        } else {
            btnAttention.setVisibility(View.GONE);
        }
        // The tint is set on the icon drawable itself: grey for not collected or not praised, red
        // for the opposite. The flags set next to it decide what the next tap requests.
        if (isPosts == 0) {
            isArticleCollection = false;
            ivCollectionTag.getDrawable().setTint(getResources().getColor(R.color.grey_degree_6));
        } else {
            isArticleCollection = true;
            ivCollectionTag.getDrawable().setTint(getResources().getColor(R.color.kd_red));
        }

        if (giveTopic == 0) {
            isArticlePraise = false;
            ivPraiseTag.getDrawable().setTint(getResources().getColor(R.color.grey_degree_6));
        } else {
            isArticlePraise = true;
            ivPraiseTag.getDrawable().setTint(getResources().getColor(R.color.kd_red));
        }
        tvLastTime.setText("文章发表:" + time);
        tvLookNum.setText("帖子浏览量:" + viewNum);

        tvCommentNum.setText(commentNumStr);
        tvPraiseNum.setText(praiseNumStr);
        tvCollectionNum.setText(collectionNumStr);

        // Old views are removed first so a refresh rebuilds the body without duplicating it. The
        // title TextView is then added as the first child.
        llContainer.removeAllViews();
        List<EditorElement> contents = data.getContents();

        TextView titleView = getTitleTextView();
        titleView.setText(data.getTitle());
        llContainer.addView(titleView);
        // Text, face and link elements are merged into one pending spannable run so consecutive
        // inline pieces share a TextView. Any other element first flushes that run, so block views
        // appear in the same order as the elements. A null contents list would throw here, which
        // the caller's catch turns into a log line.
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        for (EditorElement element : contents) {
            String type = element.getType();
            String content = element.getContent();
            if ("txt".equals(type)) {
                spanString.append(content);
            } else if ("face".equals(type)) {
                if (content != null) {
                    Bitmap bitmap = getEmojiBitmap(content);
                    if (bitmap != null) {
                        CenterImageSpan centerImageSpan = new CenterImageSpan(this, bitmap);
                        int start = spanString.length();
                        // The image span covers exactly the six characters appended here, so those
                        // characters are drawn as the scaled emoji bitmap. When no emoji matches,
                        // nothing is appended and the face element is silently dropped.
                        spanString.append("\u00e2\u01d2face");
                        spanString.setSpan(centerImageSpan, start, start + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else if ("link".equals(type)) {
                LinkBean link = element.getLink();
                if (link != null) {
                    String urlTxt = link.getText();
                    String url = link.getLink();
                    int start = spanString.length();
                    // end is computed from the link text before it is appended, so the span covers
                    // just that text. LinkMovementMethod, set when the run is flushed, is what
                    // routes taps to ContentClickSpan.
                    int end = start + urlTxt.length();
                    spanString.append(urlTxt);
                    ClickableSpan span = new ContentClickSpan(url);
                    spanString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // Flushes the pending text before any block element, so text written before an
                // image or vote appears above it.
                addSpanTextContentView(spanString);
                if ("image".equals(type)) {
                    // data.getImage() holds every image url of the article. addImageContentView
                    // looks up this image's index in that list so the preview can open on it.
                    addImageContentView(element.getContent(), data.getImage());
                } else if ("video".equals(type)) {
                    addVideoContentView(element.getContent());
                } else if ("vote".equals(type)) {
                    // The element carries only the vote id. The full VoteBean is matched by id in
                    // data.getVotes(); if none matches, voteBean stays null and addVoteContentView
                    // adds nothing.
                    String voteId = element.getVote().getId();
                    VoteBean voteBean = null;
                    for (VoteBean bean : data.getVotes()) {
                        String id = bean.getId();
                        if (voteId.equals(id)) {
                            voteBean = bean;
                            break;
                        }
                    }
                    addVoteContentView(voteBean);
                }
            }
        }
        addSpanTextContentView(spanString);// 最后补上未添加的SpannableString文本内容

        // 话题标签
        String topicLabels = data.getLabel();
        // Labels arrive as one comma-separated string. Example: "a,b" produces two chips. Each
        // chip stores its name as its view tag so the click lambda can read it back.
        if (topicLabels != null && !topicLabels.isEmpty()) {
            boxTopicLabelContainer.setVisibility(View.VISIBLE);
            llTopicLabelContainer.removeAllViews();
            String[] topics = topicLabels.split(",");
            for (String topicName : topics) {
                // Inflated without a parent, so the layout params and the 12dp right gap are set
                // by hand below.
                View labelView = LayoutInflater.from(ArticleDetailsActivity.this).inflate(R.layout.item_discuss_topic_flow_label, null);
                RelativeLayout layout = labelView.findViewById(R.id.item_flow_topic_root);
                TextView textView = labelView.findViewById(R.id.item_flow_topic_name);
                ImageView closeView = labelView.findViewById(R.id.item_flow_topic_delete);
                textView.setText(topicName);
                // The shared label layout includes a delete icon; it is hidden because chips here
                // only navigate.
                closeView.setVisibility(View.GONE);
                layout.setBackgroundResource(R.drawable.shape_discuss_topic_label_select_bg);
                LinearLayout.LayoutParams lp =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, ScreenUtils.dp2px(12), 0);
                labelView.setLayoutParams(lp);
                labelView.setTag(topicName);
                // Opens the topic page, passing the tapped chip's name under "topic_name".
                labelView.setOnClickListener(view -> {
                    String topic = (String) view.getTag();
                    Intent intent = new Intent(this, TopicDetailsActivity.class);
                    intent.putExtra("topic_name", topic);
                    startActivity(intent);
                });
                llTopicLabelContainer.addView(labelView);
            }
        } else {
            // 隐藏话题标签
            boxTopicLabelContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the pending inline run into a new TextView and then clears the builder. Clearing is
     * what lets dealArticleDetails reuse one builder: without it, each flush would repeat all
     * earlier text. An empty or null run adds nothing, so back-to-back block elements leave no
     * empty TextViews.
     */
    private void addSpanTextContentView(SpannableStringBuilder spanString) {
        if (spanString == null || spanString.length() <= 0) {
            return;
        }
        TextView contentView = getContentTextView();
        contentView.setText(spanString);
        // Required for the ClickableSpan links in the run to receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        llContainer.addView(contentView);
        KDLog.w(TAG, "累计文本>>" + spanString.toString());
        spanString.clear();
    }

    /**
     * Adds one image item to llContainer right away, which keeps the content order, and sizes it
     * later once Glide delivers the bitmap. An empty or null url adds nothing.
     */
    private void addImageContentView(String currentUrl, List<String> urls) {
        KDLog.w(TAG, "添加图片>>" + currentUrl);
        if (currentUrl == null || currentUrl.isEmpty()) {
            return;
        }
        // position stays 0 when currentUrl is not in urls, so the preview would then open on the
        // first image.
        int position = 0;
        for (int index = 0; index < urls.size(); index++) {
            String tempUrl = urls.get(index);
            if (currentUrl.equals(tempUrl)) {
                position = index;
                break;
            }
        }
        View view = getLayoutInflater().inflate(R.layout.layout_article_details_element_img, null);
        TextView tvGifOrLongImageMark = view.findViewById(R.id.tvGifOrLongImageMark);
        // The long-image mark starts hidden and is shown only after the decoded size proves the
        // image is long.
        tvGifOrLongImageMark.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, ScreenUtils.dp2px(10), 0, 0);
        view.setLayoutParams(lp);
        RoundImageView imageView = view.findViewById(R.id.element_img);
        final int finalPosition = position;
        // finalPosition is fixed when the item is built, so each image opens the preview at its
        // own index.
        imageView.setOnClickListener(view1 -> handlerImageBrowse(imageView, finalPosition, urls));
        Glide.with(this)
                .load(currentUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                        int w = drawable.getIntrinsicWidth();
                        int h = drawable.getIntrinsicHeight();
                        // Width available inside the 12dp margins on each side. Example: a
                        // 1080px-wide screen at 3x density gives 1080 - 72 = 1008.
                        int maxWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(12 + 12);
                        int viewW;
                        int viewH;

                        // 长图处理 ( 此处以宽高比例 h > w * 3 来判断是否为长图，并设置为屏幕宽高的一半，方便看图细节 )
                        boolean isLongDrawable = h > w * 3;
                        // Example: a 400x1500 image is long because 1500 > 1200. On a 1080x1920
                        // screen it gets min(400, 540) = 400 by min(1500, 960) = 960.
                        if (isLongDrawable) {
                            tvGifOrLongImageMark.setVisibility(View.VISIBLE);
                            tvGifOrLongImageMark.setText("长图");
                            int halfSW = ScreenUtils.getScreenWidth() / 2;
                            int halfSH = ScreenUtils.getScreenHeight() / 2;
                            viewW = Math.min(w, halfSW);
                            viewH = Math.min(h, halfSH);
                        } else {
                            tvGifOrLongImageMark.setVisibility(View.GONE);
                            // 2/3 适应大图
                            viewW = Math.min(Math.max(w, ScreenUtils.getScreenWidth() * 2 / 3), maxWidth);
                            viewH = (int) (h * 1.0 / w * viewW);
                        }

                        KDLog.i(TAG, "图片展示宽高::(" + viewW + "," + viewH + ")");
                        imageView.setImageDrawable(drawable);
                        // The image view's existing layout params are changed in place. The item
                        // is then passed to ViewUtil.layoutView with maxWidth and viewH so the new
                        // height applies to the whole item.
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.width = viewW;
                        layoutParams.height = viewH;

                        ViewUtil.layoutView(view, maxWidth, viewH);
                    }
                });
        llContainer.addView(view);
    }

    /**
     * 图片处理
     *
     * @param v        图片View
     * @param position 处理的图片在列表中的位置
     * @param urls     图片地址列表
     */
    private void handlerImageBrowse(View v, int position, List<String> urls) {
        // No preview is opened when the article has no image list.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        List<ArticleViewInfo> infos = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            ArticleViewInfo info = new ArticleViewInfo(url);
            // Only the tapped image gets bounds, taken from its visible rectangle on screen. The
            // other entries carry just their url.
            if (position == i) {
                Rect bounds = new Rect();
                if (v != null) {
                    v.getGlobalVisibleRect(bounds);
                }
                info.setBounds(bounds);
            }
            infos.add(info);
        }
        // The preview opens at the tapped index with a numeric page indicator; single fling and
        // drag are enabled.
        GPreviewBuilder.from(this)
                .setData(infos)
                .setCurrentIndex(position)
                .setSingleFling(true)
                .setDrag(true)
                .setType(GPreviewBuilder.IndicatorType.Number)
                .start();
    }

    /**
     * Embeds the video url in an X5WebView at a 16:9 height and adds it to llContainer. When the
     * page asks for fullscreen, the chrome client moves the player view onto the window's decor
     * view in landscape. An empty or null url adds nothing.
     */
    private void addVideoContentView(String url) {
        KDLog.w(TAG, "添加视频>>" + url);
        if (url == null || url.isEmpty()) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.layout_article_details_element_video, null);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, ScreenUtils.dp2px(10), 0, 0);
        view.setLayoutParams(lp);
        X5WebView x5WebView = view.findViewById(R.id.element_x5webView);
        x5WebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
                try {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
                    // The fullscreen view is added on top of everything in the decor view, centred
                    // and filling it. Failures such as a failed cast are printed and skipped,
                    // leaving the page as it was.
                    FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            Gravity.CENTER);
                    decorView.addView(view, lp);
                    // Stored so onHideCustomView can remove the same view later.
                    myVideoView = view;
                    KDLog.w(TAG, "点击了全屏播放");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                try {
                    // With no stored view there is nothing to remove, and the orientation is left
                    // as it is.
                    if (myVideoView == null) {
                        M3GLOG.logW(TAG, "onHideCustomView myVideoView == null");
                        return;
                    }
                    // Hands orientation control back to the user before the fullscreen view is
                    // taken off its parent.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);//恢复用户方向
                    ViewGroup parent = (ViewGroup) myVideoView.getParent();
                    parent.removeView(myVideoView);
                    myVideoView = null;
                    KDLog.w(TAG, "退出全屏播放");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        x5WebView.loadUrl(url);
        // Example: a 1008px content width gives a height of 1008 * 9 / 16 = 567.
        int w = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(12 + 12);
        int h = (int) ((w * 9.0) / 16);
        ViewGroup.LayoutParams layoutParams = x5WebView.getLayoutParams();
        layoutParams.height = h;
        x5WebView.setLayoutParams(layoutParams);
        llContainer.addView(view);
    }

    /**
     * Holds the fullscreen view from onShowCustomView until onHideCustomView removes it; it is
     * null when nothing is fullscreen. All video items on the page share this one field.
     */
    private View myVideoView = null;

    /**
     * Builds one vote block showing the title with its choice limit, the deadline, the item list
     * and either the participant count or a vote button. It then wires the button to send the
     * chosen items directly through RetrofitClient. A null vote adds nothing.
     */
    private void addVoteContentView(VoteBean voteBean) {
        KDLog.w(TAG, "添加投票>>" + voteBean);
        if (voteBean == null) {
            return;
        }
        final View view = getLayoutInflater().inflate(R.layout.layout_article_details_element_vote, null);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, ScreenUtils.dp2px(10), 0, 0);
        view.setLayoutParams(lp);

        // 投票标题,投票截止日期
        TextView tvVoteTitle = view.findViewById(R.id.element_vote_title);
        TextView tvVoteTime = view.findViewById(R.id.element_vote_time);
        TextView totalNumView = view.findViewById(R.id.element_vote_total_num);
        TextView btnVote = view.findViewById(R.id.element_btn_vote);
        RecyclerView recyclerView = view.findViewById(R.id.element_vote_recyclerView);

        String voteTitle = voteBean.getTitle();
        int maxChoice = voteBean.getChoice();
        // A limit of 0 or 1 is shown as single choice. Example: 3 shows (最多选3项).
        if (maxChoice <= 1) {
            tvVoteTitle.setText(voteTitle + "(单选)");
        } else {
            tvVoteTitle.setText(voteTitle + "(最多选" + maxChoice + "项)");
        }

        // 是否投票 & 获取我的投票内容
        List<VoteBean.UserVotes> userVotes = voteBean.getUserVotes();
        // The viewer's record is found by matching the vote id in getUserVotes. If none matches,
        // myVoteBean stays null and the viewer counts as not having voted.
        String voteId = voteBean.getId();
        VoteBean.UserVotes myVoteBean = null;
        for (VoteBean.UserVotes votes : userVotes) {
            String vId = votes.getVoteId();
            if (voteId.equals(vId)) {
                myVoteBean = votes;
                break;
            }
        }
        // Only "1" counts as voted; "0" and any other value leave isVote false.
        boolean isVote = false;
        // isVote 值为"0"-没投过票 ;"1"-投过票
        if (myVoteBean != null) {
            String isVoteStr = myVoteBean.getIsVote();
            if (!isVoteStr.equals("0")) {
                if (isVoteStr.equals("1")) {
                    isVote = true;
                }
            }
        }

        // 截止时间
        String endTime = voteBean.getDateTime();
        // 转换为时间戳
        long dueTimeStamp = KDUtils.formatTime2TimeStamp(endTime, "yyyy-MM-dd HH:mm:ss");
        boolean hasEnd = false;
        if (System.currentTimeMillis() >= dueTimeStamp) {
            hasEnd = true;
        }

        // 投票条目列表
        List<VoteBean.ItemBean> voteItems = voteBean.getContent();
        // Participants are the sum of the per-item numbers. It is computed once here and reused
        // when a vote succeeds.
        int totalNum = getVoteTotalNum(voteItems);

        // There are three display states. If ended, the count is shown and the button hidden. If
        // open and already voted, the same. If open and not voted, a grey button appears and stays
        // disabled until a choice is made.
        if (hasEnd) {
            tvVoteTime.setText(endTime + "投票已截止");
            totalNumView.setVisibility(View.VISIBLE);
            totalNumView.setText(totalNum + "人参与");
            btnVote.setVisibility(View.GONE);
        } else {
            tvVoteTime.setText(endTime + "截止");
            if (isVote) {
                totalNumView.setVisibility(View.VISIBLE);
                totalNumView.setText(totalNum + "人参与");
                btnVote.setVisibility(View.GONE);
            } else {
                totalNumView.setVisibility(View.GONE);
                btnVote.setVisibility(View.VISIBLE);
                btnVote.setBackgroundResource(R.drawable.shape_corner_bg_btn_grey);
                btnVote.setTextColor(getResources().getColor(R.color.text_hint_1));
                btnVote.setClickable(false);
            }
        }

        LinearLayoutManager manager = new LinearLayoutManager(ArticleDetailsActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The viewer's earlier selections, or null when no record exists, go to the adapter
        // together with the ended and voted flags and the choice limit.
        List<String> content = null;
        if (myVoteBean != null) {
            content = myVoteBean.getContent();
        }
        ArticleVoteAdapter voteAdapter = new ArticleVoteAdapter(this, voteItems, hasEnd, isVote, content, totalNum, maxChoice);
        recyclerView.setAdapter(voteAdapter);
        // A non-empty selection turns the button yellow, enables it and stores the list as the
        // button's tag, which the click handler reads. An empty selection turns it back to grey
        // and disables it.
        voteAdapter.setOnCheckChangeListener(new ArticleVoteAdapter.OnCheckChangeListener() {
            @Override
            public void onMyChoice(List<VoteBean.ItemBean> voteItems) {
                KDLog.i(TAG, "我的选择：" + voteItems);
                if (voteItems != null && !voteItems.isEmpty()) {
                    btnVote.setBackgroundResource(R.drawable.shape_corner_bg_btn_yellow);
                    btnVote.setTextColor(getResources().getColor(R.color.text_hint_1));
                    btnVote.setClickable(true);
                    btnVote.setTag(voteItems);
                } else {
                    btnVote.setBackgroundResource(R.drawable.shape_corner_bg_btn_grey);
                    btnVote.setTextColor(getResources().getColor(R.color.text_hint_1));
                    btnVote.setClickable(false);
                }
            }
        });

        // The vote is sent directly through RetrofitClient rather than the presenter. AutoDispose
        // ends the subscription at ON_DESTROY, so the result handlers do not run after the
        // activity is destroyed.
        btnVote.setOnClickListener(v -> {
            List<VoteBean.ItemBean> chooseItems = (List<VoteBean.ItemBean>) v.getTag();
            RetrofitClient.getInstance().getMainApi()
                    .articleVote(getVoteRequestBody(articleId, voteBean.getId(), chooseItems))
                    .compose(RxScheduler.Flo_io_main())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(result -> {
                        try {
                            switch (result.getStatus()) {
                                case 1000:
                                    KDLog.i(TAG, "投票 成功!");
                                    // On success the adapter is told the user has voted, and the
                                    // count replaces the button. The count shown is totalNum as
                                    // computed when the block was built.
                                    voteAdapter.userVoteUpdate();
                                    totalNumView.setVisibility(View.VISIBLE);
                                    totalNumView.setText(totalNum + "人参与");
                                    btnVote.setVisibility(View.GONE);
                                    break;
                                case 1002:
                                    KDUtils.startClearForLogin(ArticleDetailsActivity.this);
                                    return;
                                default:
                                    KDLog.e(TAG, "投票 失败！statusCode=" + result.getStatus());
                                    KDToast.showToast(ArticleDetailsActivity.this, result.getMsg());
                                    break;
                            }
                        } catch (Exception e) {
                            KDLog.e(TAG, "投票 -> Catch error: " + e.getMessage());
                        }
                    }, error -> {
                        // Network failure only logs and shows a toast; the selection and button
                        // state stay as they were.
                        KDLog.e(TAG, "投票 失败！errMsg=" + error.getMessage());
                        KDToast.showToast(ArticleDetailsActivity.this, "投票失败！请检查网络后重试~");
                    });
        });
        // setOnClickListener made the button clickable; it waits for a choice in onMyChoice.
        btnVote.setClickable(false);
        llContainer.addView(view);
    }

    /**
     * Adds up the item numbers. Example: items with 3, 5 and 0 votes give 8. A null or empty list
     * gives 0.
     */
    private int getVoteTotalNum(List<VoteBean.ItemBean> voteItems) {
        int totalNum = 0;
        if (voteItems == null || voteItems.isEmpty()) {
            return totalNum;
        }
        for (VoteBean.ItemBean bean : voteItems) {
            totalNum += bean.getNumber();
        }
        return totalNum;
    }

    /**
     * Link span created for each "link" element. A tap sends a VIEW intent for the stored url, so
     * the system picks the app that handles that address.
     */
    private class ContentClickSpan extends ClickableSpan {
        private String url;

        public ContentClickSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            KDLog.i(TAG, "ContentClickSpan -> 点击了：url=" + url);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    /**
     * Article title: 16sp fake-bold text with a 6dp top margin, full width.
     */
    private TextView getTitleTextView() {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, ScreenUtils.dp2px(6), 0, 0);
        textView.setLayoutParams(lp);
        textView.setTextColor(getResources().getColor(R.color.text_title_1));
        textView.getPaint().setFakeBoldText(true);
        textView.setTextSize(16);
        return textView;
    }

    /**
     * Body text run: 14sp with a 10dp top margin, so runs and block items keep the same spacing.
     */
    private TextView getContentTextView() {
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, ScreenUtils.dp2px(10), 0, 0);
        textView.setLayoutParams(lp);
        textView.setTextColor(getResources().getColor(R.color.text_content));
        textView.setTextSize(14);
        return textView;
    }

    /**
     * Looks up the big emoji whose link equals content and returns it scaled to a 56dp square. It
     * returns null when no emoji in the first emoji group matches.
     */
    private Bitmap getEmojiBitmap(String content) {
        if (content == null) {
            return null;
        }
        Bitmap bitmap = null;
        // Only the first emoji group is searched, so a face from another group yields null and is
        // dropped.
        List<BigEmoji> bigEmojis = FaceConversionUtil.getInstace().bigEmojiLists.get(0);
        for (BigEmoji bigEmoji : bigEmojis) {
            String link = bigEmoji.getLink();
            if (link.equals(content)) {
                int resID = bigEmoji.getResID();
                Bitmap originBitmap = BitmapFactory.decodeResource(getResources(), resID);
                int newWidth = ScreenUtils.dp2px(56);
                int newHeight = ScreenUtils.dp2px(56);
                bitmap = Bitmap.createScaledBitmap(originBitmap, newWidth, newHeight, true);
                // createScaledBitmap can return the same bitmap when the size already matches,
                // which is why the original is recycled only when a different bitmap came back.
                if (originBitmap != null && bitmap != originBitmap && !originBitmap.isRecycled()) {
                    originBitmap.recycle();
                }
                break;
            }
        }
        return bitmap;
    }

    @Override
    public void onSuccessCollectionArticle(BaseResp<Object> result) {
        try {
            switch (result.getStatus()) {
                case 1000:
                    KDLog.i(TAG, "收藏帖子 成功！ 之前的收藏状态：isArticleCollection>>");
                    // The same request both adds and removes a collection. On success, the local
                    // flag, tint and count flip in step with the request that was sent. A repeated
                    // request for the state already shown changes nothing.
                    if (isArticleCollection == requestedCollection) break;
                    // Example: shown as collected with a count of 12, the request sent state 0. On
                    // success the flag becomes false, the tint turns grey and the count shows 11.
                    if (isArticleCollection) {
                        isArticleCollection = false;
                        ivCollectionTag.getDrawable().setTint(getResources().getColor(R.color.grey_degree_6));
                        collectionNum = collectionNum - 1;
                    } else {
                        isArticleCollection = true;
                        ivCollectionTag.getDrawable().setTint(getResources().getColor(R.color.kd_red));
                        collectionNum = collectionNum + 1;
                    }
                    String collectionNumStr = getShowNum(collectionNum);
                    tvCollectionNum.setText(collectionNumStr);
                    break;
                case 1002:
                    KDUtils.startClearForLogin(ArticleDetailsActivity.this);
                    return;
                default:
                    KDLog.e(TAG, "收藏帖子 失败！statusCode=" + result.getStatus());
                    KDToast.showToast(ArticleDetailsActivity.this, result.getMsg());
                    break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "收藏帖子 -> Catch error: " + e.getMessage());
        }
    }

    @Override
    public void onSuccessPraiseArticle(BaseResp<Object> result) {
        try {
            switch (result.getStatus()) {
                case 1000:
                    KDLog.i(TAG, "点赞帖子处理 成功！ 之前的点赞状态：isArticlePraise>>" + isArticlePraise);
                    // Local state and count flip only after the server confirms with 1000. Failure
                    // leaves both unchanged. The count is adjusted by one locally instead of
                    // refetching. A repeated request for the state already shown changes nothing.
                    if (isArticlePraise == requestedPraise) break;
                    if (isArticlePraise) {
                        isArticlePraise = false;
                        ivPraiseTag.getDrawable().setTint(getResources().getColor(R.color.grey_degree_6));
                        praiseNum = praiseNum - 1;
                    } else {
                        isArticlePraise = true;
                        ivPraiseTag.getDrawable().setTint(getResources().getColor(R.color.kd_red));
                        praiseNum = praiseNum + 1;
                    }
                    String praiseNumStr = getShowNum(praiseNum);
                    tvPraiseNum.setText(praiseNumStr);

                    // Posts an EVENT_DETAILS event on the default EventBus with the article id and
                    // the new praise state (1 praised, 0 not), so subscribers can show the same
                    // state.
                    Bundle bundle = new Bundle();
                    bundle.putString("operation", "praise_article");
                    bundle.putString("operation_id", articleId);
                    bundle.putInt("vote_state", isArticlePraise ? 1 : 0);
                    EventArticle event = new EventArticle.Builder()
                            .setEventType(EventArticle.EVENT_DETAILS)
                            .setBundle(bundle)
                            .build();
                    EventBus.getDefault().post(event);
                    break;
                case 1002:
                    KDUtils.startClearForLogin(ArticleDetailsActivity.this);
                    return;
                default:
                    KDLog.e(TAG, "点赞帖子处理 失败！statusCode=" + result.getStatus());
                    KDToast.showToast(ArticleDetailsActivity.this, result.getMsg());
                    break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "点赞帖子处理 -> Catch error: " + e.getMessage());
        }
    }

    @Override
    public void onSuccessGetArticleCommentList(BaseResp<ArticleCommentResp> result) {
        try {
            switch (result.getStatus()) {
                case 1000:
                    KDLog.i(TAG, "获取评论列表 成功！");
                    List<ArticleCommentBean> commentList = result.getData().getList();
                    // The empty view appears only when the first page is empty. An empty later
                    // page keeps the list and hides the empty view.
                    if (pageIndex == 1 && (commentList == null || commentList.isEmpty())) {
                        vCommentNoData.setVisibility(View.VISIBLE);
                    } else {
                        vCommentNoData.setVisibility(View.GONE);
                    }
                    // isLoadMore is whatever the trigger set: true only for the load-more
                    // listener, false for tab, sort, refresh and post-comment reloads.
                    commentAdapter.updateAndRefresh(commentList, isLoadMore);
                    break;
                case 1002:
                    KDUtils.startClearForLogin(ArticleDetailsActivity.this);
                    return;
                default:
                    KDLog.e(TAG, "获取评论列表 失败！statusCode=" + result.getStatus());
                    break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "获取评论列表 -> Catch error: " + e.getMessage());
        } finally {
            // The load-more spinner is stopped in every outcome, because finally also runs after
            // the 1002 return.
            if (vCommentRefreshLayout.isLoading()) {
                vCommentRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onSuccessPraiseComment(BaseResp<Object> result) {
        try {
            switch (result.getStatus()) {
                case 1000:
                    KDLog.i(TAG, "点赞评论处理 成功！currentCommentPraiseId=" + currentCommentPraiseId);
                    // The adapter updates the comment matching the stored id; the server result
                    // does not say which comment it was.
                    if (commentAdapter != null) {
                        commentAdapter.updateRootCommentPraiseState(currentCommentPraiseId);
                    }
                    break;
                case 1002:
                    KDUtils.startClearForLogin(ArticleDetailsActivity.this);
                    return;
                default:
                    KDLog.e(TAG, "点赞评论处理 失败！statusCode=" + result.getStatus());
                    KDToast.showToast(ArticleDetailsActivity.this, result.getMsg());
                    break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "点赞评论处理 -> Catch error: " + e.getMessage());
        }
    }

    @Override
    public void onSuccessCommentArticle(BaseResp<Object> result) {
        try {
            switch (result.getStatus()) {
                case 1000:
                    KDLog.i(TAG, "评论/回复 成功！");
                    KDToast.showToast(this, "评论成功~");
                    // 清空评论缓存
                    if (myCommentCache != null && !myCommentCache.isEmpty()) {
                        myCommentCache = "";
                    }
                    // Reloads page 1 in the current tab and sort, so the new comment appears
                    // wherever that order puts it.
                    handlerCommentUpdate();
                    commentNum = commentNum + 1;
                    String commentNumStr = getShowNum(commentNum);
                    tvCommentNum.setText(commentNumStr);

                    // Subscribers get the article id and the new comment total, so list screens
                    // can update their counters without refetching.
                    Bundle bundle = new Bundle();
                    bundle.putString("operation", "comment_latest_num");
                    bundle.putString("operation_id", articleId);
                    bundle.putInt("comment_latest_num", commentNum);
                    EventArticle event = new EventArticle.Builder()
                            .setEventType(EventArticle.EVENT_DETAILS)
                            .setBundle(bundle)
                            .build();
                    EventBus.getDefault().post(event);
                    break;
                case 1002:
                    KDUtils.startClearForLogin(ArticleDetailsActivity.this);
                    return;
                default:
                    KDLog.e(TAG, "评论/回复 失败！statusCode=" + result.getStatus());
                    KDToast.showToast(ArticleDetailsActivity.this, result.getMsg());
                    break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "评论/回复 -> Catch error: " + e.getMessage());
        }
    }

    @Override
    public void onSuccessDeleteArticleComment(BaseResp<Object> result) {
        try {
            switch (result.getStatus()) {
                case 1000:
                    KDLog.i(TAG, "删除评论/回复 成功！");
                    // The list reloads from page 1 and the count drops by one. Example: a total of
                    // 5 becomes 4, and the new total is posted on EventBus.
                    handlerCommentUpdate();
                    commentNum = commentNum - 1;
                    String commentNumStr = getShowNum(commentNum);
                    tvCommentNum.setText(commentNumStr);

                    Bundle bundle = new Bundle();
                    bundle.putString("operation", "comment_latest_num");
                    bundle.putString("operation_id", articleId);
                    bundle.putInt("comment_latest_num", commentNum);
                    EventArticle event = new EventArticle.Builder()
                            .setEventType(EventArticle.EVENT_DETAILS)
                            .setBundle(bundle)
                            .build();
                    EventBus.getDefault().post(event);
                    break;
                case 1002:
                    KDUtils.startClearForLogin(ArticleDetailsActivity.this);
                    return;
                default:
                    KDLog.e(TAG, "删除评论/回复 失败！statusCode=" + result.getStatus());
                    KDToast.showToast(ArticleDetailsActivity.this, result.getMsg());
                    break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "删除评论/回复 -> Catch error: " + e.getMessage());
        }
    }

    @Override
    public void onSuccessReportArticle(BaseResp<Object> result) {
        try {
            switch (result.getStatus()) {
                // A successful report changes no local state; it only shows a toast.
                case 1000:
                    KDLog.i(TAG, "举报 成功！");
                    KDToast.showToast(this, "举报成功~");
                    break;
                case 1002:
                    KDUtils.startClearForLogin(ArticleDetailsActivity.this);
                    return;
                default:
                    KDLog.e(TAG, "举报 失败！statusCode=" + result.getStatus());
                    KDToast.showToast(ArticleDetailsActivity.this, result.getMsg());
                    break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "举报 -> Catch error: " + e.getMessage());
        }
    }

    @Override
    public void onSuccessDeleteArticle(BaseResp<Object> result) {
        try {
            switch (result.getStatus()) {
                case 1000:
                    KDLog.i(TAG, "删除帖子 成功！");
                    KDToast.showToast(this, "删除成功~");
                    // The deletion is announced on EventBus before finish so screens still open
                    // can drop this article, and then this page closes.
                    Bundle bundle = new Bundle();
                    bundle.putString("operation", "delete_article");
                    bundle.putString("operation_id", articleId);
                    EventArticle event = new EventArticle.Builder()
                            .setEventType(EventArticle.EVENT_DETAILS)
                            .setBundle(bundle)
                            .build();
                    EventBus.getDefault().post(event);
                    finish();
                    break;
                case 1002:
                    KDUtils.startClearForLogin(ArticleDetailsActivity.this);
                    return;
                default:
                    KDLog.e(TAG, "删除帖子 失败！statusCode=" + result.getStatus());
                    KDToast.showToast(ArticleDetailsActivity.this, result.getMsg());
                    break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "删除帖子 -> Catch error: " + e.getMessage());
        }
    }

    @Override
    public void onErrorGetArticleDetails(Throwable error) {
        KDLog.e(TAG, "信息列表:数据获取 失败！errMsg=" + error.getMessage());
        if (vContentRefreshLayout.isRefreshing()) {
            vContentRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onErrorCollectionArticle(Throwable error) {
        KDLog.e(TAG, "收藏帖子 失败！errMsg=" + error.getMessage());
        KDToast.showToast(ArticleDetailsActivity.this, "收藏失败！请检查网络后重试~");
    }

    @Override
    public void onErrorPraiseArticle(Throwable error) {
        KDLog.e(TAG, "点赞帖子处理 失败！errMsg=" + error.getMessage());
        KDToast.showToast(ArticleDetailsActivity.this, "点赞处理失败！请检查网络后重试~");
    }

    @Override
    public void onErrorGetArticleCommentList(Throwable error) {
        KDLog.e(TAG, "获取评论列表 失败！errMsg=" + error.getMessage());
        // pageIndex is stepped back only while a load-more is in progress. A failed first-page
        // load from a tab or sort change leaves it at 1.
        if (vCommentRefreshLayout.isLoading()) {
            pageIndex--;
            vCommentRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onErrorPraiseComment(Throwable error) {
        KDLog.e(TAG, "点赞评论处理 失败！errMsg=" + error.getMessage());
        KDToast.showToast(ArticleDetailsActivity.this, "点赞处理失败！请检查网络后重试~");
    }

    @Override
    public void onErrorCommentArticle(Throwable error) {
        KDLog.e(TAG, "评论/回复 失败！errMsg=" + error.getMessage());
        KDToast.showToast(ArticleDetailsActivity.this, "评论/回复失败！请检查网络后重试~");
    }

    @Override
    public void onErrorDeleteArticleComment(Throwable error) {
        KDLog.e(TAG, "删除评论/回复 失败！errMsg=" + error.getMessage());
        KDToast.showToast(ArticleDetailsActivity.this, "删除评论/回复失败！请检查网络后重试~");
    }

    @Override
    public void onErrorReportArticle(Throwable error) {
        KDLog.e(TAG, "举报 失败！errMsg=" + error.getMessage());
        KDToast.showToast(ArticleDetailsActivity.this, "举报失败！请检查网络后重试~");
    }

    @Override
    public void onErrorDeleteArticle(Throwable error) {
        KDLog.e(TAG, "删除帖子 失败！errMsg=" + error.getMessage());
        KDToast.showToast(ArticleDetailsActivity.this, "删除帖子失败！请检查网络后重试~");
    }

    /**
     * Reloads the first page with the current type and sort, replacing the list. It is used after
     * a comment is posted or deleted.
     */
    private void handlerCommentUpdate() {
        pageIndex = 1;
        isLoadMore = false;
        mPresenter.getArticleCommentList(pageIndex, articleId, articleUid, kdVersion, type, allSortType);
    }

    /**
     * 关注
     */
    private void handlerAttention() {
        // Follows the author through the client thread fetched from M3GService at tap time. It
        // returns silently when there is no author id, no thread, or the author is already
        // followed. The button hides only when attentionUser reports success.
        if (articleUid == null || articleUid.length() < 1) {
            return;
        }
        // 动态获取客户端通信线程！
        clientServer = M3GService.getCsThread();
        if (clientServer == null) {
            return;
        }
        if (isAttention) {
            return;
        }
        boolean isSuccess = clientServer.attentionUser(articleUid);
        if (isSuccess) {
            btnAttention.setVisibility(View.GONE);
            KDToast.showToast(this, "关注成功");
        }
    }

    /**
     * Paints the tab titles, underlines and sort labels for the given type and sort. Unknown types
     * fall into the "all" branch and unknown sorts into hot. Example: ("all", "3") highlights the
     * all title and the latest label.
     */
    private void handlerCommentSortTypeUI(String type, String allSortType) {
        switch (type) {
            case "all":
            default:
                tvCommentAllTitle.setTextColor(getResources().getColor(R.color.text_title_1));
                vCommentAllUnderline.setVisibility(View.VISIBLE);
                tvCommentAuthorTitle.setTextColor(getResources().getColor(R.color.text_hint_3));
                vCommentAuthorUnderline.setVisibility(View.GONE);
                // The author branch hides the sort row, so it is shown again here when returning
                // to all.
                if (boxCommentAllNode.getVisibility() == View.GONE) {
                    boxCommentAllNode.setVisibility(View.VISIBLE);
                }
                switch (allSortType) {
                    case "1":
                    default:
                        tvCommentAllNodeHot.setTextColor(getResources().getColor(R.color.text_title_1));
                        tvCommentAllNodeEarliest.setTextColor(getResources().getColor(R.color.text_hint_3));
                        tvCommentAllNodeLatest.setTextColor(getResources().getColor(R.color.text_hint_3));
                        break;
                    case "2":
                        tvCommentAllNodeHot.setTextColor(getResources().getColor(R.color.text_hint_3));
                        tvCommentAllNodeEarliest.setTextColor(getResources().getColor(R.color.text_title_1));
                        tvCommentAllNodeLatest.setTextColor(getResources().getColor(R.color.text_hint_3));
                        break;
                    case "3":
                        tvCommentAllNodeHot.setTextColor(getResources().getColor(R.color.text_hint_3));
                        tvCommentAllNodeEarliest.setTextColor(getResources().getColor(R.color.text_hint_3));
                        tvCommentAllNodeLatest.setTextColor(getResources().getColor(R.color.text_title_1));
                        break;
                }
                break;
            case "author":
                tvCommentAllTitle.setTextColor(getResources().getColor(R.color.text_hint_3));
                vCommentAllUnderline.setVisibility(View.GONE);
                tvCommentAuthorTitle.setTextColor(getResources().getColor(R.color.text_title_1));
                vCommentAuthorUnderline.setVisibility(View.VISIBLE);
                boxCommentAllNode.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Opens a bottom input window for a new comment or a reply, restores any draft, raises the
     * keyboard and sends the text through the presenter. isNewComment decides both the title and
     * whether pid and puid are sent.
     */
    private void showCommentInputPopWindow(String articleId, String pid, String puid, String replyNick) {
        // Any null among pid, puid and the nickname makes this a new comment. The send button then
        // sends "" for pid and puid.
        boolean isNewComment = pid == null || puid == null || replyNick == null;
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwin_article_details_comment_input, null);
        TextView title = contentView.findViewById(R.id.popwin_article_details_comment_input_title);
        EditText editText = contentView.findViewById(R.id.popwin_article_details_comment_input_edittext);
        TextView inputNum = contentView.findViewById(R.id.popwin_article_details_comment_input_number);
        TextView btnSend = contentView.findViewById(R.id.popwin_article_details_comment_send);
        if (isNewComment) {
            title.setText("发表评论");
        } else {
            title.setText("回复 " + replyNick);
        }

        // Outside taps do not close the window, and ADJUST_RESIZE lets the window make room for
        // the keyboard.
        commentPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .enableBackgroundDark(true)//弹出popWindow时，背景是否变暗
                .setOutsideTouchable(false)//是否点击PopWindow以外的区域移除PopWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                .setBgDarkAlpha(0.5f)//控制亮度
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAtLocation(vRootView, Gravity.BOTTOM, 0, 0);
        // The EditText must be focusable and focused before the delayed call to
        // openSoftInputMethod can raise the keyboard for it.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // 加载上一次的输入内容
        if (myCommentCache != null && !myCommentCache.isEmpty()) {
            // The draft is shared by new comments and replies, so text typed for one reply
            // reappears in the next window. The cursor goes to the end, and the send button is
            // enabled because text exists.
            editText.setText(myCommentCache);
            editText.setSelection(myCommentCache.length());

            btnSend.setBackgroundResource(R.drawable.shape_corner_bg_btn_blue);
            btnSend.setTextColor(getResources().getColor(R.color.white));
            btnSend.setClickable(true);
        }

        // 启动定时器后弹出键盘。否则键盘无法弹出。
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                openSoftInputMethod(editText);
            }
        }, 100);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Every edit updates myCommentCache, so closing the window keeps the draft. Empty text
            // disables send and clears the draft. Example: typing "abc" shows 3/200; the 200 is
            // only displayed, not enforced here.
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null || editable.toString().isEmpty()) {
                    btnSend.setBackgroundResource(R.drawable.shape_corner_bg_btn_grey);
                    btnSend.setTextColor(getResources().getColor(R.color.text_hint_2));
                    btnSend.setClickable(false);
                    myCommentCache = "";
                } else {
                    btnSend.setBackgroundResource(R.drawable.shape_corner_bg_btn_blue);
                    btnSend.setTextColor(getResources().getColor(R.color.white));
                    btnSend.setClickable(true);
                    myCommentCache = editable.toString();
                    int num = editable.toString().length();
                    inputNum.setText(num + "/200");
                }
            }
        });

        // The window closes as soon as the request is sent. The draft is cleared only in
        // onSuccessCommentArticle, so a failed send keeps the text for the next window.
        btnSend.setOnClickListener(view -> {
            String commentContent = editText.getText().toString();
            if (commentContent == null || commentContent.isEmpty()) {
                KDToast.showToast(this, "评论内容为空~");
                return;
            }
            if (isNewComment) {
                mPresenter.commentArticle(getCommentRequestBody(articleId, commentContent, "", ""));
            } else {
                mPresenter.commentArticle(getCommentRequestBody(articleId, commentContent, pid, puid));
            }
            closeSoftInputMethod();
            commentPopWindow.dismiss();
        });
    }

    /**
     * Builds the bottom menu of report, delete and cancel. Delete is shown only when the logged-in
     * uid equals the author's uid.
     */
    private void showMoreMenuPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwin_article_details_menu_more, null);
        LinearLayout menuBox1 = contentView.findViewById(R.id.popwin_menu_report);
        LinearLayout menuBox2 = contentView.findViewById(R.id.popwin_menu_delete);
        TextView menuCancel = contentView.findViewById(R.id.popwin_menu_cancel);
        if (myUid != null && myUid.equals(articleUid)) {
            menuBox2.setVisibility(View.VISIBLE);
        } else {
            menuBox2.setVisibility(View.GONE);
        }

        menuMorePopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .enableBackgroundDark(true)//弹出popWindow时，背景是否变暗
                .setOutsideTouchable(false)//是否点击PopWindow以外的区域移除PopWindow
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBgDarkAlpha(0.5f)//控制亮度
                .create()
                .showAtLocation(vRootView, Gravity.BOTTOM, 0, 0);

        menuBox1.setOnClickListener(view -> {
            menuMorePopWindow.dismiss();
            showReportPopWindow();
        });
        // The menu stays open while the delete request runs; on success onSuccessDeleteArticle
        // finishes the activity.
        menuBox2.setOnClickListener(view -> {
            mPresenter.deleteArticle(articleId, kdVersion);
        });
        menuCancel.setOnClickListener(view -> {
            menuMorePopWindow.dismiss();
        });
    }

    /**
     * Shows a centred list of report reasons at 80% of the screen width, then sends the chosen
     * reason and closes.
     */
    private void showReportPopWindow() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwin_menu_report, null);
        ListView listView = contentView.findViewById(R.id.popwin_report_listView);
        TextView menuCancel = contentView.findViewById(R.id.popwin_report_cancel);

        String[] reportItems = new String[]{"广告", "敏感信息", "色情", "骚扰/恶意", "传播迷信", "侵权", "其他"};
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, reportItems);
        listView.setAdapter(adapter);

        int w = (int) (ScreenUtils.getScreenWidth() * 0.8);

        CustomPopWindow customPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .enableBackgroundDark(true)//弹出popWindow时，背景是否变暗
                .setBgDarkAlpha(0.5f)//控制亮度
                .size(w, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAtLocation(vRootView, Gravity.CENTER, 0, 0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The reason code is the list position plus one. Example: "色情" at index 2 sends
                // type 3.
                int type = position + 1;
                mPresenter.reportArticle(getReportRequestBody(type));
                customPopWindow.dismiss();
            }
        });

        menuCancel.setOnClickListener(view -> {
            customPopWindow.dismiss();
        });
    }

    /**
     * Confirmation popup at 80% of the screen width and 140dp high. The delete request is sent
     * only from the confirm button, which closes the popup first.
     */
    private void showDeleteCommentDialog(String commentId) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popwin_discuss_common_tips, null);
        TextView tips = contentView.findViewById(R.id.popwin_common_tips);
        TextView btnCancel = contentView.findViewById(R.id.popwin_common_action_btn_left);
        TextView btnConfirm = contentView.findViewById(R.id.popwin_common_action_btn_right);
        tips.setText("确定要删除这条评论吗？");
        btnCancel.setText("取消");
        btnConfirm.setText("确定");
        int w = (int) (ScreenUtils.getScreenWidth() * 0.8);
        int h = ScreenUtils.dp2px(140);
        CustomPopWindow customPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .enableBackgroundDark(true)//弹出popWindow时，背景是否变暗
                .setOutsideTouchable(false)//是否点击PopWindow以外的区域移除PopWindow
                .setBgDarkAlpha(0.5f)//控制亮度
                .size(w, h)
                .create()
                .showAtLocation(vRootView, Gravity.CENTER, 0, 0);

        btnCancel.setOnClickListener(view -> {
            customPopWindow.dismiss();
        });
        btnConfirm.setOnClickListener(view -> {
            customPopWindow.dismiss();
            mPresenter.deleteArticleComment(getDeleteCommentRequestBody(commentId));
        });
    }

    /**
     * Formats a 13-digit millisecond timestamp relative to now; any other input gives "".
     * Examples: 30 seconds ago gives 刚刚, 150 seconds gives 2分钟前, 5 hours gives 5小时前, 30 hours
     * gives 昨天, and anything older gives month-day.
     */
    private String getTimeString(String oldTime) {
        if (oldTime == null || oldTime.length() == 0 || oldTime.trim().length() == 0) {
            return "";
        }
        if (oldTime.length() == 13) {
            // 之前时间
            long oldTimeStamp = Long.parseLong(oldTime);
            // 当前时间
            long currentTimeStamp = System.currentTimeMillis();
            long diffTime = currentTimeStamp - oldTimeStamp;
            // A difference of up to one minute, including future times, counts as 刚刚. Minutes and
            // hours are rounded down by integer division.
            if (diffTime > 1000 * 60) {
                long diffSecond = diffTime / 1000;
                if (diffSecond < 60 * 60) {
                    long minuteNum = (diffSecond / 60);
                    return String.format(Locale.getDefault(), "%d分钟前", minuteNum);
                } else if (diffSecond < 60 * 60 * 24) {
                    long hourNum = diffSecond / (60 * 60);
                    return String.format(Locale.getDefault(), "%d小时前", hourNum);
                } else if (diffSecond < 60 * 60 * 24 * 2) {
                    return "昨天";
                } else {
                    // Older posts show month and day only, without the year, in the device time
                    // zone.
                    SimpleDateFormat format = new SimpleDateFormat("MM-dd");
                    return format.format(new Date(oldTimeStamp));
                }
            } else {
                return "刚刚";
            }
        } else {
            return "";
        }
    }

    /**
     * Formats a counter for display. Zero or negative gives "0", below 10000 the number as is, and
     * from 10000 a one-decimal count of 万. Examples: 9999 gives "9999", 15000 gives "1.5万", 10000
     * gives "1.0万".
     */
    private String getShowNum(int num) {
        if (num <= 0) {
            return "0";
        }
        // 超过 1万则显示以万为单位的数值
        if (num >= 10000) {
            DecimalFormat decimalFormat = new DecimalFormat(".0");
            return decimalFormat.format((float) (num / 10000.0)) + "万";
        }
        return String.valueOf(num);
    }

    /**
     * JSON body for a comment or reply: the article id, text, parent id and parent uid, plus os
     * and version. If building the JSON fails, the body returned is null.
     */
    private RequestBody getCommentRequestBody(String id, String content, String pid, String puid) {
        JSONObject jsonObject = new JSONObject();
        RequestBody body = null;
        try {
            jsonObject.put("id", id);
            jsonObject.put("content", content);
            jsonObject.put("pid", pid);
            jsonObject.put("puid", puid);
            jsonObject.put("os", "android");//手机类型
            jsonObject.put("version", KDAppUtils.getVersionName());
            String content_type = jsonObject.toString();
            KDLog.d(TAG, "评论>>" + content_type);
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Praise body for the article; "type" carries "1" to praise or "0" to remove the praise, as
     * built by the boxPraise listener.
     */
    private RequestBody getPraiseRequestBody(String articleId, String value) {
        JSONObject jsonObject = new JSONObject();
        RequestBody body = null;
        try {
            jsonObject.put("id", articleId);
            jsonObject.put("type", value);
            jsonObject.put("os", "android");//手机类型
            jsonObject.put("version", KDAppUtils.getVersionName());
            String content_type = jsonObject.toString();
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Collection body; "state" carries "1" to collect or "0" to remove, as built by the
     * boxCollection listener.
     */
    private RequestBody getCollectionRequestBody(String articleId, String state) {
        JSONObject jsonObject = new JSONObject();
        RequestBody body = null;
        try {
            jsonObject.put("id", articleId);
            jsonObject.put("state", state);
            jsonObject.put("os", "android");//手机类型
            jsonObject.put("version", KDAppUtils.getVersionName());
            String content_type = jsonObject.toString();
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Comment praise body; the adapter's int vote is sent as a string in "type".
     */
    private RequestBody getCommentPraiseRequestBody(String commentId, int praiseState) {
        JSONObject jsonObject = new JSONObject();
        RequestBody body = null;
        try {
            jsonObject.put("id", commentId);
            jsonObject.put("type", String.valueOf(praiseState));
            jsonObject.put("os", "android");//手机类型
            jsonObject.put("version", KDAppUtils.getVersionName());
            String content_type = jsonObject.toString();
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Body for deleting one comment by id.
     */
    private RequestBody getDeleteCommentRequestBody(String commentId) {
        JSONObject jsonObject = new JSONObject();
        RequestBody body = null;
        try {
            jsonObject.put("id", commentId);
            jsonObject.put("os", "android");//手机类型
            jsonObject.put("version", KDAppUtils.getVersionName());
            String content_type = jsonObject.toString();
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Report body for the current article; "type" is the reason code as a JSON number, unlike the
     * string codes in the praise bodies.
     */
    private RequestBody getReportRequestBody(int type) {
        JSONObject jsonObject = new JSONObject();
        RequestBody body = null;
        try {
            jsonObject.put("id", articleId);
            jsonObject.put("type", type);
            jsonObject.put("os", "android");//手机类型
            jsonObject.put("version", KDAppUtils.getVersionName());
            String content_type = jsonObject.toString();
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), content_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Vote body: the article goes in "topicId", the vote in "id", and "name" is a JSON array of
     * the chosen items' content strings. Example: choosing items "A" and "C" sends ["A","C"].
     */
    private RequestBody getVoteRequestBody(String articleId, String voteId, List<VoteBean.ItemBean> chooseItems) {
        JSONObject jsonObject = new JSONObject();
        RequestBody body = null;
        try {
            jsonObject.put("topicId", articleId);
            jsonObject.put("id", voteId);
            // 所选投票项的内容列表
            JSONArray jsonArray = new JSONArray();
            for (VoteBean.ItemBean chooseItem : chooseItems) {
                jsonArray.put(chooseItem.getContent());
            }
            jsonObject.put("name", jsonArray);
            jsonObject.put("os", "android");//手机类型
            jsonObject.put("version", KDAppUtils.getVersionName());
            KDLog.i(TAG, "投票的请求参数：" + jsonObject.toString());
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * 打开软键盘
     */
    private void openSoftInputMethod(EditText editText) {
        // Flag 0 requests the keyboard with no extra options. The request is made from a delayed
        // runnable so the popup's EditText is attached and focused first.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        try {
            imm.showSoftInput(editText, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭软键盘
     */
    private void closeSoftInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The window's decor view supplies the token; if no decor view exists yet, nothing is
        // hidden.
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
