/*
 * Runs the screen for composing a discussion post: a title field, a row of topic labels, and a
 * rich editor that holds plain text plus emoji, uploaded images, video cards, link chips and vote
 * cards, each inserted as an image span. Toolbar taps open a picker, a pop-up window or another
 * activity. Their results come back through onActivityResult and are turned into spans by the
 * doInsert methods. Publishing or saving a draft reads the editor's per-kind content lists into a
 * PublishEntity, sends it as JSON through the presenter, and handles the reply in the onSuccess
 * and onError callbacks. Restoring a draft replays its elements one at a time through
 * blockLoopHandler, which waits on the shared isBlockTag flag while an insert is still loading its
 * bitmap.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorrelix.photopicker.PickConfig;
import com.dorrelix.photopicker.PickHelper;
import com.dorrelix.photopicker.common.ImageLoader;
import com.dh.m3g.net.GenericsCallback;
import com.dh.m3g.net.JsonGenericsSerializator;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPActivity;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.LinkEntity;
import com.dh.mengsanguoolex.bean.PublishEntity;
import com.dh.mengsanguoolex.bean.SearchTopicBean;
import com.dh.mengsanguoolex.bean.VoteEntity;
import com.dh.mengsanguoolex.bean.net.BIliVideoCoverEntity;
import com.dh.mengsanguoolex.bean.net.DraftBean;
import com.dh.mengsanguoolex.bean.net.EditorElement;
import com.dh.mengsanguoolex.bean.net.LinkBean;
import com.dh.mengsanguoolex.bean.net.PublishResp;
import com.dh.mengsanguoolex.bean.net.UpdateImageResp;
import com.dh.mengsanguoolex.bean.net.VoteAbleResp;
import com.dh.mengsanguoolex.bean.net.VoteBean;
import com.dh.mengsanguoolex.manager.PermissionManager;
import com.dh.mengsanguoolex.mvp.contract.PublishContract;
import com.dh.mengsanguoolex.mvp.presenter.PublishPresenter;
import com.dh.mengsanguoolex.richeditor.KDRichEditor;
import com.dh.mengsanguoolex.richeditor.entity.EmojiSpanObject;
import com.dh.mengsanguoolex.richeditor.entity.ImgSpanObject;
import com.dh.mengsanguoolex.richeditor.entity.LinkSpanObject;
import com.dh.mengsanguoolex.richeditor.entity.VideoSpanObject;
import com.dh.mengsanguoolex.richeditor.entity.VoteSpanObject;
import com.dh.mengsanguoolex.richeditor.model.BaseImageSpanVm;
import com.dh.mengsanguoolex.richeditor.utils.BitmapUtil;
import com.dh.mengsanguoolex.richeditor.utils.ViewUtil;
import com.dh.mengsanguoolex.ui.adpter.PublishEmojiAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.utils.PicCompressUtils;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.utils.ViewAnimFactory;
import com.dh.mengsanguoolex.widget.CustomPopWindow;
import com.dh.mengsanguoolex.widget.decoration.GridItemDecoration;
import com.dh.mengsanguoolex.widget.emoji.BigEmoji;
import com.dh.mengsanguoolex.widget.emoji.FaceConversionUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.nineoldandroidslib.animation.ObjectAnimator;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import butterknife.BindView;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.zibin.luban.OnCompressListener;

/**
 * @Desc: 发帖页
 */
public class PublishActivity extends BaseMVPActivity<PublishPresenter> implements PublishContract.IView {

    /**
     * Log tag used for every KDLog call in this activity.
     */
    private static final String TAG = "PublishActivity";

    /**
     * Per-kind span caps, each checked against the editor's current count before the matching
     * toolbar action opens; the image cap also sets how many more pictures the picker may select.
     */
    private final int MAX_SPAN_IMAGE = 20;
    private final int MAX_SPAN_VIDEO = 5;
    private final int MAX_SPAN_VOTE = 3;

    /**
     * Within this class these two lengths only appear as the denominators of the "n/max" counters;
     * no code here truncates or blocks input at these limits.
     */
    private final int MAX_CONTENT_LENGTH = 2000;
    private final int MAX_TITLE_LENGTH = 30;

    /**
     * Request codes passed to startActivityForResult (and to the image picker), then matched by
     * the switch in onActivityResult.
     */
    public static final int RESULT_IMAGE_LOCAL = 101;
    public static final int RESULT_VOTE = 102;
    public static final int RESULT_TOPIC = 103;
    public static final int RESULT_DRAFT = 104;
    /**
     * The only message code blockLoopHandler acts on; any other message is ignored.
     */
    public static final int MSG_BLOCK_INSERT = 201;

    //--
    @BindView(R.id.vRootView)
    RelativeLayout vRootView;
    /**
     * Placeholder view handed to ImmersionBar so content is laid out below the status bar.
     */
    @BindView(R.id.vStatusBar)
    View statusBarView;

    //--
    @BindView(R.id.vTopBar)
    LinearLayout vTopBar;
    @BindView(R.id.btnBack)
    ImageView btnBack;
    @BindView(R.id.btnDraft)
    TextView btnDraft;
    @BindView(R.id.btnPublish)
    TextView btnPublish;

    //--
    @BindView(R.id.etTitle)
    EditText etTitle;
    @BindView(R.id.vTitleUnderLine)
    View vTitleUnderLine;
    /**
     * Horizontal scroll wrapper around the label row; it and the row start hidden and are shown
     * only once at least one topic is added.
     */
    @BindView(R.id.boxTopicLabelContainer)
    HorizontalScrollView boxTopicLabelContainer;
    @BindView(R.id.vboxTopic)
    RelativeLayout vboxTopic;
    /**
     * Holds one inflated chip per chosen topic; it is emptied before each rebuild, so chips never
     * pile up across selections.
     */
    @BindView(R.id.vboxLabelContainer)
    LinearLayout vLabelContainer;

    //--
    @BindView(R.id.vRichEdit)
    KDRichEditor vRichEdit;
    /**
     * Body counter, rewritten by the editor's TextWatcher on every change.
     */
    @BindView(R.id.tvInputMax)
    TextView tvInputMax;
    /**
     * Title counter, rewritten by the title TextWatcher and reset by hand when a draft is loaded.
     */
    @BindView(R.id.tvTitleWordMax)
    TextView tvTitleWordMax;

    //--
    @BindView(R.id.rvEmojiSelector)
    RecyclerView rvEmojiSelector;

    //--
    @BindView(R.id.menuEmoji)
    ImageView menuEmoji;
    @BindView(R.id.menuImage)
    ImageView menuImage;
    @BindView(R.id.menuVideo)
    ImageView menuVideo;
    @BindView(R.id.menuLink)
    ImageView menuLink;
    @BindView(R.id.menuVote)
    ImageView menuVote;

    /**
     * Obtained in initSet; the open and close keyboard helpers return early while it is null.
     */
    private InputMethodManager imm;
    /**
     * Holds the most recent underline animator; each focus change replaces it with a new one.
     */
    private ObjectAnimator scaleX;
    /**
     * Wraps the underline view and is the target of the "width" property animation run on title
     * focus changes.
     */
    private ViewAnimFactory viewAnimFactory;
    private PublishEmojiAdapter emojiAdapter;
    /**
     * First group of big emoji from FaceConversionUtil; it stays null when that source has no
     * lists.
     */
    private List<BigEmoji> bigEmojis;

    /**
     * True while the emoji panel is hidden and the toolbar shows the emoji icon, so the next tap
     * opens the panel; false while the panel is open and the icon shows the keyboard.
     */
    private boolean isEmojiInput = true;
    /**
     * Caches the server's vote-permission answer. hasVoteCheck turns true only after a status-1000
     * reply, so later vote taps reuse isVoteAble instead of asking again.
     */
    private boolean hasVoteCheck = false;
    private boolean isVoteAble = true;
    /**
     * Written by the global layout listener; dealEmojiMenu reads it to decide whether the keyboard
     * must be closed or reopened.
     */
    private boolean isKeyBordOpen = false;
    /**
     * Target width of the title underline animation, set once in initSet.
     */
    private int underLineWidth;

    /**
     * Comma-joined topic names (two topics give "A,B"), sent as the post label; reset to null when
     * a loaded draft has no label.
     */
    private String addedTopicLabel;//话题标签

    //图文混排插入块状Tag
    private boolean isBlockTag = false;//一直为true,就知道自己还没插入完成
    /**
     * The doInsert load callbacks touch isBlockTag only while this is true. initSet clears it so
     * the user's own inserts leave the flag alone, and handlerDraftInsert sets it before a replay
     * starts.
     */
    private boolean isDraftInsert = true;//标志位:表示是否正处于草稿插入状态
    /**
     * With three draft elements this is 2; the replay stops once currentInsertPos has moved past
     * it.
     */
    private int lastElementPos;//元素数组最后一个元素下标
    /**
     * Advanced by blockInsertDraft before each element is dispatched, so after the last of three
     * elements it reads 3, which ends the loop.
     */
    private int currentInsertPos;//当前待插入元素的下标

    /**
     * Element list of the draft being replayed; blockInsertDraft indexes into it with
     * currentInsertPos.
     */
    private List<EditorElement> draftContents;//草稿箱内容

    /**
     * Puts status-bar handling in place: the placeholder view stands in for the bar,
     * keyboard-aware layout is switched on, and the status icons are dark.
     */
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .keyboardEnable(true)
                .statusBarDarkFont(true)//以黑色字体风格
                .init();
    }

    /**
     * Layout inflated by the base activity for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_discuss_publish;
    }

    /**
     * Creates a new presenter for each activity instance; the network calls below go through
     * mPresenter.
     */
    @Override
    protected PublishPresenter bindPresenter() {
        return new PublishPresenter();
    }

    /**
     * initSet must run before initListener, because initListener registers a click listener on
     * emojiAdapter, which initSet creates.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        initSet();
        initListener();
        initRichEditor();
    }

    /**
     * Cancels HTTP calls tagged with this activity (the video cover lookup is one) and drops
     * pending replay messages, so no callback touches this screen's views after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
        blockLoopHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Back key: with nothing written the default handling closes the screen. Otherwise the
     * keep-draft prompt is shown and the event is consumed, so the activity stays open until the
     * user picks a choice.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String title = etTitle.getText() == null ? "" : etTitle.getText().toString();
            String content = vRichEdit.getFinalArticleString();
            // Body text made only of whitespace, tabs or line breaks counts as empty, as judged by
            // isContentIsEmpty.
            if (title.isEmpty() && isContentIsEmpty(content)) {
                return super.onKeyDown(keyCode, event);
            } else {
                handlerSave2Draft(title, content);
                return true;
            }

        }

        return super.onKeyDown(keyCode, event);
    }

    //----------------------------------------------------------------------------------------//
    private void initSet() {
        // Cached once for the keyboard helpers.
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        viewAnimFactory = new ViewAnimFactory(vTitleUnderLine);
        // Screen width minus 24 dp; on a 1080 px screen at density 3 this is 1080 - 72 = 1008 px.
        underLineWidth = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(24);

        // Labels stay hidden until topics are selected or restored from a draft.
        boxTopicLabelContainer.setVisibility(View.GONE);
        vLabelContainer.setVisibility(View.GONE);
        // Start with no cached vote permission, so the first vote tap asks the server.
        hasVoteCheck = false;
        isVoteAble = true;

        // Four-column emoji grid with 10 dp column and 12 dp row gaps drawn in a transparent
        // color.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        GridItemDecoration itemDecoration = new GridItemDecoration.Builder()
                .setColumnValue(ScreenUtils.dp2px(10))
                .setRawValue(ScreenUtils.dp2px(12))
                .setDividerColor(getResources().getColor(R.color.transparent))
                .build();
        rvEmojiSelector.addItemDecoration(itemDecoration);
        rvEmojiSelector.setLayoutManager(layoutManager);
        emojiAdapter = new PublishEmojiAdapter(this);
        rvEmojiSelector.setAdapter(emojiAdapter);
        // Only the first emoji group is offered. If the source has no lists, the adapter is never
        // filled and the panel opens empty.
        if (FaceConversionUtil.getInstace().bigEmojiLists != null) {
            bigEmojis = FaceConversionUtil.getInstace().bigEmojiLists.get(0);
            emojiAdapter.updateAndRefresh(bigEmojis);
        }

        //禁止复制粘贴
        disableCopyAndPaste(vRichEdit);
        // Inserts made from here on by the user must not clear isBlockTag; only a draft replay
        // turns this back on.
        isDraftInsert = false;
    }

    private void initListener() {
        // Same rule as the back key: with nothing written the screen closes at once, otherwise the
        // keep-draft prompt decides.
        btnBack.setOnClickListener(v -> {
            String title = etTitle.getText() == null ? "" : etTitle.getText().toString();
            String content = vRichEdit.getFinalArticleString();
            if (title.isEmpty() && isContentIsEmpty(content)) {
                finish();
                return;
            }

            handlerSave2Draft(title, content);
        });
        // The chosen draft comes back as JSON under RESULT_DRAFT and replaces whatever is being
        // edited.
        btnDraft.setOnClickListener(v -> {
            Intent intent = new Intent(this, DraftActivity.class);
            startActivityForResult(intent, RESULT_DRAFT);
        });
        btnPublish.setOnClickListener(v -> handlePublish());
        // Topics can be picked only after a title is entered; the selection returns as JSON under
        // RESULT_TOPIC.
        vboxTopic.setOnClickListener(v -> {
            //跳转到:选择话题页面
            if (etTitle != null && !etTitle.getText().toString().isEmpty()) {
                Intent intent = new Intent(this, PublishTopicSelectActivity.class);
                startActivityForResult(intent, RESULT_TOPIC);
            } else {
                KDToast.showToast(this, "请先填写标题~");
            }
        });

        // Detects the soft keyboard on every layout pass by comparing the root view's bottom with
        // the bottom of the visible window frame.
        vRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                vRootView.getWindowVisibleDisplayFrame(r);

                final DisplayMetrics metrics = vRootView.getResources().getDisplayMetrics();
                //vRootView.getBottom()-r.bottom 之差即键盘的高度
                int heightDifference = vRootView.getBottom() - r.bottom;

                // The threshold is 100 dp in pixels. At density 3 it is 300 px, so an 800 px
                // keyboard marks the keyboard open, while a 150 px gap such as a navigation bar
                // leaves it marked closed.
                if (heightDifference <= metrics.density * 100) {
                    isKeyBordOpen = false;
                } else {
                    isKeyBordOpen = true;
                }
            }
        });

        //有焦点:编辑状态,无焦点:预览状态
        etTitle.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                animInUnderLine();
                dealEditMenu(true);
            } else {
                animOutUnderLine();
                dealEditMenu(false);
            }
        });

        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Plain character count with no cap: "ab" shows "2/30", and typing past 30 only
                // raises the number.
                int wordNum = s == null ? 0 : s.toString().length();
                tvTitleWordMax.setText(wordNum + "/" + MAX_TITLE_LENGTH);
            }
        });
        vRichEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters in the editor's Editable text; the limit is shown but not
                // enforced here.
                int wordNum = s == null ? 0 : s.toString().length();
                tvInputMax.setText(wordNum + "/" + MAX_CONTENT_LENGTH);
            }
        });

        //------------------------------------------------------------------------//
        menuEmoji.setOnClickListener(v -> dealEmojiMenu());
        // Picking images needs both camera and storage access; PermissionManager shows the
        // explanation texts, and only the pass callback goes on to dealImageMenu, while the
        // settings and cancel callbacks only log.
        menuImage.setOnClickListener(v -> {
            String[] permissions = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            Map<String, String> permissionDetailMap = new HashMap<>();
            permissionDetailMap.put(Manifest.permission.CAMERA, "● 相机\n为了您可以通过相机拍照获得相应的图片,我们会申请您的相机权限\n");
            permissionDetailMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "● 存储\n为了您可以在本地相册选取想要的图片,我们会申请您的存储权限\n");
            PermissionManager.getInstance().makePermissionRequest(
                    this,
                    new RxPermissions(this),
                    permissions,
                    permissionDetailMap,
                    new PermissionManager.OnCheckListener() {
                        @Override
                        public void onCheckPass() {
                            KDLog.i(TAG, "插入本地图片菜单:: 相机、存储权限 -> 通过");
                            dealImageMenu();
                        }

                        @Override
                        public void onDialogSetting() {
                            KDLog.i(TAG, "插入本地图片菜单:: 相机、存储权限 -> 设置");
                        }

                        @Override
                        public void onDialogCancel() {
                            KDLog.i(TAG, "插入本地图片菜单:: 相机、存储权限 -> 取消");
                        }
                    }
            );
        });
        menuVideo.setOnClickListener(v -> dealVideoMenu());
        menuLink.setOnClickListener(v -> dealLinkMenu());
        menuVote.setOnClickListener(v -> dealVoteMenu());

        //--
        emojiAdapter.setOnItemClickListener(new PublishEmojiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BigEmoji emoji) {
                String link = emoji.getLink();
                //解析插入
                doInsertEmoji(link);
            }
        });
    }

    private void initRichEditor() {
        // Body gets focus at start so the keyboard opened below attaches to it.
        vRichEdit.setFocusable(true);
        vRichEdit.setFocusableInTouchMode(true);
        vRichEdit.requestFocus();

        // Tapping the body closes the emoji panel and resets the toggle so the toolbar shows the
        // emoji icon again.
        vRichEdit.setOnClickListener(v -> {
            //点击后让editText获取焦点,并且让表情布局gone
            if (rvEmojiSelector.getVisibility() == View.VISIBLE) {
                rvEmojiSelector.setVisibility(View.GONE);
                isEmojiInput = true;
                menuEmoji.setImageResource(R.drawable.ic_discuss_publish_emoji);
            }
        });

        // openSoftInputMethod only works on a view that already holds focus, so the call is put
        // off 500 ms until the freshly created window has settled and focus is in place.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                openSoftInputMethod();
            }
        }, 500);
    }

    //----------------------------------------------------------------------------------------//

    /**
     * @desc: 处理各页面返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled picker or sub-activity changes nothing.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_IMAGE_LOCAL: {
                    //返回选择的图片集
                    ArrayList<String> pathList = data.getStringArrayListExtra("result");
                    KDLog.d(TAG, "选中的图片集：" + pathList);

                    //批量上传:先压缩图片
                    List<String> compressPathList = new ArrayList<>(pathList.size());
                    // The callbacks report per file; onSuccess and onError both append, so every
                    // picked file moves the batch toward completion.
                    PicCompressUtils.compressImage(this, pathList, new OnCompressListener() {
                        @Override
                        public void onStart() {
                            //压缩开始前调用，可以在方法内启动 loading UI
                            KDLog.i(TAG, "压缩：开始 ~~~");
                        }

                        @Override
                        public void onSuccess(File file) {
                            //压缩成功后调用，返回压缩后的图片文件
                            String path = file.getAbsolutePath();
                            KDLog.d(TAG, "压缩：完成 -- path:" + path);

                            compressPathList.add(path);

                            // Upload starts only once every selected file has reported a
                            // result. The list fills in completion order, so the part
                            // order can differ from the picker order.
                            if (compressPathList.size() == pathList.size()) {
                                List<MultipartBody.Part> parts = getMultipartBodyParts(compressPathList);
                                //批量上传图片
                                mPresenter.updateImage(parts);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            //压缩失败后调用，返回异常信息
                            KDLog.e(TAG, "压缩：异常 -- " + e.getMessage());
                            KDToast.showToast(PublishActivity.this, "图片压缩失败~");
                            // The null keeps the count moving. With three picks and one failure
                            // the list ends as [a, null, c], reaches size 3, and
                            // getMultipartBodyParts skips the null, so two parts are uploaded.
                            compressPathList.add(null);
                            if (compressPathList.size() == pathList.size()) {
                                List<MultipartBody.Part> parts = getMultipartBodyParts(compressPathList);
                                // If every file failed, no upload is sent at all.
                                if (!parts.isEmpty()) {
                                    mPresenter.updateImage(parts);
                                }
                            }
                        }
                    });
                }
                break;
                case RESULT_VOTE: {
                    // The early return leaves the whole method, not just this case.
                    if (data == null) {
                        return;
                    }

                    //返回创建的投票
                    String voteJson = data.getStringExtra("vote_json");
                    // The vote built on the create screen comes back as JSON and is rendered
                    // straight into the editor as a card.
                    VoteEntity voteEntity = new Gson().fromJson(voteJson, VoteEntity.class);
                    KDLog.i(TAG, "投票信息::" + voteEntity.toString());

                    doInsertVote(voteEntity);

                }
                break;
                case RESULT_TOPIC: {
                    if (data == null) {
                        return;
                    }

                    //返回选择的话题
                    String topicJson = data.getStringExtra("topic_select_json");
                    KDLog.i(TAG, "标签信息::" + topicJson);
                    Gson gson = new Gson();
                    // The TypeToken keeps the generic element type so Gson builds SearchTopicBean
                    // objects rather than plain maps.
                    List<SearchTopicBean> dataList = gson.fromJson(topicJson, new TypeToken<List<SearchTopicBean>>() {
                    }.getType());
                    handlerTopicLabelAdd(dataList);
                }
                break;
                case RESULT_DRAFT: {
                    if (data == null) {
                        return;
                    }

                    //返回草稿箱选择的帖子
                    String draftJson = data.getStringExtra("draft_json");
                    KDLog.i(TAG, "草稿箱帖子::" + draftJson);
                    Gson gson = new Gson();
                    // The draft bean holds title, comma-joined label and an ordered element list;
                    // handlerDraftInsert returns at once when it is null.
                    DraftBean draftBean = gson.fromJson(draftJson, DraftBean.class);
                    handlerDraftInsert(draftBean);
                }
                break;
            }
        }
    }

    /**
     * Loading a draft replaces the current post. The title, body, labels and emoji panel are first
     * cleared, then the draft's title and labels are applied at once, and its body elements are
     * queued for the replay loop.
     */
    private void handlerDraftInsert(DraftBean draftBean) {
        if (draftBean == null) {
            return;
        }

        //先清除之前草稿箱残留的内容:参考初始化逻辑
        //--
        etTitle.setText("");
        // The title counter is reset by hand to match the cleared title.
        tvTitleWordMax.setText("0" + "/" + MAX_TITLE_LENGTH);
        vRichEdit.clearContent();
        vLabelContainer.removeAllViews();
        vLabelContainer.setVisibility(View.GONE);
        boxTopicLabelContainer.setVisibility(View.GONE);
        vRichEdit.setFocusable(true);
        vRichEdit.setFocusableInTouchMode(true);
        vRichEdit.requestFocus();

        if (rvEmojiSelector.getVisibility() == View.VISIBLE) {
            rvEmojiSelector.setVisibility(View.GONE);
            isEmojiInput = true;
            menuEmoji.setImageResource(R.drawable.ic_discuss_publish_emoji);
        }

        //--1.插入标题
        String draftTitle = draftBean.getTitle();
        // An empty or missing draft title leaves the title field blank.
        if (draftTitle != null && !draftTitle.isEmpty()) {
            etTitle.setText(draftTitle);
        }

        //--2.插入话题标签
        String draftLabel = draftBean.getLabel();
        if (draftLabel != null && !draftLabel.isEmpty()) {
            // Reverses the join done in handlerTopicLabelAdd: "A,B" becomes two beans that carry
            // only a name, which is all the chip builder reads.
            String[] splitArr = draftLabel.split(",");
            List<SearchTopicBean> topicBeanList = new ArrayList<>();
            for (String labelItem : splitArr) {
                SearchTopicBean topicBean = new SearchTopicBean();
                topicBean.setName(labelItem);
                topicBeanList.add(topicBean);
            }
            handlerTopicLabelAdd(topicBeanList);
        } else {
            // Without this, labels from the previous post would still be sent with the restored
            // one.
            addedTopicLabel = null;
        }

        //--3.插入内容:分类型插入
        draftContents = draftBean.getContents();
        // Replay state is reset before the first message, so a new draft restarts from element 0
        // even if an earlier replay ran.
        if (draftContents != null && !draftContents.isEmpty()) {
            currentInsertPos = 0;//初始化指向第一个元素
            isBlockTag = false;//重置为未插入状态
            lastElementPos = draftContents.size() - 1;//元素数组最后一个元素下标
            isDraftInsert = true;
            // The first step runs on a later pass of the main looper, after this method has
            // returned.
            blockLoopHandler.sendEmptyMessage(MSG_BLOCK_INSERT);
        }
    }

    //----------------------------------------------------------------------------------------//

    /**
     * @desc: 异步块同步方案 处理每个元素的插入
     */
    private Handler blockLoopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, since the handler is created while the activity is
            // constructed; every step may touch views directly.
            super.handleMessage(msg);

            if (msg.what == MSG_BLOCK_INSERT) {

                if (isBlockTag) {
                    //未插入完成
                    sendEmptyMessageDelayed(msg.what, 150);
                } else {
                    //执行插入
                    blockInsertDraft();

                    // The check comes right after dispatch, so when the last element is an image,
                    // the loop ends while that load may still be running.
                    if (currentInsertPos > lastElementPos) {
                        //插入完成，关闭异步块,并且销毁Handler延迟消息
                        if (blockLoopHandler.hasMessages(MSG_BLOCK_INSERT)) {
                            blockLoopHandler.removeMessages(MSG_BLOCK_INSERT);
                        }
                        KDLog.i(TAG, "草稿箱插入完毕~");
                    } else {
                        sendEmptyMessage(msg.what);
                    }
                }

            }
        }
    };

    /**
     * Takes the element at currentInsertPos and moves the pointer forward before inserting, so the
     * handler's end test already sees the advanced index. A type that matches no case inserts
     * nothing but still uses up its slot.
     */
    private void blockInsertDraft() {
        EditorElement elementItem = draftContents.get(currentInsertPos);
        String elementType = elementItem.getType();

        //--
        currentInsertPos += 1;

        //--
        switch (elementType) {
            // Face, image and video inserts finish in a bitmap callback, so they set the block
            // first; the callbacks clear it on success and on failure, so a failed load cannot
            // stall the loop.
            case "face": {
                String faceUrl = elementItem.getContent();
                if (faceUrl != null && !faceUrl.isEmpty()) {
                    isBlockTag = true;
                    // The block flag is set only for element kinds whose insert waits on a bitmap
                    // load. The matching doInsert method clears it from its load callback, but
                    // only while isDraftInsert is true. It is set before the load starts, since a
                    // picture already in memory calls back at once.
                    doInsertEmoji(faceUrl);
                }
            }
            break;
            case "image": {
                String imgUrl = elementItem.getContent();
                if (imgUrl != null && !imgUrl.isEmpty()) {
                    isBlockTag = true;
                    doInsertImage(imgUrl);
                }
            }
            break;
            case "video": {
                String videoUrl = elementItem.getContent();
                if (videoUrl != null && !videoUrl.isEmpty()) {
                    isBlockTag = true;
                    doInsertBliVideo(videoUrl);
                }
            }
            break;
            // Text is inserted synchronously, so no block is set and the handler moves on at once.
            case "txt": {
                String txtUrl = elementItem.getContent();
                if (txtUrl != null && !txtUrl.isEmpty()) {
                    doInsertText(txtUrl);
                }
            }
            break;
            // Link and vote cards are drawn from inflated views on the spot, so these cases also
            // need no block.
            case "link": {
                LinkBean linkBean = elementItem.getLink();
                if (linkBean != null) {
                    String linkAddress = linkBean.getLink();
                    String linkName = linkBean.getText();
                    doInsertLink(linkName, linkAddress);
                }
            }
            break;
            case "vote": {
                VoteBean voteBean = elementItem.getVote();
                if (voteBean != null) {
                    // The stored vote keeps each option as an object; only the option texts are
                    // copied out to rebuild the VoteEntity that doInsertVote renders.
                    List<String> voteItemList = new ArrayList<>();
                    List<VoteBean.ItemBean> voteItemCache = voteBean.getContent();
                    for (VoteBean.ItemBean itemBean : voteItemCache) {
                        voteItemList.add(itemBean.getContent());
                    }

                    VoteEntity voteEntity = new VoteEntity(
                            voteBean.getDateTime(),
                            voteItemList,
                            voteBean.getTitle(),
                            voteBean.getChoice()
                    );
                    doInsertVote(voteEntity);
                }
            }
            break;
        }

        KDLog.d(TAG, "草稿箱恢复--执行插入:: isBlock:" + isBlockTag + "  elementType:" + elementType);
    }

    //----------------------------------------------------------------------------------------//

    /**
     * @desc: 处理话题标签
     */
    private void handlerTopicLabelAdd(List<SearchTopicBean> data) {
        if (data != null && !data.isEmpty()) {
            boxTopicLabelContainer.setVisibility(View.VISIBLE);
            vLabelContainer.setVisibility(View.VISIBLE);
            vLabelContainer.removeAllViews();

            StringBuilder addedTopicLabelStringBuilder = new StringBuilder();

            int dataSize = data.size();
            for (int i = 0; i < dataSize; i++) {
                SearchTopicBean topicBean = data.get(i);
                String topicName = topicBean.getName();
                // Commas go only between names, so a single topic gives just its name.
                if (i == (dataSize - 1)) {
                    addedTopicLabelStringBuilder.append(topicName);
                } else {
                    addedTopicLabelStringBuilder.append(topicName).append(",");
                }

                // Inflated with no parent, so its layout parameters are set by hand below with a
                // 12 dp right gap between chips.
                View itemView = LayoutInflater.from(this).inflate(R.layout.item_discuss_topic_flow_label, null);
                RelativeLayout rootView = itemView.findViewById(R.id.item_flow_topic_root);
                TextView tvTopicName = itemView.findViewById(R.id.item_flow_topic_name);
                ImageView ivTopicClose = itemView.findViewById(R.id.item_flow_topic_delete);

                tvTopicName.setText(topicName);
                // Chips here are display-only; their delete icon is hidden and the whole set is
                // replaced by the next selection.
                ivTopicClose.setVisibility(View.GONE);
                rootView.setBackgroundResource(R.drawable.shape_discuss_topic_label_select_bg);//选中状态

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, ScreenUtils.dp2px(12), 0);
                itemView.setLayoutParams(lp);
                //添加到横向容器内
                vLabelContainer.addView(itemView);
            }

            addedTopicLabel = addedTopicLabelStringBuilder.toString();
            KDLog.i(TAG, "处理话题标签选择 - addedTopicLabel::" + addedTopicLabel);
        }
    }

    /**
     * @desc: 发帖订阅回调 - 接口层
     */
    @Override
    public void onSuccessPublishArticle(BaseResp<PublishResp> response) {
        try {
            int statusCode = response.getStatus();
            switch (statusCode) {
                case 1000: {
                    PublishResp dataBean = response.getData();
                    KDLog.i(TAG, "发布帖子: 成功！id = " + (dataBean == null ? "null" : dataBean.getId()));
                    finish();
                }
                break;
                case 1002: {
                    KDUtils.startClearForLogin(this);//未登录,前往登录
                }
                break;
                default: {
                    KDLog.e(TAG, "发布帖子: 失败！statusCode=" + statusCode);
                    KDToast.showToast(this, response.getMsg());
                }
                break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "发布帖子 -> Catch error: " + e.getMessage());
        }
    }

    /**
     * @desc: 上传图片订阅回调 - 接口层
     */
    @Override
    public void onSuccessUpdateImage(BaseResp<UpdateImageResp> response) {
        try {
            int statusCode = response.getStatus();
            switch (statusCode) {
                case 1000: {
                    KDLog.i(TAG, "图片上传: 成功！");
                    PicCompressUtils.clearCache();
                    UpdateImageResp dataBean = response.getData();
                    List<String> urlList = dataBean.getUrl();
                    KDLog.d(TAG, "上传的图片地址：：" + urlList);
                    if (urlList != null && urlList.size() > 0) {
                        int size = urlList.size();
                        if (size == 1) {
                            doInsertImage(urlList.get(0));
                        } else {
                            WaitDialog.getInstance().show(this);
                            // The editor is made unfocusable while the chain runs;
                            // doInsertListImage restores focus and closes the dialog when the last
                            // URL has been handled.
                            vRichEdit.setFocusable(false);
                            doInsertListImage(urlList, size);
                        }

                    } else {
                        KDToast.showToast(this, "图片插入失败：数据解析错误！");
                    }
                }
                break;
                case 1002: {
                    KDUtils.startClearForLogin(this);//未登录,前往登录
                }
                break;
                default: {
                    KDLog.e(TAG, "图片上传: 失败！statusCode=" + statusCode);
                    KDToast.showToast(this, "图片插入失败：图片异常！");
                }
                break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "图片上传 -> Catch error: " + e.getMessage());
        }
    }

    @Override
    public void onSuccessSave2Draft(BaseResp<Object> response) {
        try {
            int statusCode = response.getStatus();
            switch (statusCode) {
                case 1000: {
                    KDLog.i(TAG, "保存草稿: 成功！");
                    WaitDialog.getInstance().dismiss();
                    KDToast.showToast(this, "保存草稿成功！");
                    finish();
                }
                break;
                case 1002: {
                    KDUtils.startClearForLogin(this);//未登录,前往登录
                }
                break;
                default: {
                    KDLog.e(TAG, "保存草稿: 失败！statusCode=" + statusCode);
                    WaitDialog.getInstance().dismiss();
                    KDToast.showToast(this, response.getMsg());
                }
                break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "保存草稿 -> Catch error: " + e.getMessage());
            WaitDialog.getInstance().dismiss();
            KDToast.showToast(this, "保存草稿异常！");
        }
    }

    /**
     * @desc: 检查投票权限订阅回调 - 接口层
     */
    @Override
    public void onSuccessIsVoteAble(BaseResp<VoteAbleResp> response) {
        try {
            int statusCode = response.getStatus();
            switch (statusCode) {
                case 1000: {
                    KDLog.i(TAG, "检查投票权限: 成功！");
                    VoteAbleResp dataBean = response.getData();
                    if ("1".equals(dataBean.getIsVote())) {
                        isVoteAble = true;
                        Intent intent = new Intent(PublishActivity.this, CreateVoteActivity.class);
                        startActivityForResult(intent, RESULT_VOTE);
                    } else {
                        isVoteAble = false;
                        KDToast.showToast(PublishActivity.this, "抱歉！你还没有创建投票的权限！");
                    }
                    // Set only after a status-1000 reply; other statuses, exceptions and network
                    // errors leave it false, so the next vote tap asks the server again.
                    hasVoteCheck = true;
                }
                break;
                case 1002: {
                    KDUtils.startClearForLogin(this);//未登录,前往登录
                }
                break;
                default: {
                    KDLog.e(TAG, "检查投票权限: 失败！statusCode=" + statusCode);
                    KDToast.showToast(this, response.getMsg());
                }
                break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "检查投票权限 -> Catch error: " + e.getMessage());
            KDToast.showToast(this, "检查创建投票权限异常！");
        }
    }

    /**
     * @desc: 各接口异常订阅回调 - 接口层
     */

    @Override
    public void onErrorPublishArticle(Throwable e) {
        KDLog.e(TAG, "发布帖子: 失败！errMsg=" + e.getMessage());
        KDToast.showToast(this, "发布失败：检查网络是否异常！");
    }

    @Override
    public void onErrorUpdateImage(Throwable e) {
        KDLog.e(TAG, "图片上传: 失败！errMsg=" + e.getMessage());
        KDToast.showToast(this, "图片插入失败：检查网络是否异常！");
    }

    @Override
    public void onErrorSave2Draft(Throwable e) {
        KDLog.e(TAG, "保存草稿: 失败！errMsg=" + e.getMessage());
        WaitDialog.getInstance().dismiss();
        KDToast.showToast(this, "保存草稿失败：检查网络是否异常！");
    }

    @Override
    public void onErrorIsVoteAble(Throwable e) {
        KDLog.e(TAG, "检查投票权限: 失败！errMsg=" + e.getMessage());
    }

    /**
     * Both go through the shared WaitDialog singleton, which this class also shows and dismisses
     * directly for uploads, drafts and video lookups.
     */
    @Override
    public void showLoading() {
        WaitDialog.getInstance().show(this);
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    //----------------------------------------------------------------------------------------//

    /**
     * @desc: 处理发布事件点击
     */
    private void handlePublish() {
        String title = etTitle.getText() == null ? "" : etTitle.getText().toString();
        String content = vRichEdit.getFinalArticleString();
        //--
        if (title == null || title.isEmpty()) {
            KDToast.showToast(this, "标题不能为空哦~");
            return;
        }

        if (isContentIsEmpty(content)) {
            KDToast.showToast(this, "发布内容不能为空哦~");
            return;
        }

        //--
        String appVersion = KDAppUtils.getVersionName();
        List<String> imageList = vRichEdit.getImageContent();
        List<String> faceList = vRichEdit.getEmojiContent();
        List<LinkEntity> linkList = vRichEdit.getLinkContent();
        List<String> videoList = vRichEdit.getVideoContent();
        List<VoteEntity> voteList = vRichEdit.getVoteContent();

        // Null when no topic was chosen and no draft label applied.
        String label = addedTopicLabel;

        PublishEntity publishEntity = new PublishEntity();
        publishEntity.setTitle(title);
        publishEntity.setContent(content);
        publishEntity.setVersion(appVersion);
        // "bil" carries the video ids, alongside the lists of images, faces, links and votes.
        publishEntity.setOs("android");
        publishEntity.setImage(imageList);
        publishEntity.setFace(faceList);
        publishEntity.setLink(linkList);
        publishEntity.setVotes(voteList);
        publishEntity.setBil(videoList);
        publishEntity.setLabel(label);
        KDLog.i(TAG, "发布内容：：" + publishEntity.toString());

        //调用发布接口
        mPresenter.publishArticle(getPublishRequestBody(publishEntity));
    }

    /**
     * The entity is built before the prompt appears, so the draft holds the content as it was at
     * the moment back was pressed. "不保留" discards and closes; "保留" shows a wait dialog and sends
     * the draft, and the screen closes only after the save succeeds.
     */
    private void handlerSave2Draft(String title, String content) {
        //--
        String appVersion = KDAppUtils.getVersionName();
        List<String> imageList = vRichEdit.getImageContent();
        List<String> faceList = vRichEdit.getEmojiContent();
        List<LinkEntity> linkList = vRichEdit.getLinkContent();
        List<String> videoList = vRichEdit.getVideoContent();
        List<VoteEntity> voteList = vRichEdit.getVoteContent();
        String label = addedTopicLabel;

        PublishEntity publishEntity = new PublishEntity();
        publishEntity.setTitle(title);
        publishEntity.setContent(content);
        publishEntity.setVersion(appVersion);
        publishEntity.setOs("android");
        publishEntity.setImage(imageList);
        publishEntity.setFace(faceList);
        publishEntity.setLink(linkList);
        publishEntity.setVotes(voteList);
        publishEntity.setBil(videoList);
        publishEntity.setLabel(label);
        KDLog.i(TAG, "草稿内容：：" + publishEntity.toString());

        View popWinView = LayoutInflater.from(this).inflate(R.layout.popwin_discuss_common_tips, null);
        TextView tvTips = popWinView.findViewById(R.id.popwin_common_tips);
        TextView btnActionLeft = popWinView.findViewById(R.id.popwin_common_action_btn_left);
        TextView btnActionRight = popWinView.findViewById(R.id.popwin_common_action_btn_right);
        tvTips.setText("即将推出，是否保留草稿？");
        btnActionLeft.setText("不保留");
        btnActionRight.setText("保留");

        // A centered prompt at 80% of the screen width and 140 dp tall over a dimmed background;
        // outside touches are not enabled, so the user must pick one of the two buttons.
        CustomPopWindow popWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(popWinView)
                .setBackGroundDrawable(new ColorDrawable(0))//透明背景
                .enableBackgroundDark(true)//弹出popWindow时,背景是否变暗
                .setOutsideTouchable(false)
                .setBgDarkAlpha(0.8f)//控制亮度
                .size((int) (ScreenUtils.getScreenWidth() * 0.8), ScreenUtils.dp2px(140))
                .create()
                .showAtLocation(vRootView, Gravity.CENTER, 0, 0);

        btnActionLeft.setOnClickListener(v -> {
            //不保留
            popWindow.dismiss();
            finish();
        });
        btnActionRight.setOnClickListener(v -> {
            //保留,先上传
            popWindow.dismiss();
            WaitDialog.getInstance().show(this, false);
            mPresenter.save2Draft(getPublishRequestBody(publishEntity));
        });

    }

    /**
     * @desc: 处理工具栏状态
     */
    private void dealEditMenu(boolean hasFocus) {
        if (hasFocus) {
            if (rvEmojiSelector.getVisibility() == View.VISIBLE) {
                rvEmojiSelector.setVisibility(View.GONE);
            }

            menuEmoji.setImageResource(R.drawable.ic_discuss_publish_emoji_unable);
            menuImage.setImageResource(R.drawable.ic_discuss_publish_image_unable);
            menuVideo.setImageResource(R.drawable.ic_discuss_publish_video_unable);
            menuLink.setImageResource(R.drawable.ic_discuss_publish_link_unable);
            menuVote.setImageResource(R.drawable.ic_discuss_publish_vote_unable);

            menuEmoji.setClickable(false);
            menuImage.setClickable(false);
            menuVideo.setClickable(false);
            menuLink.setClickable(false);
            menuVote.setClickable(false);
        } else {
            menuEmoji.setImageResource(R.drawable.ic_discuss_publish_emoji);
            menuImage.setImageResource(R.drawable.ic_discuss_publish_image);
            menuVideo.setImageResource(R.drawable.ic_discuss_publish_video);
            menuLink.setImageResource(R.drawable.ic_discuss_publish_link);
            menuVote.setImageResource(R.drawable.ic_discuss_publish_vote);

            menuEmoji.setClickable(true);
            menuImage.setClickable(true);
            menuVideo.setClickable(true);
            menuLink.setClickable(true);
            menuVote.setClickable(true);
        }
    }

    //表情按钮点击（底部弹窗）
    private void dealEmojiMenu() {
        if (isEmojiInput) {
            //键盘状态 -> 表情状态
            KDLog.i(TAG, "dealEmojiMenu() -> 表情图标 -- 关闭输入法 isKeyBordOpen = " + isKeyBordOpen);
            if (isKeyBordOpen) {
                closeSoftInputMethod();
                KDLog.i(TAG, "dealEmojiMenu() -> 表情图标 -- 关闭输入法 -- 有焦点");
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The state change happens inside the delayed block, so a second tap within
                    // 300 ms still sees the old state and takes this branch again.
                    isEmojiInput = false;
                    menuEmoji.setImageResource(R.drawable.ic_discuss_publish_keybord);
                    rvEmojiSelector.setVisibility(View.VISIBLE);
                }
            }, 300);
        } else {
            //表情状态 -> 键盘状态
            KDLog.i(TAG, "dealEmojiMenu() -> 键盘图标 -- 打开输入法 isKeyBordOpen = " + isKeyBordOpen);
            isEmojiInput = true;
            menuEmoji.setImageResource(R.drawable.ic_discuss_publish_emoji);
            rvEmojiSelector.setVisibility(View.GONE);

            //先关闭表情布局,再延迟打开输入法
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isKeyBordOpen) {
                        openSoftInputMethod();
                    }
                }
            }, 300);
        }
    }

    //图片按钮点击
    final void dealImageMenu() {
        int imageSpanNum = vRichEdit.getImageSpanNum();

        //1.限制
        if (imageSpanNum >= MAX_SPAN_IMAGE) {
            KDToast.showToast(this, "插入图片已达上限");
            return;
        }

        //2.关闭输入法
        closeSoftInputMethod();

        //3.打开图片选择器
        PickHelper.getInstance().init(new ImageLoader() {
            @Override
            public void displayImage(final Context context, String path, final ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });

        PickConfig pickConfig = new PickConfig.Builder()
                .maxNum(MAX_SPAN_IMAGE - imageSpanNum)//最多可以选择MAX_SPAN_IMAGE - 已经插入的图片span数量
                .multiSelect(true)//是否多选
                .build();
        PickHelper.getInstance().toPickActivity(this, pickConfig, RESULT_IMAGE_LOCAL);

    }

    //视频按钮点击
    private void dealVideoMenu() {
        int videoSpanNum = vRichEdit.getVideoSpanNum();

        //1.限制
        if (videoSpanNum >= MAX_SPAN_VIDEO) {
            KDToast.showToast(this, "插入视频已达上限");
            return;
        }

        //2.打开一个popWindow，输入BV号
        if (rvEmojiSelector.getVisibility() == View.VISIBLE) {
            rvEmojiSelector.setVisibility(View.GONE);
            isEmojiInput = true;
            menuEmoji.setImageResource(R.drawable.ic_discuss_publish_emoji);
        }

        View view = LayoutInflater.from(this).inflate(R.layout.popwin_discuss_publish_video, null);
        ImageView btnClose = view.findViewById(R.id.popwin_discuss_publish_close);
        TextView btnOk = view.findViewById(R.id.popwin_discuss_publish_ok);
        EditText etBV = view.findViewById(R.id.popwin_discuss_publish_editText);

        CustomPopWindow popWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .enableBackgroundDark(true)//弹出popWindow时,背景是否变暗
                .setBgDarkAlpha(0.8f)//控制亮度
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)//软键盘弹出时调整布局
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAtLocation(vRootView, Gravity.BOTTOM, 0, 0);

        btnClose.setOnClickListener(v -> {
            if (popWindow != null) {
                popWindow.dismiss();
            }
        });
        btnOk.setOnClickListener(v -> {
            String bv = etBV.getText().toString();
            if (bv != null && !bv.isEmpty()) {
                // Ids must start with "BV" and be at least 12 characters long, so "BV123" is
                // rejected for length. The pop-up closes as soon as the lookup is started, before
                // its reply arrives.
                if (!bv.startsWith("BV")) {
                    KDToast.showToast(this, "BV号必须以BV开头哦~");
                    return;
                }

                if (bv.length() < 12) {
                    KDToast.showToast(this, "请输入正确的BV号~");
                    return;
                }

                //解析插入
                doInsertBliVideo(bv);

                popWindow.dismiss();
            } else {
                KDToast.showToast(this, "你还没输入BV号~");
            }
        });

    }

    //链接按钮点击
    private void dealLinkMenu() {
        if (rvEmojiSelector.getVisibility() == View.VISIBLE) {
            rvEmojiSelector.setVisibility(View.GONE);
            isEmojiInput = true;
            menuEmoji.setImageResource(R.drawable.ic_discuss_publish_emoji);
        }

        View view = LayoutInflater.from(this).inflate(R.layout.popwin_discuss_publish_link, null);
        ImageView btnClose = view.findViewById(R.id.popwin_discuss_publish_close);
        TextView btnOk = view.findViewById(R.id.popwin_discuss_publish_ok);
        EditText etText = view.findViewById(R.id.popwin_discuss_publish_etText);
        EditText etLink = view.findViewById(R.id.popwin_discuss_publish_etLink);

        CustomPopWindow popWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .enableBackgroundDark(true)//弹出popWindow时,背景是否变暗
                .setBgDarkAlpha(0.8f)//控制亮度
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)//软键盘弹出时调整布局
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAtLocation(vRootView, Gravity.BOTTOM, 0, 0);

        btnClose.setOnClickListener(v -> {
            if (popWindow != null) {
                popWindow.dismiss();
            }
        });
        btnOk.setOnClickListener(v -> {
            String text = etText.getText().toString();
            String link = etLink.getText().toString();
            if (text == null || text.isEmpty()) {
                KDToast.showToast(this, "链接文本不能为空~");
                return;
            }

            if (link == null || link.isEmpty()) {
                KDToast.showToast(this, "链接不能为空~");
                return;
            }

            //解析插入
            if (KDUtils.isUrl(link)) {
                doInsertLink(text, link);
                popWindow.dismiss();
            } else {
                KDToast.showToast(this, "请输入完整正确的链接~");
            }

        });

    }


    //投票按钮点击
    private void dealVoteMenu() {
        int voteSpanNum = vRichEdit.getVoteSpanNum();
        if (voteSpanNum >= MAX_SPAN_VOTE) {
            KDToast.showToast(this, "插入投票已达上限");
            return;
        }
        //检查权限,才能打开activity进行创建
        if (hasVoteCheck) {
            if (isVoteAble) {
                Intent intent = new Intent(PublishActivity.this, CreateVoteActivity.class);
                startActivityForResult(intent, RESULT_VOTE);
            } else {
                KDToast.showToast(PublishActivity.this, "抱歉！你还没有创建投票的权限！");
            }
        } else {
            mPresenter.isVoteAble(KDAppUtils.getVersionName());
        }
    }

    //----------------------------------------------------------------------------------------//

    /**
     * @desc: 各item插入RichEdit
     */

    private void doInsertEmoji(String url) {
        int emojiSize = ScreenUtils.dp2px(56);

        EmojiSpanObject spanObject = new EmojiSpanObject(url);
        Glide.with(this)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The span keeps the emoji URL in its span object; the editor's
                        // getEmojiContent later reads these back for publishing.
                        BaseImageSpanVm imageSpanVm = new BaseImageSpanVm<>(spanObject, "\u00e2\u01d2face", emojiSize, emojiSize);
                        vRichEdit.insertImage(resource, imageSpanVm);

                        if (isDraftInsert) {
                            isBlockTag = false;//标记已插入，需要break异步循环,转为下一次插入
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (isDraftInsert) {
                            isBlockTag = false;
                        }
                    }
                });
    }

    /**
     * Same load-then-insert pattern as emoji, but with no fixed size, so the span's dimensions are
     * left to BaseImageSpanVm's two-argument form.
     */
    private void doInsertImage(String url) {
        ImgSpanObject spanObject = new ImgSpanObject(url);
        Glide.with(this)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BaseImageSpanVm imageSpanVm = new BaseImageSpanVm<>(spanObject, "\u00e2\u01d2image");
                        vRichEdit.insertImage(resource, imageSpanVm);

                        if (isDraftInsert) {
                            isBlockTag = false;//标记已插入，需要break异步循环,转为下一次插入
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (isDraftInsert) {
                            isBlockTag = false;
                        }
                    }
                });

    }

    /**
     * Inserts uploaded images one after another: each load callback recurses with one fewer
     * remaining, so the order follows the URL list. With three URLs, lastSize 3, 2, 1 maps to
     * positions 0, 1, 2, and 0 ends the chain.
     */
    private void doInsertListImage(List<String> urlList,int lastSize) {
        KDLog.i(TAG,"批量插入图片: lastSize:"+lastSize);

        // End of the chain: focus returns to the editor and the dialog opened in
        // onSuccessUpdateImage is closed.
        if (lastSize == 0) {
            //插入完成
            vRichEdit.setFocusable(true);
            vRichEdit.setFocusableInTouchMode(true);
            vRichEdit.requestFocus();
            WaitDialog.getInstance().dismiss();
            return;
        }

        int position = urlList.size() - lastSize;
        String url = urlList.get(position);
        KDLog.d(TAG,"批量插入图片: position:"+position+" ,url:"+url);

        ImgSpanObject spanObject = new ImgSpanObject(url);
        Glide.with(this)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BaseImageSpanVm imageSpanVm = new BaseImageSpanVm<>(spanObject, "\u00e2\u01d2image");
                        vRichEdit.insertImage(resource, imageSpanVm);

                        doInsertListImage(urlList, lastSize-1);//递归插入下一个
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // A failed load is skipped rather than retried, so the chain always
                        // reaches its end and the dialog always closes.
                        doInsertListImage(urlList, lastSize-1);
                    }
                });
    }

    /**
     * Cover URL from the latest video lookup; it is reset at the start of each response and handed
     * straight to the insert.
     */
    private String coverImgUrl = null;

    /**
     * Looks up a video's cover by its id behind a wait dialog, with the request tagged so
     * onDestroy can cancel it. Both the error and the response paths insert a video span, the
     * error path without a cover.
     */
    private void doInsertBliVideo(String bilNo) {
        WaitDialog.getInstance().show(this);
        //仅请求获取B站视频封面图
        String url = "https://api.bilibili.com/x/web-interface/view?bvid=" + bilNo;
        OkHttpUtils.get().url(url).tag(this).build().execute(new GenericsCallback<BIliVideoCoverEntity>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                WaitDialog.getInstance().dismiss();
                KDToast.showToast(PublishActivity.this, "获取封面失败,请检查网络或BV号是否正确~");

                //插入标签,但是不带封面
                handlerBliCoverInsert(bilNo, null);
            }

            @Override
            public void onResponse(BIliVideoCoverEntity bIliVideoCoverEntity, int id) {
                WaitDialog.getInstance().dismiss();
                coverImgUrl = null;
                if (bIliVideoCoverEntity != null) {
                    KDLog.d(TAG, "B站视屏封面::" + bIliVideoCoverEntity.toString());
                    // A reply code of 0 is treated as success, and the cover comes from the data's
                    // pic field; any other code or a missing data block leaves the cover null.
                    if (bIliVideoCoverEntity.getCode() == 0) {
                        BIliVideoCoverEntity.DataBean dataBean = bIliVideoCoverEntity.getData();
                        coverImgUrl = bIliVideoCoverEntity.getData() == null ? null : dataBean.getPic();
                    }
                }

                handlerBliCoverInsert(bilNo, coverImgUrl);

            }
        });

    }

    /**
     * Builds the player address from the id and wraps it in a video span. Without a cover the
     * placeholder drawable is inserted at once and the replay block released; with one, the insert
     * waits for the cover bitmap.
     */
    private void handlerBliCoverInsert(String bilNo, String imgUrl) {
        //拼接播放链接
        String playerUrl = "https://player.bilibili.com/player.html?bvid=" + bilNo;
        VideoSpanObject videoSpanObject = new VideoSpanObject(bilNo, playerUrl);

        BaseImageSpanVm imageSpanVm = new BaseImageSpanVm<>(videoSpanObject, "\u00e2\u01d2video");
        if (imgUrl == null) {
            vRichEdit.insertImage(getDrawable(R.drawable.bg_discuss_tag_mark), imageSpanVm);
            if (isDraftInsert) {
                isBlockTag = false;
            }
        } else {
            Glide.with(this)
                    .load(imgUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            vRichEdit.insertImage(resource, imageSpanVm);

                            if (isDraftInsert) {
                                isBlockTag = false;//标记已插入，需要break异步循环,转为下一次插入
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // On a failed cover load no span is inserted; only the replay block is
                            // released so a draft restore can continue.
                            if (isDraftInsert) {
                                isBlockTag = false;
                            }
                        }
                    });
        }
    }

    /**
     * Renders the link text into a chip view and inserts that view's bitmap. The text is measured
     * without limits and the view laid out 4 px wider and 2 px taller than the measured text.
     */
    private void doInsertLink(String text, String link) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_rich_editor_link, null);
        TextView tvLinkText = view.findViewById(R.id.link_text);
        tvLinkText.setText(text);

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);//不限制宽度测量
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tvLinkText.measure(widthMeasureSpec, heightMeasureSpec);

        ViewUtil.layoutView(view, tvLinkText.getMeasuredWidth() + 4, tvLinkText.getMeasuredHeight() + 2);
        LinkSpanObject linkSpanObject = new LinkSpanObject(text, link);
        BaseImageSpanVm imageSpanVm = new BaseImageSpanVm<>(linkSpanObject, "\u00e2\u01d2link");
        vRichEdit.insertImage(BitmapUtil.getBitmap(view), imageSpanVm);
    }

    /**
     * Draws a vote as a card bitmap: title, deadline and one row per option. The card height in dp
     * is options × (40 + 10 + 4) + 84, so three options give 3 × 54 + 84 = 246 dp.
     */
    private void doInsertVote(VoteEntity voteEntity) {
        String choiceTime = voteEntity.getDateTime();
        String choiceTitle = voteEntity.getTitle();
        List<String> choiceItemList = voteEntity.getContent();
        int type = voteEntity.getChoice();

        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_rich_editor_vote, null);
        TextView tvTitle = view.findViewById(R.id.vote_title);
        TextView tvTime = view.findViewById(R.id.vote_time);

        tvTitle.setText(choiceTitle);
        // The deadline text is shown with the "截止" suffix appended.
        tvTime.setText(choiceTime + "截止");

        for (String choiceItem : choiceItemList) {
            handlerAddVoteItemView(view, choiceItem);
        }

        //以最长的单选选项为标准：选项高度为40，选项marginTop10，选项布局高度设置WRAP_CONTENT

        ViewUtil.layoutView(view, getEditTextWidthWithoutPadding(), ScreenUtils.dp2px(choiceItemList.size() * (40 + 10 + 4) + 84));

        VoteSpanObject voteSpanObject = new VoteSpanObject(choiceTime, choiceItemList, choiceTitle, type);
        BaseImageSpanVm imageSpanVm = new BaseImageSpanVm<>(voteSpanObject, "\u00e2\u01d2vote");
        vRichEdit.insertImage(BitmapUtil.getBitmap(view), imageSpanVm);
    }

    /**
     * Plain text goes straight into the editor; used by the draft replay for "txt" elements.
     */
    private void doInsertText(String text){
        vRichEdit.insertText(text);
    }

    //--------------------------------------------------------------------------------------------//
    private void handlerAddVoteItemView(LinearLayout parentView, String voteItemTitle) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_rich_editor_vote_item, null);
        TextView tvItem = view.findViewById(R.id.vote_item_text);
        tvItem.setText(voteItemTitle);

        int viewWidth = getEditTextWidthWithoutPadding() - ScreenUtils.dp2px(4 + 16 + 16);
        int viewHeight = ScreenUtils.dp2px(40 + 10 + 4);

        ViewUtil.layoutView(view, viewWidth, viewHeight);
        parentView.addView(view, viewWidth, viewHeight);
    }

    //禁止复制粘贴
    private void disableCopyAndPaste(EditText editText) {
        if (editText == null) {
            return;
        }
        try {
            editText.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            editText.setLongClickable(false);

            editText.setTextIsSelectable(false);
            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Serialises the entity with Gson into a UTF-8 JSON body; publishing and draft saving share
     * it.
     */
    private RequestBody getPublishRequestBody(PublishEntity publishEntity) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(publishEntity);
        KDLog.w(TAG, "帖子内容::" + jsonStr);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);

        return body;
    }

    /**
     * Turns compressed file paths into multipart parts named "files". Null entries, files whose
     * extension is not png, jpg or jpeg, and files no longer on disk are all skipped, so the
     * result can be shorter than the input or empty.
     */
    private List<MultipartBody.Part> getMultipartBodyParts(List<String> paths) {
        List<MultipartBody.Part> parts = new ArrayList<>(paths.size());
        for (String filePath : paths) {
            if (filePath == null) {
                continue;
            }


            //png,jpg,jpeg
            String mediaType = null;
            // Case is folded, so "photo.JPG" maps to ".jpg" and is sent as image/jpeg.
            String supportedImgType = filePath.substring(filePath.lastIndexOf('.')).toLowerCase();
            if (".png".equals(supportedImgType)) {
                mediaType = "image/png";
            } else if (".jpg".equals(supportedImgType) || ".jpeg".equals(supportedImgType)) {
                mediaType = "image/jpeg";
            }

            if (mediaType == null) {
                continue;
            }

            File file = new File(filePath);
            if (!file.exists()) {
                continue;
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse(mediaType), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData("files", file.getName(), requestBody);

            parts.add(part);
        }
        return parts;
    }

    /**
     * Screen width minus 16 dp on each side and a further 6 px; a 1080 px screen at density 3
     * gives 1080 - 96 - 6 = 978 px.
     */
    private int getEditTextWidthWithoutPadding() {
        int paddingLeft = ScreenUtils.dp2px(16);
        int paddingRight = ScreenUtils.dp2px(16);

        return ScreenUtils.getScreenWidth() - paddingLeft - paddingRight - 6;
    }

    /**
     * Removes tabs, carriage returns, line feeds and all whitespace before testing for emptiness,
     * so " \n\t " counts as empty and so does null content.
     */
    private boolean isContentIsEmpty(String content) {

        //移除内容首尾、换行、空白符
        String dest = "";
        if (content != null) {
            Pattern p = Pattern.compile("\t|\r|\n|\\s*");
            Matcher m = p.matcher(content);
            dest = m.replaceAll("");
        }

        if (dest == null) {
            return true;
        }
        return dest.isEmpty();
    }

    /**
     * @desc: 输入框下划线【入场】动画
     */
    private void animInUnderLine() {
        scaleX = ObjectAnimator.ofInt(viewAnimFactory, "width", 0, underLineWidth);
        scaleX.setInterpolator(new AccelerateInterpolator());
        scaleX.setDuration(450);
        scaleX.start();
    }

    /**
     * @desc: 输入框下划线【退场】动画
     */
    private void animOutUnderLine() {
        scaleX = ObjectAnimator.ofInt(viewAnimFactory, "width", underLineWidth, 0);
        scaleX.setInterpolator(new DecelerateInterpolator());
        scaleX.setDuration(450);
        scaleX.start();
    }

    /**
     * @desc:打开软键盘
     */
    private void openSoftInputMethod() {
        View focusView = PublishActivity.this.getCurrentFocus();
        if (imm == null) {
            return;
        }
        if (focusView != null) {
            KDLog.i(TAG, "openSoftInputMethod() -> 打开：有焦点");
            imm.showSoftInput(focusView, 0);
        }

    }


    /**
     * @desc:关闭软键盘
     */
    private void closeSoftInputMethod() {
        if (imm == null) {
            return;
        }
        View view = PublishActivity.this.getWindow().peekDecorView();
        if (view != null) {
            KDLog.i(TAG, "closeSoftInputMethod() -> 关闭：有焦点");
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }
}
