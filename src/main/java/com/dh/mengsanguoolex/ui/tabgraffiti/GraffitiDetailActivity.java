/*
 * Shows one graffiti post with its author header, images and a paged comment list, and lets the
 * viewer praise, comment, reply, follow, report, block, shield or delete it. Details and comment
 * pages are requested through the MVP presenter, which answers through the IView callbacks;
 * praise, comments, follows, reports, blocks and deletions go straight to the service's
 * ClientServerThread, which returns a boolean. Comment results arrive later as EventCommentRet on
 * EventBus and are matched against the pending commentEntity. Praise state, comment count,
 * deletion, shielding and blocking are posted as EventGraffiti of type EVENT_DETAILS with an
 * "operation" key. Many handlers depend on graUserInfo and userUid, which stay null until the
 * details request succeeds.
 */
package com.dh.mengsanguoolex.ui.tabgraffiti;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.dh.kd.messenger.DhKdMessenger;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.service.M3GService;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPActivity;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.CommentEntity;
import com.dh.mengsanguoolex.bean.net.GraffitiCommentResp;
import com.dh.mengsanguoolex.bean.net.GraffitiDetailsResp;
import com.dh.mengsanguoolex.event.EventCommentRet;
import com.dh.mengsanguoolex.event.EventGraffiti;
import com.dh.mengsanguoolex.mvp.contract.GraffitiDetailsContract;
import com.dh.mengsanguoolex.mvp.presenter.GraffitiDetailsPresenter;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.ui.adpter.GraffitiCommentAdapter;
import com.dh.mengsanguoolex.ui.adpter.GraffitiImageAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.CheckSoftInputLayout;
import com.dh.mengsanguoolex.widget.FixedGridView;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.dh.mengsanguoolex.widget.emoji.ChatEmoji;
import com.dh.mengsanguoolex.widget.emoji.FaceConversionUtil;
import com.dh.mengsanguoolex.widget.emoji.FaceRelativeLayout;
import com.dh.mengsanguoolex.widget.preview.GraffitiViewInfo;
import com.gyf.immersionbar.ImmersionBar;
import com.previewlibrary.GPreviewBuilder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GraffitiDetailActivity extends BaseMVPActivity<GraffitiDetailsPresenter>
        implements GraffitiDetailsContract.IView {
    /**
     * Intent extra key for the graffiti id. When the extra is missing, graffitiId stays null and
     * the two requests started in initView are sent with a null id.
     */
    public static final String EXTRA_GRAFFITI_ID = "graffitiId";
    private final String TAG = "GraffitiDetailActivity";
    /**
     * Token and uid of the logged-in user, copied once in initView. Both stay null when
     * KDUserManager.loginUser is null; a null myUid also makes every own-post check false, so the
     * viewer is treated as someone else.
     */
    private String myToken;
    private String myUid;
    /**
     * App version code as a decimal string, sent with every presenter request this screen makes.
     */
    private String ver;

    /**
     * Comment order sent with each list request, either "hot" or "time". isOrderUpdate marks that
     * the next loaded page follows a change of order and should scroll the list back to the top.
     */
    private String commentOrderType = "hot";
    private boolean isOrderUpdate = false;

    private String graffitiId;
    /**
     * One-based page of comments last requested. Load-more raises it before sending, a failed
     * load-more lowers it again, and initCommentData resets it to 1. isLoadMore tells the response
     * handlers whether the page that arrives is an append.
     */
    private int pageIndex = 1;
    private boolean isLoadMore = false;
    /**
     * The target of the comment being written. It stays set from reply or send until a matching
     * EventCommentRet arrives. An unsent reply target is dropped when the keyboard closes.
     */
    private CommentEntity commentEntity = null;
    /**
     * True only while commentEntity holds a reply target picked from the list and nothing has been
     * sent yet. The keyboard-close handler uses it to drop that target, and both comment senders
     * clear it before sending.
     */
    private boolean isReplyDraft = false;
    /**
     * Name used in the reply hint. A tapped comment sets it to that comment's nick; otherwise it
     * is the author's nick, or the author uid when the nick is blank.
     */
    private String hintNick;

    /**
     * Keyboard state as reported by CheckSoftInputLayout's resize callbacks. While true, a touch
     * on that layout closes the keyboard instead of reaching the content below.
     */
    private boolean isSoftInputOpened = false;
    private InputMethodManager imm;
    /**
     * Last ClientServerThread fetched from M3GService. Each method that uses this field fetches it
     * again first, so its value is not carried from one call to the next.
     */
    private ClientServerThread clientServer;
    /**
     * Details of the shown graffiti, null until the details request succeeds with status 1000.
     * Praise state, praise count, comment count and follow state are changed in this object
     * locally, so later taps read the updated values without a refetch.
     */
    private GraffitiDetailsResp graUserInfo = null;
    /**
     * Author uid from the details response. The avatar, more-menu and follow handlers refuse to
     * act while it is null or empty.
     */
    private String userUid = null;
    /**
     * Id of the comment whose vote was sent most recently. Only one id is kept, so a vote success
     * callback always applies to the latest voted comment.
     */
    private String currentCommentVoteId;

    @BindView(R.id.status_bar_view)
    View statusBarView;
    @BindView(R.id.iv_return)
    ImageView ivReturn;
    @BindView(R.id.iv_menu_more)
    ImageView ivMenuMore;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.input_resize_check)
    CheckSoftInputLayout inputResizeCheck;
    @BindView(R.id.box_emoji_input)
    FaceRelativeLayout boxEmojiInput;   //软键盘和表情输入框
    @BindView(R.id.iv_head_icon)
    RoundImageView ivHeadIcon;
    @BindView(R.id.iv_corner_top_tag)
    ImageView ivCornerTopTag;
    @BindView(R.id.iv_sex)
    ImageView ivSex;
    @BindView(R.id.iv_title_tag)
    ImageView ivTitleTag;
    @BindView(R.id.box_attention)
    LinearLayout boxAttention;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.box_vote)
    LinearLayout boxVote;
    @BindView(R.id.tv_vote_text)
    TextView tvVoteText;
    @BindView(R.id.iv_vote_icon)
    ImageView ivVoteIcon;
    @BindView(R.id.img_grid_view)
    FixedGridView imgGridView;
    private GraffitiImageAdapter imageAdapter;

    @BindView(R.id.box_select_hot)
    LinearLayout boxSelectHot;
    @BindView(R.id.iv_select_hot_icon)
    ImageView ivSelectHotIcon;
    @BindView(R.id.tv_select_hot_text)
    TextView tvSelectHotText;
    @BindView(R.id.box_select_time)
    LinearLayout boxSelectTime;
    @BindView(R.id.iv_select_time_icon)
    ImageView ivSelectTimeIcon;
    @BindView(R.id.tv_select_time_text)
    TextView tvSelectTimeText;
    @BindView(R.id.tv_total_comment)
    TextView tvTotalComment;
    private GraffitiCommentAdapter commentAdapter;

    /**
     * Load-more handler: advances to the next page, marks the request as an append and asks for
     * that page in the current order. The page number is raised before the request so a failure in
     * onError can step it back.
     */
    private OnLoadMoreListener mCommentsLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(RefreshLayout refreshLayout) {
            pageIndex = pageIndex + 1;
            isLoadMore = true;
            KDLog.d(TAG, "加载更多::pageIndex = " + pageIndex);
            mPresenter.getGraffitiCommentList(myToken, myUid, ver, String.valueOf(pageIndex), graffitiId, commentOrderType);
        }
    };

    /**
     * Inflater created on first use and shared by the more-options popup and the three
     * confirmation dialogs.
     */
    private LayoutInflater mInflater = null;
    private PopupWindow mMoreOpWindow;
    /**
     * Level of the more-options popup: 1 for the top menu, 2 after the report entry is tapped and
     * items 2 to 4 are relabelled as report reasons. showMoreOpMenu resets it to 1 each time the
     * popup is built.
     */
    private int mMoreMenuFlag = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_graffiti_detail;
    }

    @Override
    protected void initImmersionBar() {
        // Ties the status bar padding to statusBarView, and keyboardEnable(true) asks ImmersionBar
        // to adjust the layout when the soft keyboard appears so the bottom input box stays
        // reachable.
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .keyboardEnable(true)
                .init();
    }

    @Override
    protected GraffitiDetailsPresenter bindPresenter() {
        return new GraffitiDetailsPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registered before any request is sent so no EventCommentRet can be missed; onDestroy
        // unregisters after super.onDestroy().
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXTRA_GRAFFITI_ID)) {
                graffitiId = intent.getStringExtra(EXTRA_GRAFFITI_ID);
            }
        }

        // Without a logged-in user the token and uid stay null and are passed on that way to every
        // request.
        if (KDUserManager.loginUser != null) {
            myToken = KDUserManager.loginUser.getToken();
            myUid = KDUserManager.loginUser.getUid();
        }
        ver = "" + KDAppUtils.getVersionCode();
        KDLog.d(TAG, "initView() -> token = " + myToken + " uid = " + myUid + "  ver = " + ver + "  graffitiId = " + graffitiId);

        //gridview
        imageAdapter = new GraffitiImageAdapter(this);
        imgGridView.setAdapter(imageAdapter);
        //recyclerview
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        commentAdapter = new GraffitiCommentAdapter(this);
        recyclerView.setAdapter(commentAdapter);
        // SmartRefreshLayout is used only for loading further pages at the bottom; pull-to-refresh
        // is switched off, and load-more is enabled or disabled later by dealCommentUI.
        refreshLayout.setOnLoadMoreListener(mCommentsLoadMoreListener);
        refreshLayout.setEnableRefresh(false);

        // The input method manager is kept for opening and closing the keyboard. The emoji box is
        // set up for graffiti comments and starts with the default hint, which onKeyBoardClose
        // restores.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boxEmojiInput.setUsedFor(FaceRelativeLayout.USEDFOR_GRAFFITI_COMMENT);
        boxEmojiInput.setHintText("说点什么吧~");
        initClick();

        // Both loads start here: the details fill the header and graUserInfo, and page 1 of
        // comments fills the list in the current order.
        initGraffitiUserInfo();
        initCommentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initClick() {
        ivReturn.setOnClickListener(view -> {
            hideSoftInputAndEmojiSelector();
            finish();
        });

        boxAttention.setOnClickListener(view -> dealAttention());

        // The avatar opens the author's profile, passing the uid under "user_id".
        // FLAG_ACTIVITY_SINGLE_TOP keeps the platform from stacking a second UserInfoActivity when
        // one is already on top.
        ivHeadIcon.setOnClickListener(view -> {
            if (userUid == null || userUid.length() < 1) {
                KDToast.showToast(GraffitiDetailActivity.this, "操作失败，请检查网络或重新打开重试！");
                return;
            }
            // 启动用户详细信息页面
            Intent intent = new Intent(GraffitiDetailActivity.this, UserInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", userUid);
            intent.putExtras(bundle);
            startActivity(intent);
        });

        ivMenuMore.setOnClickListener(view -> {
            if (userUid == null || userUid.length() < 1) {
                KDToast.showToast(GraffitiDetailActivity.this, "操作失败，请检查网络或重新打开重试！");
                return;
            }
            // The delete entry is offered only when the logged-in uid equals the author uid;
            // anyone else gets the report, block and item 5 entries.
            boolean showDeleteMenu = false;
            if (myUid != null && myUid.equals(userUid)) {
                showDeleteMenu = true;
            }
            showMoreOpMenu(userUid, graffitiId, ivMenuMore, showDeleteMenu);
        });

        // Opens the full-screen preview at the tapped position. The URL list is rebuilt from
        // graUserInfo on each tap, with every "c=s" replaced by "c=a" and other URLs passed
        // unchanged. A tap before the details arrive does nothing.
        imgGridView.setOnItemClickListener((parent, v, position, id) -> {
            if(graUserInfo == null) {
                return;
            }

            List<String> photoUrlList = graUserInfo.getContentImage();
            List<GraffitiViewInfo> imageInfoList = new ArrayList<>();

            for (int i = 0; i < photoUrlList.size(); i++) {
                String url = photoUrlList.get(i);
                if(url.contains("c=s")) {
                    url = url.replace("c=s", "c=a");
                }
                imageInfoList.add(new GraffitiViewInfo(url));
            }

            // Bounds are filled only after the info list is complete, because
            // computeBoundsBackward indexes into it by the grid child's position.
            computeBoundsBackward(imgGridView, imageInfoList);

            GPreviewBuilder.from(GraffitiDetailActivity.this)
                    .setData(imageInfoList)
                    .setCurrentIndex(position)
                    .setSingleFling(true)
                    .setDrag(true)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .start();
        });

        boxVote.setOnClickListener(view -> dealGraffitiVote());

        // The two order toggles pass the same string literals that initialise commentOrderType,
        // which is what dealCommentSelectUIChange compares against.
        boxSelectHot.setOnClickListener(view -> dealCommentSelectUIChange("hot"));

        boxSelectTime.setOnClickListener(view -> dealCommentSelectUIChange("time"));

        // While the keyboard is open, a touch on this layout is consumed and only closes the
        // keyboard and emoji panel; with it closed the touch is passed on.
        inputResizeCheck.setOnTouchListener((v, event) -> {
            if (isSoftInputOpened) {
                hideSoftInputAndEmojiSelector();
                return true;
            } else {
                return false;
            }
        });

        inputResizeCheck.setOnResizeListener(new CheckSoftInputLayout.OnResizeListener() {
            @Override
            public void onKeyBoardOpen(int keyBoardHeight) {
                isSoftInputOpened = true;
                KDLog.i(TAG, "onKeyBoardOpen --打开-- height=" + keyBoardHeight);
                // The hint switches to a reply addressed to hintNick whenever the keyboard opens,
                // whether a comment was tapped or not.
                boxEmojiInput.setHintText("回复：" + hintNick);
            }

            @Override
            public void onKeyBoardClose(int oldKeyBoardHeight) {
                isSoftInputOpened = false;
                KDLog.i(TAG, "onKeyBoardClose --关闭-- height=" + oldKeyBoardHeight);
                // An unsent reply target is kept while the emoji panel is showing, so moving from
                // the keyboard to the emoji panel does not lose it. Otherwise the target is
                // dropped here and the next send becomes a plain comment.
                if (isReplyDraft && !boxEmojiInput.isFaceViewShowing()) {
                    isReplyDraft = false;
                    commentEntity = null;
                }
                // hintNick returns to the author's nick, or the author uid when the nick is blank,
                // so the next keyboard open without a tapped comment addresses the author.
                if (graUserInfo != null) {
                    String nick = graUserInfo.getNick();
                    if (nick != null && nick.trim().length() >= 1) {
                        hintNick = nick;
                    } else {
                        hintNick = userUid;
                    }
                }
                boxEmojiInput.setHintText("说点什么吧~");
            }
        });

        boxEmojiInput.setOnMsgEditClickListener(view ->
                boxEmojiInput.needFocus()
        );

        boxEmojiInput.setOnCorpusSelectedListener(new FaceRelativeLayout.OnCorpusSelectedListener() {
            @Override
            public void onCorpusSelected(ChatEmoji emoji) {
            }

            @Override
            public void onCorpusDeleted() {
            }

            @Override
            public void sendMsg(String msg) {
                // Sending hides the keyboard and emoji panel first, then builds and sends the
                // comment; the big emoji path follows the same order.
                hideSoftInputAndEmojiSelector();
                commentGraffiti(msg);
            }

            @Override
            public void openSoftInput() {
                openSoftInputMethod();
            }

            @Override
            public void closeSoftInput() {
                closeSoftInputMethod();
            }

            @Override
            public void sendBigEmoji(String emojiRemark, String emojiCode, String emojiTxt) {
                hideSoftInputAndEmojiSelector();
                commentGraffitiBigEmoji(emojiRemark, emojiCode, emojiTxt);
            }
        });

        commentAdapter.setOnGraffitiCommentListener(new GraffitiCommentAdapter.OnGraffitiCommentListener() {
            @Override
            public void onCommentReply(String graffitiId, String puid, String pnick, String picon) {
                // Starts a reply. The first callback argument, named graffitiId here, shadows the
                // field and is stored as pid, together with the target user's uid, nick and icon.
                // The entity is marked as a draft, the hint name is switched and the keyboard
                // opened.
                commentEntity = new CommentEntity();
                isReplyDraft = true;
                commentEntity.setPid(graffitiId);
                commentEntity.setPuid(puid);
                commentEntity.setPnick(pnick);
                commentEntity.setPicon(picon);
                hintNick = pnick;

                openSoftInputAndEmojiSelector();
            }

            @Override
            public void onCommentVote(String commentId, int voteState) {
                // The comment id is remembered before the request so the success callback knows
                // which row to update; voteState goes out as its decimal string.
                currentCommentVoteId = commentId;
                KDLog.d(TAG, "评论点赞:: commentId=" + commentId + "  voteState=" + voteState);
                mPresenter.voteGraffitiComment(myToken, myUid, ver, commentId, String.valueOf(voteState));
            }

            @Override
            public void onDelete(String commentId) {
                // Deleting a comment asks for confirmation first; the id of this screen's graffiti
                // is sent along with the comment id.
                showDeleteMyCommentAlert(commentId, graffitiId);
            }
        });
    }

    private void initGraffitiUserInfo() {
        KDLog.d(TAG, "initGraffitiUserInfo()");
        // Details are requested with the token, uid and version read in initView; the answer comes
        // back through onSuccessByGetGraffitiDetailsInfo or onError with code 1.
        mPresenter.getGraffitiDetailInfo(myToken, myUid, ver, graffitiId);
    }

    private void initCommentData() {
        // Always restarts at page 1 with isLoadMore false, so dealCommentUI treats the answer as a
        // first page. Used at start, after a change of order, after a comment is added and after
        // one is deleted.
        pageIndex = 1;
        isLoadMore = false;
        KDLog.d(TAG, "initCommentData() -> commentOrderType = " + commentOrderType);
        mPresenter.getGraffitiCommentList(myToken, myUid, ver, String.valueOf(pageIndex), graffitiId, commentOrderType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventCommentRet event) {
        if (event == null) return;
        int eventType = event.getEventType();
        Bundle bundle = event.getBundle();
        // Only event type 1 with a Bundle is handled; the bundle carries the comment id, unitid,
        // result code and server message.
        if (eventType != 1 || bundle == null) return;

        String id = bundle.getString("id");
        String unitid = bundle.getString("unitid");
        int code = bundle.getInt("code");
        String msg = bundle.getString("msg");
        KDLog.i(TAG, "onEvent() -> EVENT_COMMENT_RET::id=" + id + "  unitid=" + unitid + "  code=" + code + "  msg=" + msg);

        // code 为 0 表示评论失败
        if (code == 0) {
            KDLog.e(TAG, "onEvent() -> EVENT_COMMENT_RET::评论失败！ msg=" + msg);
            // The server message is shown only when it is non-empty, and this happens before
            // checking whether the result belongs to this screen's pending comment.
            if (msg != null && msg.length() > 0) {
                KDToast.showToast(this, msg);
            }
        }

        // No pending comment means nothing is waiting here, so the result is only logged.
        if (commentEntity == null) {
            KDLog.w(TAG, "onEvent() -> EVENT_COMMENT_RET::commentEntity=null");
            return;
        }

        // Results are matched by unitid against the pending entity's id. A plain comment sets that
        // id to graffitiId, so results for other graffiti leave the pending entity alone.
        if (unitid == null || !unitid.equals(commentEntity.getId())) {
            return;
        }

        // A matched failure clears the pending entity so the next send starts from a fresh one.
        if (code == 0) {
            commentEntity = null;
            return;
        }

        KDToast.showToast(this, "评论成功！");

        //刷新评论
        commentEntity = null;
        // The pending entity is cleared before reloading page 1, so the next comment builds a new
        // entity.
        initCommentData();

        //刷新导航栏的评论个数
        if (graUserInfo != null) {
            // The count is raised locally by one instead of being refetched. From 10000 up it is
            // shown in units of ten thousand with one decimal: 12345 gives 1.2345, which the ".0"
            // pattern formats as "1.2" before "万" is appended.
            int newCcNum = graUserInfo.getCc() + 1;
            KDLog.w(TAG, "onEvent() -> EVENT_COMMENT_RET::newCcNum=" + newCcNum);
            graUserInfo.setCc(newCcNum);

            if (newCcNum >= 10000) {
                DecimalFormat df = new DecimalFormat(".0");
                String ccStr = df.format((float) (newCcNum / 10000.0)) + "万";
                tvTotalComment.setText(ccStr);
            } else {
                tvTotalComment.setText("" + newCcNum);
            }

            //通知涂鸦列表当前涂鸦评论数量
            Bundle bdl = new Bundle();
            // The new total is posted under operation "now_comment_num", keyed by the graffiti id
            // from the details, so other EventBus subscribers can update their copy.
            bdl.putString("operation", "now_comment_num");
            bdl.putString("operation_id", graUserInfo.getId());
            bdl.putInt("now_comment_num", newCcNum);
            EventGraffiti graffiti = new EventGraffiti.Builder().setEventType(EventGraffiti.EVENT_DETAILS).setBundle(bdl).build();
            EventBus.getDefault().post(graffiti);
        }
    }

    //普通评论
    private void commentGraffiti(String comment) {
        try {
            // Clearing the draft flag before sending means a later keyboard-close callback no
            // longer drops the target being sent.
            isReplyDraft = false;
            // Without details there is no author to address, so nothing is sent and the pending
            // entity is left as it was.
            if (graUserInfo == null) {
                KDToast.showToast(this, "操作失败，请检查网络或重新打开重试！");
                return;
            }

            // A reply target from the list is kept as it is. Only a plain comment builds a new
            // entity addressed to the graffiti's author, with its id set to graffitiId so onEvent
            // can match the result.
            if (commentEntity == null) {
                commentEntity = new CommentEntity();
                commentEntity.setId(graffitiId);        // 设置我发表的涂鸦id(评论使用)
                commentEntity.setPuid(graUserInfo.getUid());
                commentEntity.setPnick(graUserInfo.getNick());
                commentEntity.setPicon(graUserInfo.getUserImage());
            }

            List<String> contentImages = graUserInfo.getContentImage();
            String image = "";
            // The first content image, or an empty string when the graffiti has none, travels with
            // the comment.
            if (contentImages != null && contentImages.size() > 0) {
                image = contentImages.get(0);
            }

            commentEntity.setGraffitiId(graffitiId);        // 设置我发表的涂鸦id(检查评论使用)
            commentEntity.setCt(comment);
            commentEntity.setImage(image);
            // KDUserManager.user is dereferenced directly. If it is null, the catch below logs,
            // shows the failure toast and drops the half-filled entity.
            commentEntity.setUid(KDUserManager.user.getUid());
            commentEntity.setNick(KDUserManager.user.getNick());
            commentEntity.setIcon(KDUserManager.user.getAvatar());

            // A missing service thread and a false return both count as failure and show a toast
            // while the entity is kept. On success the entity stays pending until onEvent receives
            // a matching result.
            clientServer = M3GService.getCsThread();
            if (clientServer == null || !clientServer.commentGraffiti(commentEntity)) {
                KDToast.showToast(this, getString(R.string.comment_wm_failed_notice));
            } else {
                KDLog.i(TAG, "commentGraffiti -> 发送成功  评论实体::" + commentEntity.toString());
            }
        } catch (Exception e) {
            KDLog.e(TAG, "评论(文字+小表情)： 失败！Catch error=" + e.getMessage());
            commentEntity = null;
            KDToast.showToast(this, getString(R.string.comment_wm_failed_notice));
        }
    }

    //大表情评论
    private void commentGraffitiBigEmoji(String remark, String emoCode, String imgUrl) {
        // Same flow as commentGraffiti, except that the content is the third argument, which
        // sendBigEmoji fills from emojiTxt, the emoji code and remark are added, and the entity
        // goes out through commentGraffitiWithEmoji.
        try {
            isReplyDraft = false;
            if (graUserInfo == null) {
                KDToast.showToast(this, "操作失败，请检查网络或重新打开重试！");
                return;
            }

            if (commentEntity == null) {
                commentEntity = new CommentEntity();
                commentEntity.setId(graffitiId);        //设置我发表的涂鸦id(评论使用)
                commentEntity.setPuid(graUserInfo.getUid());
                commentEntity.setPnick(graUserInfo.getNick());
                commentEntity.setPicon(graUserInfo.getUserImage());
            }

            List<String> contentImages = graUserInfo.getContentImage();
            String image = "";
            if(contentImages != null && contentImages.size()>0) {
                image = contentImages.get(0);
            }
            commentEntity.setGraffitiId(graffitiId);    // 设置我发表的涂鸦id(检查评论使用)
            commentEntity.setCt(imgUrl);
            commentEntity.setImage(image);
            commentEntity.setUid(KDUserManager.user.getUid());
            commentEntity.setNick(KDUserManager.user.getNick());
            commentEntity.setIcon(KDUserManager.user.getAvatar());
            commentEntity.setEmojiName(emoCode);
            commentEntity.setEmojiRemark(remark);

            clientServer = M3GService.getCsThread();
            if (clientServer == null || !clientServer.commentGraffitiWithEmoji(commentEntity)) {
                KDToast.showToast(this, getString(R.string.comment_wm_failed_notice));
            } else {
                KDLog.i(TAG, "commentGraffitiBigEmoji -> 发送成功  评论实体::" + commentEntity.toString());
            }
        } catch (Exception e) {
            KDLog.e(TAG, "评论（大表情)： 失败！Catch error=" + e.getMessage());
            commentEntity = null;
            KDToast.showToast(this, getString(R.string.comment_wm_failed_notice));
        }
    }

    @Override
    public void onError(Throwable throwable, int code) {
        String errMsg = throwable.getMessage();
        // 1 is the details request, 2 the comment list, and 3 a comment vote. Failures are only
        // logged, and no message is shown; a failed load-more ends its footer and gives its page back.
        switch (code) {
            case 3: KDLog.e(TAG, "涂墙详情：点赞/取消点赞 涂墙评论 失败！errMsg=" + errMsg); break;
            case 2: KDLog.e(TAG, "涂墙详情：评论数据获取 失败！errMsg=" + errMsg);
                // Only a failed append steps pageIndex back and ends the footer with a failure, so
                // the next load-more asks for the same page again; a failed first page leaves the
                // load-more state as it was.
                if (isLoadMore) {
                    pageIndex = pageIndex - 1;
                    refreshLayout.finishLoadMore(false);
                }
                break;
            case 1: KDLog.e(TAG, "涂墙详情：涂墙信息数据获取 失败！errMsg=" + errMsg); break;
        }
    }

    @Override
    public void onSuccessByGetGraffitiDetailsInfo(BaseResp<GraffitiDetailsResp> resp) {
        try {
            // Only status 1000 counts as success. Other statuses are logged and change nothing; an
            // exception thrown while filling the header stops it part way and is logged here.
            int statusCode = resp.getStatus();
            if (statusCode != 1000) {
                KDLog.e(TAG, "涂墙详情：涂墙信息数据获取 失败！statusCode=" + statusCode);
                return;
            }
            KDLog.i(TAG, "涂墙详情：涂墙信息数据获取 成功！");
            dealGraffitiUserInfoUI(resp.getData());
        } catch (Exception e) {
            KDLog.e(TAG, "涂墙详情：涂墙信息数据获取 失败！Catch error=" + e.getMessage());
        }
    }

    @Override
    public void onSuccessByGetGraffitiCommentList(BaseResp<GraffitiCommentResp> resp) {
        try {
            // Only status 1000 reaches dealCommentUI; other statuses and exceptions are logged,
            // and the load-more footer is not finished on this path.
            int statusCode = resp.getStatus();
            if (statusCode != 1000) {
                KDLog.e(TAG, "涂墙详情：评论数据获取 失败！statusCode=" + statusCode);
                return;
            }
            KDLog.i(TAG, "涂墙详情：评论数据获取 成功！");
            dealCommentUI(resp.getData());
        } catch (Exception e) {
            KDLog.e(TAG, "涂墙详情：评论数据获取 失败！Catch error=" + e.getMessage());
        }
    }

    @Override
    public void onSuccessByVoteComment(BaseResp<Object> resp) {
        try {
            int statusCode = resp.getStatus();
            // Only status 1000 updates the voted row; the response body itself is not read.
            if (statusCode != 1000) {
                KDLog.e(TAG, "涂墙详情：点赞处理涂墙评论 失败！statusCode=" + statusCode);
                return;
            }
            KDLog.i(TAG, "涂墙详情：点赞处理涂墙评论 成功！");
            dealVoteCommentUI();
        } catch (Exception e) {
            KDLog.e(TAG, "涂墙详情：点赞处理涂墙评论 失败！Catch error=" + e.getMessage());
        }
    }

    @Override
    public void showLoading() {
        WaitDialog.getInstance().show(GraffitiDetailActivity.this);
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    private void dealGraffitiUserInfoUI(GraffitiDetailsResp userInfoResp) {
        if(userInfoResp == null) {
            return;
        }

        // The details and author uid are stored before any view is touched, so the click handlers
        // work even if a later step throws.
        this.graUserInfo = userInfoResp;
        userUid = userInfoResp.getUid();

        int relationType = userInfoResp.getAt();
        String icon = userInfoResp.getUserImage();
        String nick = userInfoResp.getNick();
        int sexNum = userInfoResp.getSex();
        int chenghaoNum = userInfoResp.getType();
        String topic = userInfoResp.getTopic();
        String content = userInfoResp.getContent();
        String address = userInfoResp.getAddress();
        String dateTime = userInfoResp.getDateTime();
        int praiseState = userInfoResp.getPr();
        int isRcm = userInfoResp.getTop();
        int pc = userInfoResp.getPc();
        int cc = userInfoResp.getCc();
        List<String> urlList = userInfoResp.getContentImage();

        //头像
        Glide.with(this).load(icon).centerCrop()
                .placeholder(R.drawable.default_buddy_avatar)
                .error(R.drawable.default_buddy_avatar).into(ivHeadIcon);
        //昵称
        tvUserName.setText(nick);
        //性别
        if (sexNum == 0) {
//            女
            ivSex.setImageResource(R.drawable.girl);
        } else {
//            男
            ivSex.setImageResource(R.drawable.boy);
        }
        //称号
        if (chenghaoNum > 0) {
            ivTitleTag.setVisibility(View.VISIBLE);
            // The title badge is loaded from NetResources.ChengHaoUrl with the type number and
            // ".png" appended; a type of 0 or below hides the badge.
            String url = NetResources.ChengHaoUrl + chenghaoNum + ".png";
            Glide.with(this).load(url).into(ivTitleTag);
        } else {
            ivTitleTag.setVisibility(View.GONE);
        }
//        推荐
        if (isRcm == 1) {
            // Only a top flag of 1 shows the corner tag; every other value hides it.
            ivCornerTopTag.setVisibility(View.VISIBLE);
        } else {
            ivCornerTopTag.setVisibility(View.GONE);
        }
//        时间
        String timeFormat = getTimeString(dateTime);
        // getTimeString returns an empty string for blank input and for any length other than 13,
        // so the time view can end up empty.
        tvTime.setText(timeFormat);
//        地址
        tvAddress.setText(address);
//        评论个数
        if (cc >= 10000) {
            // Counts from 10000 up are shown in units of ten thousand with one decimal, for
            // example 25000 gives 2.5 and "2.5万"; smaller counts are shown as plain numbers.
            DecimalFormat df = new DecimalFormat(".0");
            String ccStr = df.format((float) (cc / 10000.0)) + "万";
            tvTotalComment.setText(ccStr);
        } else {
            tvTotalComment.setText("" + cc);
        }
//        点赞个数 和 点赞按钮
        if (pc > 0) {
            // A praise count of 0 or below shows the word 点赞 instead of a number; dealGraffitiVote
            // applies the same rule after a praise or a cancel.
            if (pc >= 10000) {
                DecimalFormat df = new DecimalFormat(".0");
                String pcStr = df.format((float) (pc / 10000.0)) + "万";
                tvVoteText.setText(pcStr);
            } else {
                tvVoteText.setText("" + pc);
            }
        } else {
            tvVoteText.setText("点赞");
        }
        if (praiseState == 1) {
//            点赞了
            ivVoteIcon.setImageResource(R.mipmap.ic_graffiti_praise_check);
        } else {
//            没点赞
            ivVoteIcon.setImageResource(R.mipmap.ic_graffiti_praise_default);
        }
//        主题和内容
        if (content == null || content.trim().length() <= 0) {
//            没内容
        } else if (topic == null || topic.trim().length() <= 0) {
//            有内容没主题
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            // With content but no topic, the text is passed through
            // FaceConversionUtil.getExpressionString and no movement method is set, since nothing
            // in it is clickable.
            spannable.append(content);
            tvContent.setText(FaceConversionUtil.getInstace().getExpressionString(this, spannable));
        } else {
//            有内容和主题
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            // The topic is wrapped in # marks and the click span covers only that prefix;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the content appended next out of the span.
            spannable.append("#" + topic + "#");

            // 设置超链接的响应事件
            spannable.setSpan(new TopicClickableSpan(topic), 0, spannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.append(content);

            // 设置SpannableString中的超链接起作用，否则点击不起作用
            tvContent.setText(FaceConversionUtil.getInstace().getExpressionString(this, spannable));
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        }
//        图片
        if (urlList.size() < 3 && urlList.size() > 0) {
            // One or two images use two columns; none, or three and more, use three. A null list
            // throws here, which skips the image adapter, the follow box and the hint setup below.
            imgGridView.setNumColumns(2);
        } else {
            imgGridView.setNumColumns(3);
        }

        imageAdapter.updateAndRefresh(urlList);

//        关注按钮隐藏或显示
        if (myUid != null && myUid.equals(userUid)) {
            // The follow box shows only on another user's post that the viewer does not already
            // follow, judged by comparing the relation type with TYPE_ATTENTION.
            boxAttention.setVisibility(View.GONE);
        } else {
            if (relationType == DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber()) {
                // 已经关注他人
                boxAttention.setVisibility(View.GONE);
            } else {
                boxAttention.setVisibility(View.VISIBLE);
            }
        }

        //备注昵称
        if (nick != null && nick.trim().length() >= 1) {
            // Sets the default reply name used when the keyboard opens without a tapped comment.
            hintNick = nick;
        } else {
            hintNick = userUid;
        }
    }

    private void dealCommentUI(GraffitiCommentResp commentInfoResp) {
        try {
            // An appended page only ends the footer animation. A first page enables load-more when
            // it holds comments and disables it when it is empty or missing. A null response then
            // throws at getInfo and is logged, so the list stays as it was.
            if (isLoadMore) {
                refreshLayout.finishLoadMore();
            } else if (commentInfoResp == null || commentInfoResp.getInfo() == null || commentInfoResp.getInfo().size() == 0) {
                refreshLayout.setEnableLoadMore(false);
            } else {
                refreshLayout.setEnableLoadMore(true);
            }

            List<GraffitiCommentResp.InfoBean> commentList = commentInfoResp.getInfo();
            commentAdapter.updateDataAndRefresh(commentList, isLoadMore);

            // After a change of order the first page to arrive scrolls the list to the top, once.
            if (isOrderUpdate) {
                isOrderUpdate = false;
                recyclerView.scrollToPosition(0);
            }
        } catch (Exception e) {
            KDLog.e(TAG, "涂墙详情：initCommentUI 评论数据处理 失败！Catch error=" + e.getMessage());
        }
    }

    private void dealVoteCommentUI() {
        KDLog.i(TAG, "评论点赞：dealVoteCommentUI  currentCommentVoteId" + currentCommentVoteId);
        if (commentAdapter != null) {
            // Only the id of the last voted comment is handed to the adapter, which updates that
            // row's vote state.
            commentAdapter.updateRootCommentVoteState(currentCommentVoteId);
        }
    }

    private void dealCommentSelectUIChange(String orderName) {
        // Tapping the order that is already selected does nothing. The check compares references,
        // which holds here because the field's initial value and both callers use the same string
        // literals.
        if (this.commentOrderType == orderName) {
            return;
        }

        this.commentOrderType = orderName;
        // The selected option is drawn with its check icon and kd_red text, the other with its
        // default icon and text_hint_3.
        if ("hot".equals(commentOrderType)) {
            ivSelectHotIcon.setImageResource(R.mipmap.ic_graffiti_hot_check);
            tvSelectHotText.setTextColor(getResources().getColor(R.color.kd_red));
            ivSelectTimeIcon.setImageResource(R.mipmap.ic_graffiti_time_default);
            tvSelectTimeText.setTextColor(getResources().getColor(R.color.text_hint_3));
        } else {
            ivSelectHotIcon.setImageResource(R.mipmap.ic_graffiti_hot_default);
            tvSelectHotText.setTextColor(getResources().getColor(R.color.text_hint_3));
            ivSelectTimeIcon.setImageResource(R.mipmap.ic_graffiti_time_check);
            tvSelectTimeText.setTextColor(getResources().getColor(R.color.kd_red));
        }

        // isOrderUpdate is set before reloading so the page that arrives scrolls the list to the
        // top.
        isOrderUpdate = true;
        initCommentData();
    }

    /**
     * Toggles praise on the graffiti through the service thread. The icon, animation and local pr
     * and pc change only when the call returns true; the event to other screens is posted either
     * way with the current pr.
     */
    private void dealGraffitiVote() {
        try {
            if (graUserInfo == null) {
                return;
            }

            // Without a service thread a toast asks the user to check the network or log in again,
            // and nothing changes.
            if (M3GService.getCsThread() == null) {
                KDToast.showToast(this, "口袋服务异常！请检查网络或者重新登录");
                return;
            }

            // A pr of 1 means the viewer has already praised, so this tap cancels. For example pc
            // 10000 drops to 9999 and shows "9999", and pc 1 drops to 0 and shows 点赞.
            if (graUserInfo.getPr() == 1) {
                KDLog.d(TAG, "ivVoteIcon:: 已点赞处理");
                if (praiseGraffiti(false, graUserInfo.getId(), null, null)) {
                    KDLog.i(TAG, "涂墙：取消点赞成功 graffitiId=" + graUserInfo.getId() + "  username=" + graUserInfo.getNick());
                    ivVoteIcon.setImageResource(R.mipmap.ic_graffiti_praise_default);
                    scaleAnimImageView(ivVoteIcon);
                    //处理列表点赞个数
                    graUserInfo.setPr(0);
                    int praiseCount = graUserInfo.getPc();
                    praiseCount = praiseCount - 1;
                    graUserInfo.setPc(praiseCount);
                    //点赞
                    if (praiseCount > 0) {
                        if (praiseCount >= 10000) {
                            DecimalFormat df = new DecimalFormat(".0");
                            String pcStr = df.format((float) (praiseCount / 10000.0)) + "万";
                            tvVoteText.setText(pcStr);
                        } else {
                            tvVoteText.setText("" + praiseCount);
                        }
                    } else {
                        tvVoteText.setText("点赞");
                    }
                }
            } else {
                KDLog.d(TAG, "ivVoteIcon:: 没点赞处理");
                // Praising needs the viewer's nick from KDUserManager.user; if that is null the
                // exception is caught below and no event is posted. For example pc 9999 rises to
                // 10000 and shows "1.0万".
                String operatorNick = KDUserManager.user.getNick();
                if (praiseGraffiti(true, graUserInfo.getId(), graUserInfo.getUid(), operatorNick)) {
                    KDLog.i(TAG, "涂墙：点赞成功 graffitiId=" + graUserInfo.getId() + "  username=" + graUserInfo.getNick());
                    ivVoteIcon.setImageResource(R.mipmap.ic_graffiti_praise_check);
                    scaleAnimImageView(ivVoteIcon);
                    //处理列表点赞个数
                    graUserInfo.setPr(1);
                    int praiseCount = graUserInfo.getPc();
                    praiseCount = praiseCount + 1;
                    graUserInfo.setPc(praiseCount);
                    if (praiseCount > 0) {
                        if (praiseCount >= 10000) {
                            DecimalFormat df = new DecimalFormat(".0");
                            String pcStr = df.format((float) (praiseCount / 10000.0)) + "万";
                            tvVoteText.setText(pcStr);
                        } else {
                            tvVoteText.setText("" + praiseCount);
                        }
                    }
                }
            }

            //通知涂鸦列表当前涂鸦是否点赞
            Bundle bdl = new Bundle();
            // The list screen is told the praise state under operation "vote_graffiti", keyed by
            // the graffiti id; pr here is already the new value after a successful call.
            bdl.putString("operation", "vote_graffiti");
            bdl.putString("operation_id", graUserInfo.getId());
            bdl.putInt("vote_state", graUserInfo.getPr());
            EventGraffiti graffiti = new EventGraffiti.Builder().setEventType(EventGraffiti.EVENT_DETAILS).setBundle(bdl).build();
            EventBus.getDefault().post(graffiti);
        } catch (Exception e) {
            KDLog.e(TAG, "ivVoteIcon 涂墙点赞 -> catch error=" + e.getMessage());
        }
    }

    private void dealAttention() {
        // Following does nothing, with no message, without an author uid, a service thread or the
        // details; the second check also refreshes clientServer.
        if (userUid == null || userUid.length() < 1) return;
        if ((clientServer = M3GService.getCsThread()) == null) return;
        if (graUserInfo == null) return;

        int relationType = graUserInfo.getAt();
        // A relation already equal to TYPE_ATTENTION only shows a toast. A successful follow hides
        // the box and records TYPE_ATTENTION in graUserInfo, so a second tap takes the first
        // branch; a failed call shows nothing.
        if (relationType == DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber()) {
            //已经关注TA了~
            KDToast.showToast(GraffitiDetailActivity.this, "您已经关注TA了~");
        } else {
            if (clientServer.attentionUser(userUid)) {
                boxAttention.setVisibility(View.GONE);
                relationType = DhKdMessenger.KDRelationType.TYPE_ATTENTION.getNumber();
                graUserInfo.setAt(relationType);
                KDToast.showToast(GraffitiDetailActivity.this, "关注成功");
            }
        }
    }

    /**
     * 计算每个图片子项在屏幕上的可见区域
     *
     * @param imgGridView
     * @param imageInfoList
     */
    private void computeBoundsBackward(FixedGridView imgGridView, List<GraffitiViewInfo> imageInfoList) {
        // Pairs each grid child with the info item at the same index and stores its visible
        // rectangle in screen coordinates; a null child leaves an empty Rect.
        for (int i = 0; i < imgGridView.getChildCount(); i++) {
            View itemView = imgGridView.getChildAt(i);
            Rect bounds = new Rect();
            if (itemView != null) {
                itemView.getGlobalVisibleRect(bounds);
            }
            imageInfoList.get(i).setBounds(bounds);
        }
    }

    /**
     * 返回是多长时间后
     *
     * @param timeStr
     * @return
     */
    private String getTimeString(String timeStr) {
        // Blank input gives an empty string. Only 13-character strings are read as epoch
        // milliseconds, and any other length also gives an empty string; non-digit text throws
        // NumberFormatException to the caller.
        if (timeStr == null || timeStr.length() == 0 || timeStr.trim().length() == 0) {
            return "";
        }
        String retTime = "";
        if (timeStr.length() == 13) {
            long dateTimeL = Long.parseLong(timeStr);
            long nowTime = System.currentTimeMillis();
            long diffTime = nowTime - dateTimeL;
            // A gap of one minute or less, including times in the future, gives 刚刚. Otherwise 90
            // seconds gives 90 / 60 = 1 and "1分钟前", 5400 seconds gives 5400 / 3600 = 1 and "1小时前",
            // 24 to 48 hours give 昨天, and anything older gives month and day.
            if (diffTime > 1 * 60 * 1000) {
                long second = diffTime / 1000;
                long minute = 60;
                long hour = 60 * minute;
                long day = 24 * hour;
                if (second < hour) {
                    retTime = String.format(Locale.getDefault(), "%d分钟前", second / minute);
                } else if (second < day) {
                    retTime = String.format(Locale.getDefault(), "%d小时前", second / hour);
                } else if (second < 2 * day) {
                    retTime = "昨天";
                } else {
                    // The MM-dd pattern uses the default locale and time zone and shows no year.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
                    retTime = sdf.format(new Date(dateTimeL));
                }
            } else {
                retTime = "刚刚";
            }
        }
        return retTime;
    }

    /**
     * 删除涂墙评论弹框
     */
    private void showDeleteMyCommentAlert(final String commentId, final String graffitiId) {
        // The inflater is created on first use and shared with the popup and the other dialogs.
        if(mInflater == null) {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View contentView = mInflater.inflate(R.layout.graffiti_menu_alert, null);
        Dialog dialog = new Dialog(GraffitiDetailActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView confirm = contentView.findViewById(R.id.graffiti_menu_dialog_confirm);
        TextView cancel = contentView.findViewById(R.id.graffiti_menu_dialog_cancel);
        // On confirm, a successful delete reloads page 1, lowers the local comment count by one
        // and posts the new total; a failure shows the network toast. The dialog is cancelled in
        // both cases.
        confirm.setOnClickListener(view -> {
            if (deleteGraffitiComment(commentId, graffitiId)) {
                KDToast.showToast(GraffitiDetailActivity.this, "删除成功！");
                //刷新评论
                initCommentData();

                //刷新导航栏的评论个数
                if (graUserInfo != null) {
                    // The count is lowered locally, for example 10000 becomes 9999 and is shown as
                    // "9999" instead of "1.0万".
                    int newCcNum = graUserInfo.getCc() - 1;
                    KDLog.w(TAG, "onEvent() -> EVENT_COMMENT_RET::newCcNum=" + newCcNum);
                    graUserInfo.setCc(newCcNum);

                    if (newCcNum >= 10000) {
                        DecimalFormat df = new DecimalFormat(".0");
                        String ccStr = df.format((float) (newCcNum / 10000.0)) + "万";
                        tvTotalComment.setText(ccStr);
                    } else {
                        tvTotalComment.setText("" + newCcNum);
                    }

                    //通知涂鸦列表当前涂鸦评论数量
                    Bundle bdl = new Bundle();
                    bdl.putString("operation", "now_comment_num");
                    bdl.putString("operation_id", graUserInfo.getId());
                    bdl.putInt("now_comment_num", newCcNum);
                    EventGraffiti graffiti = new EventGraffiti.Builder().setEventType(EventGraffiti.EVENT_DETAILS).setBundle(bdl).build();
                    EventBus.getDefault().post(graffiti);
                }
            } else {
                KDToast.showToast(GraffitiDetailActivity.this, getString(R.string.network_failed_notice));
            }
            dialog.cancel();
        });
        cancel.setOnClickListener(view -> dialog.cancel());
        dialog.setContentView(contentView);
        dialog.show();

        //弹框宽度为屏幕宽度的80%
        android.view.WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        // The width is set after show() to 80% of the screen width, for example 1080 gives 864;
        // the cast drops any fraction.
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 删除涂墙评论
     *
     * @param commentId
     * @param graffitiId
     */
    public boolean deleteGraffitiComment(String commentId, String graffitiId) {
        // Returns the service thread's result. A missing thread or a false result shows the
        // delete-failed toast here, and the confirm handler then shows its own network toast as
        // well.
        clientServer = M3GService.getCsThread();
        if (clientServer == null) {
            KDToast.showToast(GraffitiDetailActivity.this, getString(R.string.delete_wm_comment_failed_notice));
            return false;
        }
        boolean isSuccess = clientServer.deleteGraffitiComment(commentId, graffitiId);
        if (!isSuccess) {
            KDToast.showToast(GraffitiDetailActivity.this, getString(R.string.delete_wm_comment_failed_notice));
        }
        return isSuccess;
    }

    /**
     * 显示更多操作Menu
     * @param uid
     * @param graffitiId
     * @param parent
     * @param needShowDeleteMenu
     */
    private void showMoreOpMenu(final String uid, final String graffitiId, View parent, boolean needShowDeleteMenu) {
        // A fresh full-screen popup is built on every call, starting at the top level.
        mMoreMenuFlag = 1;
        if(mInflater == null) {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        //取得PopupWindow的布局
        View view = mInflater.inflate(R.layout.graffiti_more_op_menu, null);
        // The popup is focusable and fills the window, so it receives the touches and key events
        // handled below.
        mMoreOpWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // Making the root focusable in touch mode lets it take focus and receive key events.
        view.setFocusableInTouchMode(true);

        //点击或按键时关闭菜单
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that reaches the popup's root view dismisses it; returning false leaves
                // the event unconsumed.
                if (mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
                    mMoreOpWindow.dismiss();
                }
                return false;
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Any key event that reaches the root, Back included, dismisses the popup and is
                // consumed.
                if (mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
                    mMoreOpWindow.dismiss();
                }
                return true;
            }
        });

        TextView item1 = view.findViewById(R.id.more_op_menu_item1);
        TextView item2 = view.findViewById(R.id.more_op_menu_item2);
        TextView item3 = view.findViewById(R.id.more_op_menu_item3);
        TextView item4 = view.findViewById(R.id.more_op_menu_item4);
        TextView item5 = view.findViewById(R.id.more_op_menu_item5);

        // Items 2 to 4 get their top-level labels, while item 5 keeps the label from the layout.
        // The owner sees only item 2; anyone else sees items 3, 4 and 5. Item 1 is not hidden here
        // and closes the menu.
        item2.setText("删除");
        item3.setText("举报");
        item4.setText("拉黑");
        if (needShowDeleteMenu) {
            item2.setVisibility(View.VISIBLE);
            item3.setVisibility(View.GONE);
            item4.setVisibility(View.GONE);
            item5.setVisibility(View.GONE);
        } else {
            item2.setVisibility(View.GONE);
            item3.setVisibility(View.VISIBLE);
            item4.setVisibility(View.VISIBLE);
            item5.setVisibility(View.VISIBLE);
        }

        View.OnClickListener itemsOnClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // One listener serves all five items; mMoreMenuFlag decides whether items 2 to 4
                // mean their top-level action or a report reason.
                switch (v.getId()) {
                    case R.id.more_op_menu_item1://取消按钮
                        if (mMoreOpWindow != null && mMoreOpWindow.isShowing()) {
                            mMoreOpWindow.dismiss();
                        }
                        break;
                    case R.id.more_op_menu_item5:
                        KDLog.d(TAG, "我不感兴趣！");
                        // Shielding runs asynchronously, so the popup closes before its result
                        // arrives.
                        shieldUserGraffiti(graffitiId);
                        mMoreOpWindow.dismiss();
                        break;
                    case R.id.more_op_menu_item2:
                        if (mMoreMenuFlag == 1) {
                            KDLog.d(TAG, "删除");
                            showDeleteGraffitiAlert(graffitiId);
                            mMoreOpWindow.dismiss();
                        } else if (mMoreMenuFlag == 2) {
                            KDLog.d(TAG, "不当发言");
                            // A successful report closes the popup. On failure both reportGraffiti
                            // and this branch show the network toast, and the popup stays open so
                            // another reason can be tried.
                            if (reportGraffiti(graffitiId, "不当发言")) {
                                KDToast.showToast(GraffitiDetailActivity.this, "举报成功！");
                                mMoreOpWindow.dismiss();
                            } else {
                                KDToast.showToast(GraffitiDetailActivity.this, getString(R.string.network_failed_notice));
                            }
                        }
                        break;
                    case R.id.more_op_menu_item3:
                        if (mMoreMenuFlag == 1) {
                            KDLog.d(TAG, "举报");
                            // The report entry switches the same popup to level 2, relabels items
                            // 2 to 4 as the three reasons and hides item 5.
                            mMoreMenuFlag = 2;
                            item2.setText("不当发言");
                            item3.setText("广告欺诈");
                            item4.setText("骚扰信息");
                            item2.setVisibility(View.VISIBLE);
                            item3.setVisibility(View.VISIBLE);
                            item4.setVisibility(View.VISIBLE);
                            item5.setVisibility(View.GONE);
                        } else if (mMoreMenuFlag == 2) {
                            KDLog.d(TAG, "广告欺诈");
                            if (reportGraffiti(graffitiId, "广告欺诈")) {
                                KDToast.showToast(GraffitiDetailActivity.this, "举报成功！");
                                mMoreOpWindow.dismiss();
                            } else {
                                KDToast.showToast(GraffitiDetailActivity.this, getString(R.string.network_failed_notice));
                            }
                        }
                        break;
                    case R.id.more_op_menu_item4:
                        if (mMoreMenuFlag == 1) {
                            KDLog.d(TAG, "拉黑");
                            // Blocking, like deleting, closes the popup at once and hands over to
                            // a confirmation dialog.
                            showBlockUserAlert(uid);
                            mMoreOpWindow.dismiss();
                        } else if (mMoreMenuFlag == 2) {
                            KDLog.d(TAG, "骚扰信息");
                            if (reportGraffiti(graffitiId, "骚扰信息")) {
                                KDToast.showToast(GraffitiDetailActivity.this, "举报成功！");
                                mMoreOpWindow.dismiss();
                            } else {
                                KDToast.showToast(GraffitiDetailActivity.this, getString(R.string.network_failed_notice));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

        };

        //设置按钮监听
        item1.setOnClickListener(itemsOnClick);
        item2.setOnClickListener(itemsOnClick);
        item3.setOnClickListener(itemsOnClick);
        item4.setOnClickListener(itemsOnClick);
        item5.setOnClickListener(itemsOnClick);

        //显示PopupWindow
        mMoreOpWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 删除涂墙弹框
     *
     * @param id
     */
    private void showDeleteGraffitiAlert(final String id) {
        if (mInflater == null) {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View contentView = mInflater.inflate(R.layout.graffiti_menu_alert, null);
        Dialog dialog = new Dialog(GraffitiDetailActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView confirm = contentView.findViewById(R.id.graffiti_menu_dialog_confirm);
        TextView cancel = contentView.findViewById(R.id.graffiti_menu_dialog_cancel);
        // On confirm, a successful delete posts "delete_graffiti" with the id and finishes this
        // screen; a failure shows the network toast. The dialog is cancelled in both cases.
        confirm.setOnClickListener(v -> {
            if (deleteGraffiti(id)) {
                KDToast.showToast(GraffitiDetailActivity.this, "删除成功！");
                //处理删除后界面
                Bundle bdl = new Bundle();
                bdl.putString("operation", "delete_graffiti");
                bdl.putString("operation_id", id);
                EventGraffiti graffiti = new EventGraffiti.Builder().setEventType(EventGraffiti.EVENT_DETAILS).setBundle(bdl).build();
                EventBus.getDefault().post(graffiti);
                finish();
            } else {
                KDToast.showToast(GraffitiDetailActivity.this, getString(R.string.network_failed_notice));
            }
            dialog.cancel();
        });
        cancel.setOnClickListener(v -> dialog.cancel());
        dialog.setContentView(contentView);
        dialog.show();

        //弹框宽度为屏幕宽度的80%
        android.view.WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 拉黑提示弹框
     *
     * @param uid
     */
    private void showBlockUserAlert(final String uid) {
        if(mInflater == null) {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View contentView = mInflater.inflate(R.layout.graffiti_menu_alert, null);
        Dialog dialog = new Dialog(GraffitiDetailActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView note = contentView.findViewById(R.id.graffiti_menu_dialog_alert_note);
        // Unlike the delete dialogs, this one replaces the layout's note text with a block
        // warning.
        note.setText("拉黑后您将屏蔽该用户的所有涂墙动态？");
        TextView confirm = contentView.findViewById(R.id.graffiti_menu_dialog_confirm);
        TextView cancel = contentView.findViewById(R.id.graffiti_menu_dialog_cancel);
        confirm.setOnClickListener(v -> {
            // A successful block posts "block_user" with the author uid and finishes this screen;
            // a failure shows the network toast.
            if (blockUserGraffiti(uid)) {
                KDToast.showToast(GraffitiDetailActivity.this, "拉黑成功！");
                Bundle bdl = new Bundle();
                bdl.putString("operation", "block_user");
                bdl.putString("operation_id", uid);
                EventGraffiti graffiti = new EventGraffiti.Builder().setEventType(EventGraffiti.EVENT_DETAILS).setBundle(bdl).build();
                EventBus.getDefault().post(graffiti);
                finish();
            } else {
                KDToast.showToast(GraffitiDetailActivity.this, getString(R.string.network_failed_notice));
            }
            dialog.cancel();
        });
        cancel.setOnClickListener(v -> dialog.cancel());
        dialog.setContentView(contentView);
        dialog.show();

        //弹框宽度为屏幕宽度的80%
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 点赞
     *
     * @param isVote        true:点赞, false: 取消点赞
     * @param id            点赞的涂墙ID
     * @param userId        被点赞人ID
     * @param userNick      自己昵称
     * @return
     */
    public boolean praiseGraffiti(boolean isVote, String id, String userId, String userNick) {
        // Returns false without a graffiti id, when praising without the author uid, or without a
        // service thread; otherwise returns the service thread's result. Cancelling needs neither
        // the uid nor the nick.
        if (id == null) {
            return false;
        }

        if (isVote && userId == null) {
            return false;
        }

        ClientServerThread clientServer = M3GService.getCsThread();
        if (clientServer != null) {
            KDLog.i(TAG, "praiseGraffiti::isPraise=" + isVote);
            if (isVote) {
                return clientServer.praiseGraffiti(id, userId, userNick);
            } else {
                return clientServer.cancelPraiseGraffiti(id);
            }
        }

        return false;
    }

    /**
     * 举报
     *
     * @param id
     * @param msg
     * @return
     */
    public boolean reportGraffiti(String id, String msg) {
        // A null id or reason returns false with no toast; a missing thread or a failed call shows
        // the network toast and returns false.
        if (id == null || msg == null) {
            return false;
        }
        KDLog.i(TAG, "reportGraffiti:: id=" + id + "  msg=" + msg);
        ClientServerThread clientServer = M3GService.getCsThread();
        if (clientServer == null || !clientServer.reportGraffiti(id, msg)) {
            KDToast.showToast(GraffitiDetailActivity.this, getString(R.string.network_failed_notice));
            return false;
        }

        return true;
    }

    /**
     * 删除自己发表的涂墙
     *
     * @param id
     * @return
     */
    public boolean deleteGraffiti(String id) {
        // A null id returns false with no toast; a missing thread or a failed call shows the
        // delete-failed toast and returns false.
        if (id == null) {
            return false;
        }
        KDLog.i(TAG, "deleteGraffiti:: id=" + id);
        ClientServerThread clientServer = M3GService.getCsThread();
        if (clientServer == null || !clientServer.deleteGraffiti(id)) {
            KDToast.showToast(GraffitiDetailActivity.this, getString(R.string.delete_wm_failed_notice));
            return false;
        }

        return true;
    }

    /**
     * 拉黑
     *
     * @param uid
     * @return
     */
    public boolean blockUserGraffiti(String uid) {
        // A null uid returns false with no toast; a missing thread or a failed call shows the
        // network toast and returns false.
        if (uid == null) {
            return false;
        }
        KDLog.i(TAG, "blockUserGraffiti:: uid=" + uid);
        ClientServerThread clientServer = M3GService.getCsThread();
        if (clientServer == null || !clientServer.blockUserGraffiti(uid)) {
            KDToast.showToast(GraffitiDetailActivity.this, getString(R.string.network_failed_notice));
            return false;
        }

        return true;
    }

    /**
     * 屏蔽某条涂墙
     *
     * @param graffitiId
     */
    public void shieldUserGraffiti(final String graffitiId) {
        try {
            // Token and uid are read from KDUserManager.loginUser again instead of the fields;
            // without a login user the exception reaches the outer catch and the network toast is
            // shown.
            String token = KDUserManager.loginUser.getToken();
            String uid = KDUserManager.loginUser.getUid();
            String ver = "" + KDAppUtils.getVersionCode();
            KDLog.i(TAG, "shieldUserGraffiti() -> graffitiId=" + graffitiId);

            // The request is composed with RxScheduler.Flo_io_main(), and AutoDispose disposes the
            // subscription at ON_DESTROY, so no result is handled after the screen is destroyed.
            RetrofitClient.getInstance()
                    .getGraffitiApi()
                    .shieldOneGraffiti(token, uid, ver, graffitiId)
                    .compose(RxScheduler.Flo_io_main())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                            .from(GraffitiDetailActivity.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(resp -> {
                        try {
                            int statusCode = resp.getStatus();
                            // Only status 1000 counts as shielded. Success posts the same
                            // "delete_graffiti" operation as a deletion and finishes this screen;
                            // other statuses, exceptions and request errors all show the network
                            // toast.
                            if (statusCode != 1000) {
                                KDLog.e(TAG, "涂墙详情：屏蔽涂墙 失败 statusCode:" + statusCode);
                                KDToast.showToast(GraffitiDetailActivity.this, getString(R.string.network_failed_notice));
                            } else {
                                KDLog.i(TAG, "涂墙详情：屏蔽某条涂墙 成功!");
                                KDToast.showToast(GraffitiDetailActivity.this, "屏蔽成功！");

                                Bundle bdl = new Bundle();
                                bdl.putString("operation", "delete_graffiti");
                                bdl.putString("operation_id", graffitiId);
                                EventGraffiti graffiti = new EventGraffiti.Builder().setEventType(EventGraffiti.EVENT_DETAILS).setBundle(bdl).build();
                                EventBus.getDefault().post(graffiti);

                                finish();
                            }
                        } catch (Exception e) {
                            KDLog.e(TAG, "涂墙详情：屏蔽涂墙 失败 catch error:" + e.getMessage());
                            KDToast.showToast(GraffitiDetailActivity.this, getString(R.string.network_failed_notice));
                        }
                    }, e -> {
                        KDLog.e(TAG, "涂墙详情：屏蔽涂墙 异常:" + e.getMessage());
                        KDToast.showToast(GraffitiDetailActivity.this, getString(R.string.network_failed_notice));
                    });
        } catch (Exception e) {
            KDLog.e(TAG, "shieldUserGraffiti() -> catch error::" + e.getMessage());
            KDToast.showToast(GraffitiDetailActivity.this, getString(R.string.network_failed_notice));
        }
    }

    /**
     * 点赞的动画
     *
     * @param iconView
     */
    private void scaleAnimImageView(View iconView) {
        // Scales the icon to 1.5 on both axes, then back to 1.0. AnimatorSet.setDuration(200)
        // applies to every child animation, so each step takes 200 ms.
        ObjectAnimator animEnlargeX = ObjectAnimator.ofFloat(iconView, "scaleX", 1.5f);
        animEnlargeX.setDuration(1000);
        ObjectAnimator animEnlargeY = ObjectAnimator.ofFloat(iconView, "scaleY", 1.5f);
        animEnlargeY.setDuration(1000);
        ObjectAnimator animReductionX = ObjectAnimator.ofFloat(iconView, "scaleX",
                1.0f);
        animEnlargeX.setDuration(1000);
        ObjectAnimator animReductionY = ObjectAnimator.ofFloat(iconView, "scaleY",
                1.0f);
        animEnlargeY.setDuration(1000);
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(animEnlargeX).with(animEnlargeY);
        animSet.play(animReductionX).after(animEnlargeX);
        animSet.play(animReductionX).with(animReductionY);
        animSet.setDuration(200);
        animSet.start();
    }

    //表情界面打开
    public void openSoftInputAndEmojiSelector() {
        // Makes the input box visible, hides the emoji panel if it is showing, and opens the
        // keyboard in both cases.
        if (boxEmojiInput != null) {
            boxEmojiInput.setVisibility(View.VISIBLE);
            if (boxEmojiInput.isFaceViewShowing()) {
                boxEmojiInput.hideFaceView();
                openSoftInputMethod();
            } else {
                openSoftInputMethod();
            }
        }
    }

    //表情界面隐藏
    public void hideSoftInputAndEmojiSelector() {
        // Hides the emoji panel if it is showing and closes the keyboard in both cases; the box
        // itself stays visible.
        if (boxEmojiInput != null) {
            if (boxEmojiInput.isFaceViewShowing()) {
                boxEmojiInput.hideFaceView();
                closeSoftInputMethod();
            } else {
                closeSoftInputMethod();
            }
        }
    }

    /**
     * 关闭输入法
     */
    public void closeSoftInputMethod() {
        try {
            // hideSoftInputFromWindow needs a window token, taken from the focused view; with no
            // focused view only the input box's focus is cleared.
            if (imm != null && (getCurrentFocus() != null)) {
                // InputMethodManager.HIDE_NOT_ALWAYS:隐藏软键盘为主，除非当前软键盘的开启是以InputMethodManager.SHOW_FORCED开启的。
                // InputMethodManager.HIDE_IMPLICIT_ONLY:只有显示软键盘是以InputMethodManager.SHOW_IMPLICIT开启的时候才关闭。
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            boxEmojiInput.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "关闭输入法 -> catch error=" + e.getMessage());
        }
    }

    /**
     * 打开输入法
     */
    public void openSoftInputMethod() {
        try {
            // Focus goes to the input box first, and the keyboard is toggled only when
            // imm.isActive() reports true.
            boxEmojiInput.needFocus();
            if (imm != null && imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);    // 打开输入法面板
            }
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "打开输入法 -> catch error=" + e.getMessage());
        }
    }

    /**
     * Click span for the topic prefix. A tap opens TopicDetailActivity with the topic under
     * "topic"; FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing TopicDetailActivity
     * in the task instead of stacking a new one.
     */
    private class TopicClickableSpan extends ClickableSpan {
        private String topic = "";

        private TopicClickableSpan(String topic) {
            this.topic = topic;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.rgb(255, 91, 83));   // 设置文本颜色
            ds.setUnderlineText(false);    //设置文本下划线
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(GraffitiDetailActivity.this, TopicDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("topic", topic);
            startActivity(intent);
        }
    }

}
