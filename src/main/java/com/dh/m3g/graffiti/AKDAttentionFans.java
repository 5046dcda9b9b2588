/*
 * Shows a paged list of users, either the people the logged-in user follows or that user's fans,
 * chosen by the "isShowMyAttention" intent extra. onCreate runs init and then requests page 0.
 * Each request is a GetJSONDataTask2 whose result SimpleTaskCallBack posts to mHandler on the main
 * thread. The handler parses it into mGetAttentionReturn and fills or extends HlvAdapter.
 * mPagerIndex, isLoading and mGetAttentionReturn are the state shared between the request code,
 * the scroll and footer listeners and the handler. Each row opens the user's profile, and in fans
 * mode a button follows that user through ClientServerThread.
 */
package com.dh.m3g.graffiti;

import SystemBarTintManager.NoTitleSwipeBackActivity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.kd.messenger.DhKdMessenger;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.control.BottomScrollView;
import com.dh.m3g.control.WrapContentListView;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.task.GetJSONDataTask2;
import com.dh.m3g.task.TaskCallBack2;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen has a footer that loads more on a tap or when the list is scrolled to the bottom, and
 * an empty or failure notice that replaces the scroll view.
 */
public class AKDAttentionFans extends NoTitleSwipeBackActivity {

    private ImageView ivPreLoading;
    private ProgressBar pbLoading;
    private TextView tvLoading;

    private LinearLayout lilaLoadMore;
    private LinearLayout lilaNoDataNotice;
    private TextView tvNoDataText;

    private WrapContentListView wclvRecommend;  //Graffito fans
    private HlvAdapter adapterRecommend;
    private ClientServerThread cst;
    /**
     * Starts as an empty instance. It is replaced when page 0 arrives and extended by later pages,
     * and its ui list is the same list object the adapter shows.
     */
    private GetAttentionReturn mGetAttentionReturn = new GetAttentionReturn();
    private BottomScrollView bScrollView;
    private M3GWaitingProgressDialog wpd;

    /**
     * Index of the next page to request. It advances only after a page parses: page 0 always, and
     * later pages only when they add rows. For example, a first page that succeeds moves it from 0
     * to 1, so the next bottom scroll asks for page 1.
     */
    private int mPagerIndex = 0;
    /**
     * Overwritten in init with the pixel size of the padding10dp dimension.
     */
    private int dip10 = 10;

    /**
     * Refilled in onResume with the package name of every installed package.
     */
    private List<String> infoList = new ArrayList<String>();

    public static final int REQUESTCODE_DETAIL = 1;
    /**
     * Used as the message what for every page result, because tcbGetTopics is built with it.
     */
    public static final int MSG_GET_ATTENTION = 2;
    public static final int MSG_LOAD_ALL = 3;
    public static final int MSG_LOAD_FAILED = 4;
    public static final int MSG_ATTENTION = 5;
    public static final int MSG_CANCEL_ATTENTION = 6;
    public static final int MSG_0 = 0;
    public static final int MSG_1 = 1;

    /**
     * Number of rows loaded so far, taken from mGetAttentionReturn.ui after each page that parses.
     */
    private int mAttentionCount = 0;
    private TextView tvTitle;
    private boolean isShowMyAttention = true;//true  :  我关注的人，false:我的粉丝


    /**
     * One callback serves every page request. The page is told apart by the flag set on each task,
     * not by the callback.
     */
    private SimpleTaskCallBack tcbGetTopics = new SimpleTaskCallBack(MSG_GET_ATTENTION);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view with findViewById.
        setContentView(R.layout.kdattention_fans);

        // Registers the handler under this class name so other code can reach it through
        // ManageHandler. onDestroy removes it under the same key.
        ManageHandler.addHandler(AKDAttentionFans.class.getName(), mHandler);
        // init has to run before the first request. It reads the mode extra that picks the query,
        // and it creates the views, the footer and the wait dialog that gotoGetAttention and the
        // handler touch.
        init();
        gotoGetAttention(mPagerIndex);
        // The first page is covered by this blocking dialog instead of the footer spinner. The
        // handler dismisses it when any page result arrives.
        wpd.show(true, false);
        M3GLOG.logI(getClass().getName(), "AKDAttentionFans", "kdlog");
    }

    @Override
    protected void onDestroy() {
        ManageHandler.removeHandler(AKDAttentionFans.class.getName());
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The adapter only exists once a first page with at least one row has been shown. Before
        // that, this refresh is skipped.
        if (adapterRecommend != null) {
            PackageManager pManager = getPackageManager();
            List<PackageInfo> appList = pManager.getInstalledPackages(PackageManager.GET_SERVICES);
            infoList.clear();
            for (PackageInfo info : appList) {
                infoList.add(info.packageName);
            }

            adapterRecommend.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mHandler != null) {
            // Drops any pending MSG_1 so that it is not delivered while the screen is paused.
            if (mHandler.hasMessages(MSG_1)) {
                mHandler.removeMessages(MSG_1);
            }
        }
        super.onPause();
    }

    /**
     * Switches between the list and the notice: true shows the scroll view and hides the notice,
     * false does the opposite.
     */
    private void showMainView(boolean isShow) {
        if (isShow) {
            lilaNoDataNotice.setVisibility(View.GONE);
            bScrollView.setVisibility(View.VISIBLE);
        } else {
            lilaNoDataNotice.setVisibility(View.VISIBLE);
            bScrollView.setVisibility(View.GONE);
        }
    }

    private void init() {
        // From KitKat on, a spacer at the top is made visible and sized to the status bar height
        // so the title sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            RelativeLayout layout = (RelativeLayout)findViewById(R.id.kdattention_title_small_top_height);
            layout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            layoutParams.height = ScreenUtils.getStatusBarHeight();
            layout.setLayoutParams(layoutParams);
        }

        tvTitle = (TextView) findViewById(R.id.title_text);
        Bundle extras = getIntent().getExtras();
        // Without the extra, the field keeps its default of true, the follow list.
        if (extras != null && extras.containsKey("isShowMyAttention")) {
            isShowMyAttention = extras.getBoolean("isShowMyAttention");
        }
        if (isShowMyAttention) {
            tvTitle.setText("我关注的人");
        } else {
            tvTitle.setText("我的粉丝");
        }
        cst = M3GService.getCsThread();
        // getDimension returns pixels as a float, which the cast truncates.
        dip10 = (int) getResources().getDimension(R.dimen.padding10dp);
        wpd = new M3GWaitingProgressDialog(this);

        //Return
        View backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lilaNoDataNotice = (LinearLayout) findViewById(R.id.no_data_notice);
        tvNoDataText = (TextView) findViewById(R.id.no_data_notice_text);
        lilaNoDataNotice.setVisibility(View.GONE);

        wclvRecommend = (WrapContentListView) findViewById(R.id.kdgame_recommend);

        bScrollView = (BottomScrollView) findViewById(R.id.scrollview);
        bScrollView.smoothScrollTo(0, 0);
        // Asks for the next page when the scroll view reports the bottom. The isLoading check
        // stops a second request while one is still in flight.
        bScrollView.setOnScrollToBottomLintener(new BottomScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                M3GLOG.logI(AKDAttentionFans.class.getName(), "isBottom=" + isBottom, "kdlog");
                if (mGetAttentionReturn == null) {
                    return;
                }
                if (isBottom && !isLoading) {
                    gotoGetAttention(mPagerIndex);
                }
            }
        });

        ivPreLoading = (ImageView) findViewById(R.id.preloading);
        pbLoading = (ProgressBar) findViewById(R.id.loading);
        tvLoading = (TextView) findViewById(R.id.loading_text);

        lilaLoadMore = (LinearLayout) findViewById(R.id.loadmore_layout);
        // A tap on the footer requests the current mPagerIndex. Unlike the scroll listener, it
        // does not check isLoading.
        lilaLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGetAttentionReturn == null) {
                    return;
                }
                gotoGetAttention(mPagerIndex);
            }
        });
    }

    /**
     * Does nothing when there are no rows, so adapterRecommend stays null after an empty first
     * page. Otherwise it builds a new adapter over mGetAttentionReturn.ui itself.
     */
    private void updateView() {
        if (mGetAttentionReturn == null || mGetAttentionReturn.ui == null || mGetAttentionReturn.ui.size() == 0) {
            return;
        }
        // The application context is passed, so the adapter's inflater and toasts use it rather
        // than the activity.
        adapterRecommend = new HlvAdapter(this.getApplicationContext(), mGetAttentionReturn.ui, isShowMyAttention);
        wclvRecommend.setAdapter(adapterRecommend);
        wclvRecommend.setFocusable(false);
    }

    /**
     * Builds the query for one page and starts the request asynchronously. The result comes back
     * later through tcbGetTopics and mHandler.
     */
    private void gotoGetAttention(int pagerIndex) {
        String sop = "";
        if (!isShowMyAttention) {
            // "&sop=my" is added only in fans mode. The follow list sends no sop parameter.
            sop = "&sop=my";
        }

        String uid = "";
        String token = "";
        // Without a logged-in user, uid and token stay empty strings and are still sent.
        if (KDUserManager.loginUser != null) {
            uid = KDUserManager.loginUser.getUid();
            token = KDUserManager.loginUser.getToken();
        }

        // For example, page 2 in fans mode gives
        // "get_fans&appid=10037&sop=my&uid=…&token=…&page=2".
        String mItem = "get_fans" + "&appid=10037" + sop + "&uid=" + uid + "&token=" + token + "&page=" + pagerIndex;

        String url = NetResources.GRAFFITI_BASE_URL + mItem + NetResources.makeRequestParam(this);
        // the token is masked so that it does not end up in the log
        String logUrl = (token != null && token.length() > 0) ? url.replace(token, "***") : url;
        M3GLOG.logI(getClass().getName(), "gotoGetAttention::url=" + logUrl, "kdlog");
        GetJSONDataTask2 task = new GetJSONDataTask2();
        task.setRequestUrl(url);
        // The page number travels as a string flag. The handler compares the result's "flag" to
        // "0" to tell a first load from a load-more.
        task.setFlag(pagerIndex + "");
        task.setTaskCallBack(tcbGetTopics);
        task.start();

        // Set only after the task has started. The result is posted through the handler, so it
        // cannot clear the flag before this line runs.
        isLoading = true;
        // Later pages show the spinner in the footer. Page 0 hides the footer, because the wait
        // dialog covers it.
        if (pagerIndex > 0) {
            onLoading(true);
        } else {
            hideLoadMore();
        }
    }

    private void hideLoadMore() {
        lilaLoadMore.setVisibility(View.GONE);
    }

    /**
     * True from the moment a request starts until the handler processes a result for it. The
     * scroll listener reads it to avoid duplicate requests.
     */
    private boolean isLoading = false;

    /**
     * true is the in-progress state: progress bar and the "more" text. false is the idle state:
     * static image and the "find_more" text. Both make the footer and its text visible.
     */
    private void onLoading(boolean isInCenter) {
        lilaLoadMore.setVisibility(View.VISIBLE);
        tvLoading.setVisibility(View.VISIBLE);
        if (isInCenter) {
            ivPreLoading.setVisibility(View.GONE);
            pbLoading.setVisibility(View.VISIBLE);
            tvLoading.setText(R.string.more);
        } else {
            ivPreLoading.setVisibility(View.VISIBLE);
            pbLoading.setVisibility(View.GONE);
            tvLoading.setText(R.string.find_more);
        }
    }

    /**
     * Called when a later page adds no rows. The footer shows the "load_full" text with neither
     * image nor spinner.
     */
    private void onAllLoaded() {
        lilaLoadMore.setVisibility(View.VISIBLE);
        ivPreLoading.setVisibility(View.GONE);
        pbLoading.setVisibility(View.GONE);
        tvLoading.setText(R.string.load_full);
        // Three seconds later the handler hides the footer text unless
        // totalSize is at least 5.
        mHandler.sendEmptyMessageDelayed(MSG_LOAD_ALL, 3000);
    }

    /**
     * Turns a task result into a handler message with a fixed what, so the result is processed on
     * the main thread.
     */
    private class SimpleTaskCallBack implements TaskCallBack2 {
        private int what = -1;

        public SimpleTaskCallBack(int what) {
            this.what = what;
        }

        @Override
        public void callBackResult(Bundle result) {
            // A null result is dropped, and no message is posted for it.
            if (mHandler != null && result != null) {
                Message msg = new Message();
                msg.what = what;
                msg.setData(result);
                mHandler.sendMessage(msg);
            }
        }

    }

    /**
     * Created while the activity is constructed on the main thread, so every message, including
     * task results, is handled on that thread.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MSG_CANCEL_ATTENTION:
                    M3GLOG.logI(this.getClass().getName(), "MSG_CANCEL_ATTENTION called", "kdlog");
                    break;
                case MSG_ATTENTION:
                    M3GLOG.logI(this.getClass().getName(), "MSG_ATTENTION called", "kdlog");
                    break;
                case MSG_GET_ATTENTION:
                    // The wait dialog is dismissed for every page result, first or later, whether
                    // it parsed or not.
                    wpd.dismiss();
                    if (bundle != null) {
                        bundle.getInt("errcode");
                        String jsonStr = bundle.getString("result");
                        String pageIndex = bundle.getString("flag");
                        // Page "0" replaces all data. Any other flag appends to what is already
                        // held.
                        if (pageIndex.equals("0")) {
                            mGetAttentionReturn = new GetAttentionReturn();
                            // The false argument makes this a fresh parse of the first page. A
                            // parse failure falls through to the network-failure notice.
                            if (mGetAttentionReturn.initFromJSONString(jsonStr, false)) {
                                mAttentionCount = mGetAttentionReturn.ui.size();
                                if (mAttentionCount == 0) {
                                    // The empty notice text depends on the mode: one message for
                                    // the follow list and another for the fans list.
                                    tvNoDataText.setText(isShowMyAttention ? "你还没有关注任何人哦~" : "你还没有粉丝哦~");
                                    showMainView(false);
                                } else {
                                    showMainView(true);
                                }
                                // Advances even when the first page has zero rows. updateView then
                                // returns early, so no adapter is created.
                                mPagerIndex++;
                                updateView();
                            } else {
                                tvNoDataText.setText(getResources().getText(R.string.network_failed_notice_wit));
                                showMainView(false);
                            }
                            isLoading = false;
                            // The footer stays hidden after the first page until a later load
                            // shows it.
                            hideLoadMore();
                        } else {  //Load more
                            isLoading = false;
                            // Row count before the parse. The size comparison below treats a parse
                            // with true as adding to ui: 20 rows before and 20 after means nothing
                            // new, while 20 before and 40 after means a new page.
                            int size = mGetAttentionReturn.ui.size();
                            if (mGetAttentionReturn.initFromJSONString(jsonStr, true)) {
                                if (size == mGetAttentionReturn.ui.size()) {
                                    // Returns here so that onLoading(false) at the end does not
                                    // overwrite the "load_full" footer.
                                    onAllLoaded();
                                    return;
                                } else {
                                    mAttentionCount = mGetAttentionReturn.ui.size();
                                    showMainView(true);
                                    mPagerIndex++;
                                    // The adapter gets the same ui list it already holds.
                                    // notifyDataSetChanged is what redraws the new rows.
                                    adapterRecommend.setList(mGetAttentionReturn.ui);
                                    adapterRecommend.notifyDataSetChanged();
                                }
                            } else {
                                // On a parse failure mPagerIndex does not advance, so the next
                                // bottom scroll or footer tap asks for the same page again.
                                mHandler.sendEmptyMessageDelayed(MSG_LOAD_FAILED, 1500);
                                Toast.makeText(AKDAttentionFans.this, getString(R.string.network_failed_notice_wit), 1500).show();
                            }
                            // Puts the footer back in its idle state after a load-more that added
                            // rows or failed to parse.
                            onLoading(false);
                        }
                    } else {
                        // A missing bundle is shown as the empty notice, and isLoading is cleared
                        // so that loading can be tried again.
                        showMainView(false);
                        isLoading = false;
                    }
                    break;
                case MSG_LOAD_ALL: //加载完所有的数据了
                    if (mGetAttentionReturn != null && mGetAttentionReturn.totalSize >= 5) {
                    } else {
                        // INVISIBLE hides the "load_full" text but keeps the footer's space in the
                        // layout.
                        tvLoading.setVisibility(View.INVISIBLE);
                    }
                    break;
                case MSG_LOAD_FAILED:
                    // Clears isLoading again 1.5 seconds after a failed load-more.
                    isLoading = false;
                    break;
                default:
                    break;
            }
        }
    };


    /** 适配器 */
    private class HlvAdapter extends BaseAdapter {

        /**
         * Row views are built from this context, which in this file is the application context.
         */
        private Context context; // 上下文
        /**
         * Public and held by reference. The activity swaps it through setList, and the follow
         * button writes into its items.
         */
        public List<GetGraffitiReturn.UserSimple> list;

        private LayoutInflater inflater;
        /**
         * These view fields are overwritten by every getView call, so they point at the most
         * recently built row. The click handler looks up the clicked row's views again before
         * changing them.
         */
        private ImageView iv_icon;
        private ImageView iv_sex;
        private TextView tv_title;
        private TextView tv_sign;
        private TextView tv_tips;
        private LinearLayout layout_attention;
        private ImageView iv_attention;
        private TextView tv_attention;
        private ImageView ivTag;
        BSDataBaseOperator dbOp;
        private ImageLoader mImageLoader;
        private ClientServerThread clientServer = null;
        /**
         * A copy of the activity's mode taken at construction. It chooses how the follow button of
         * each row is shown.
         */
        private Boolean isShowMyAttention = true;

        /**
         * The list is stored as given, not copied. The database operator and image loader are set
         * up once per adapter.
         */
        public HlvAdapter(Context context, List<GetGraffitiReturn.UserSimple> list, Boolean isShowMyAttention) {
            super();
            this.isShowMyAttention = isShowMyAttention;
            this.context = context;
            this.list = list;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dbOp = new BSDataBaseOperator(this.context);
            mImageLoader = ImageLoader.getInstance();
        }

        public void setList(List<GetGraffitiReturn.UserSimple> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh row on every call and never reuses convertView. The position is stored
         * as the row's tag so the click handler can find the item.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GetGraffitiReturn.UserSimple bean = list.get(position);
            View view = inflater.inflate(R.layout.kdattention_fans_item, null);
            view.setTag(position);
            iv_icon = (ImageView) view.findViewById(com.umeng.umcrash.R.id.icon);
            ivTag = (ImageView) view.findViewById(R.id.iv_chenghao_tag);
            iv_sex = (ImageView) view.findViewById(R.id.kdattention_fan_sex);
            tv_title = (TextView) view.findViewById(com.umeng.umcrash.R.id.title);
            tv_sign = (TextView) view.findViewById(R.id.sign);
            tv_tips = (TextView) view.findViewById(R.id.tips);
            iv_attention = (ImageView) view.findViewById(R.id.kdattention_guanzhu_iv);
            tv_attention = (TextView) view.findViewById(R.id.kdattention_guanzhu_tv);
            layout_attention = (LinearLayout) view.findViewById(R.id.kdattention_btn_ll);

            // A blank or whitespace-only icon URL falls back to a built-in drawable URI.
            if (bean.icon != null && bean.icon.trim().length() > 0) {
                mImageLoader.displayImage(bean.icon, iv_icon, KDApplication.dioCircleAvatarOptions);
            } else {
                mImageLoader.displayImage("drawable://2131231228", iv_icon, KDApplication.dioCircleAvatarOptions);
            }

            // Only sex == 1 gets the boy icon. Every other value, including 0, gets the girl icon.
            if (bean.sex == 1) {
                iv_sex.setImageResource(R.drawable.ic_boy);
            } else {
                iv_sex.setImageResource(R.drawable.ic_girl);
            }

            // A blank nickname falls back to showing the uid.
            if (bean.nick != null && bean.nick.trim().length() > 0) {
                tv_title.setText(bean.nick);
            } else {
                tv_title.setText(bean.uid);
            }

            // The sign is only made visible when it is non-empty. Otherwise the row keeps its
            // layout default.
            if (bean.sign != null && bean.sign.length() > 0) {
                tv_sign.setVisibility(View.VISIBLE);
                tv_sign.setText(bean.sign);
            }
            // Follow list: the button area appears only for mutual relations, and then only as a
            // label. Fans list: the area is always shown, as a mutual label or as a clickable
            // follow button.
            if (isShowMyAttention) {
                if (bean.at == DhKdMessenger.KDRelationType.TYPE_ATTENTION_AND_FANS.getNumber()) {
                    layout_attention.setVisibility(View.VISIBLE);
                    tv_attention.setText("互相关注");
                    tv_attention.setTextColor(context.getResources().getColor(R.color.friend_list_sub_name_color));
                    iv_attention.setBackgroundResource(R.drawable.ic_huxiangguanzhu);
                } else {
                    layout_attention.setVisibility(View.GONE);
                }
            } else {
                layout_attention.setVisibility(View.VISIBLE);
                if (bean.at == DhKdMessenger.KDRelationType.TYPE_ATTENTION_AND_FANS.getNumber()) {
                    tv_attention.setText("互相关注");
                    tv_attention.setTextColor(context.getResources().getColor(R.color.friend_list_sub_name_color));
                    iv_attention.setBackgroundResource(R.drawable.ic_huxiangguanzhu);
                } else {
                    tv_attention.setText("关注TA");
                    tv_attention.setTextColor(context.getResources().getColor(R.color.friend_list_red_name_color));
                    iv_attention.setBackgroundResource(R.drawable.ic_jiaguanzhu);
                    // The row view is stored on the button, so a click can reach both the row's
                    // views and, through the row's tag, its position.
                    layout_attention.setTag(view);
                    layout_attention.setOnClickListener(onItemClickListener);
                }
            }
            // A positive type loads a title tag image from ChengHaoUrl plus the type and ".png",
            // for example type 3 gives ChengHaoUrl + "3.png". Zero or negative hides the tag.
            if (bean.type > 0) {
                ivTag.setVisibility(View.VISIBLE);
                String url = NetResources.ChengHaoUrl + bean.type + ".png";
                mImageLoader.displayImage(url, ivTag);
            } else {
                ivTag.setVisibility(View.GONE);
            }

            // The shared listener opens the profile only when the clicked view's id is
            // kdattention_fans_item_layout.
            view.setOnClickListener(onItemClickListener);
            return view;
        }

        /**
         * Shows a centred custom toast with the success icon and one line of text. The second
         * message line is hidden.
         */
        public void showToastResult(String result) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.toast_show_message, null);
            ImageView toastImg = (ImageView) view.findViewById(R.id.toast_img);
            TextView toastMessage1 = (TextView) view.findViewById(R.id.toast_message1);
            TextView toastMessage2 = (TextView) view.findViewById(R.id.toast_message2);
            toastImg.setBackgroundResource(R.drawable.ic_guanzhuchenggong);
            toastMessage1.setText(result);
            toastMessage2.setVisibility(View.GONE);
            Toast toast = new Toast(context);
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
        }

        /**
         * One listener serves both row clicks and follow-button clicks and dispatches on the
         * clicked view's id.
         */
        private View.OnClickListener onItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.kdattention_fans_item_layout:
                        // The position comes from the row's tag. A missing list or an out-of-range
                        // position ends the click without action.
                        int pos = (Integer) v.getTag();

                        if (list == null || pos >= list.size())
                            return;
                        GetGraffitiReturn.UserSimple us = list.get(pos);
                        if (us == null)
                            return;

                        // The user is looked up in the local database. Either way the profile
                        // screen gets a uid: the cached user's uid, or the list item's uid.
                        User u = dbOp.getUserById(us.uid);
                        Intent intent = new Intent(AKDAttentionFans.this, UserInfoActivity.class);
                        // SINGLE_TOP reuses a profile screen that is already at the top instead of
                        // stacking another.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        if (null != u) {
                            Bundle data = new Bundle();
                            data.putString("user_id", u.getUid());

                            intent.putExtras(data);
                        } else {
                            Bundle data = new Bundle();
                            data.putString("user_id", us.uid);
                            intent.putExtras(data);
                        }
                        startActivity(intent);
                        break;
                    case R.id.kdattention_btn_ll:
                        // The button's tag is its row view, and the row's tag is the position set
                        // in getView.
                        View view = (View) v.getTag();
                        if (view == null) {
                            return;
                        }
                        int position = (Integer) view.getTag();
                        GetGraffitiReturn.UserSimple usItem = null;
                        if (position <= list.size()) {
                            usItem = list.get(position);
                        }
                        if (usItem == null) {
                            return;
                        }
                        // The client thread is fetched lazily on the first follow tap and kept for
                        // later taps.
                        if (clientServer == null) {
                            clientServer = M3GService.getCsThread();
                        }
                        String key = usItem.uid;
                        // An empty uid or no client thread ends with a failure toast, and no
                        // request is sent.
                        if ("".equals(key) || (clientServer == null)) {
                            Toast.makeText(context, "操作失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 5 is the value written below after a successful follow, so a second tap
                        // on an already-followed row does nothing.
                        if (list.get(position).at == 5) {
                            return;
                        }

                        // The follow call returns its success as a boolean on this thread. On
                        // success the item is marked and this row's views are updated in place
                        // without notifyDataSetChanged.
                        if (true == clientServer.attentionUser(key)) {
                            list.get(position).at = 5;
                            showToastResult("关注成功");
                            // The views are looked up again from the clicked row, because the
                            // adapter's view fields may point at a different row.
                            layout_attention = (LinearLayout) view.findViewById(R.id.kdattention_btn_ll);
                            layout_attention.setVisibility(View.VISIBLE);
                            iv_attention = (ImageView) view.findViewById(R.id.kdattention_guanzhu_iv);
                            tv_attention = (TextView) view.findViewById(R.id.kdattention_guanzhu_tv);
                            tv_attention.setText("互相关注");
                            tv_attention.setTextColor(context.getResources().getColor(R.color.friend_list_sub_name_color));
                            iv_attention.setBackgroundResource(R.drawable.ic_huxiangguanzhu);
                        } else {
                            Toast.makeText(context, "关注失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

}
