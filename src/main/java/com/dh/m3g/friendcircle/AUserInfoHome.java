/*
 * Shows a user's profile: a list whose two header rows hold the avatar, background and nick, plus
 * four tab pages for personal info, athletics (radar chart, paged race list), map progress and a
 * hero, treasure and armour record. onCreate binds views, resolves the target uid from the intent
 * or the logged-in user and asks the chat connection for that user; the EventBus answer reaches
 * the handler, which builds mUser and runs initViewData. That starts the album request and HTTP
 * tasks whose worker-thread callbacks post results back to the same handler. Flags set there
 * decide which panels show and whether more race pages load.
 */
package com.dh.m3g.friendcircle;

import SystemBarTintManager.SwipeBackActivity;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.kd.messenger.DhKdMessenger.KDRelationType;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.event.EventUserInfo;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.m3g.client.ClientData;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.ImageSize;
import com.dh.m3g.common.KDM3GBaseInfo;
import com.dh.m3g.common.KDM3GRaceList;
import com.dh.m3g.common.KDM3GRaceListInfo;
import com.dh.m3g.common.KDM3GRecordInfo;
import com.dh.m3g.common.ParamCode;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.control.GlideImageLoader;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.control.RadarChartView;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.dialog.SetFriendRemarkNameDialog;
import com.dh.m3g.dialog.SetFriendRemarkNameDialog.SetRemarkDialogListener;
import com.dh.m3g.gallery.ImagePagerActivity;
import com.dh.m3g.graffiti.GraffitiListAdapter;
import com.dh.m3g.graffiti.MyDynamicActivity;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.interfaces.OnAvatarSetterListener;
import com.dh.m3g.interfaces.OnZoneBgSetterListener;
import com.dh.m3g.login.LoginWebService;
import com.dh.m3g.mengsanguoolex.AChatActivity;
import com.dh.m3g.mengsanguoolex.ASayHelloActivity;
import com.dh.m3g.mengsanguoolex.ActivityHook;
import com.dh.m3g.mengsanguoolex.DefendListActivity;
import com.dh.m3g.mengsanguoolex.InfoEntity;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.mengsanguoolex.MainFrameActivity;
import com.dh.m3g.mengsanguoolex.RecordSLZItemListActivity;
import com.dh.m3g.mengsanguoolex.ShowGifAnimationActivity;
import com.dh.m3g.mengsanguoolex.UsedHeroActivity;
import com.dh.m3g.mengsanguoolex.UserinfoAdapter;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.M3GNoticeUtil;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.PostJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.tjl.store.utils.NumberCovertUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.util.AlertDialogUtil;
import com.dh.m3g.util.GetImageFromAssert;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.MyToast;
import com.dh.m3g.util.PinyinUtil;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人空间界面
 */
public class AUserInfoHome extends SwipeBackActivity {
    private static String TAG = "AUserInfoHome";

    private static final int MAX_SHEN_BIN = 125000;
    /**
     * Message codes read by handleMessage. Query results and album data arrive from onEvent;
     * MSG_1, MSG_2, MSG_6 and MSG_UPDATE_ME_RECORD_GAME come from HTTP task callbacks;
     * PROGRESSBAR_LOADING comes from mRunnable; MSG_3 comes from the clear-chat confirmation. The
     * handler is registered with ManageHandler under this class name, which lets messages such as
     * MSG_7 and MSG_8 be posted to it with a "url" bundle.
     */
    public static final int MSG_QUERY_USER_INFO_BY_UID_NOINFO = 11;
    public static final int MSG_QUERY_USER_INFO_BY_UID = 9;
    public static final int MSG_ATTENTION_FROM_CHAT = 10;
    public static final int MSG_4 = 4; //获取远程用户相册及背景信息
    public static final int MSG_3 = 3; //清除聊天记录
    public static final int MSG_41 = 41; //获取远程用户相册及背景信息
    public static final int MSG_5 = 5;
    public static final int MSG_6 = 6; //游戏昵称及大区信息获取
    public static final int MSG_1 = 1; //游戏基础信息获取
    public static final int MSG_2 = 2; //游戏比赛信息获取
    public static final int MSG_0 = 0;
    public static final int MSG_7 = 7;// 从相册中选择了一张图片
    public static final int MSG_8 = 8; //更换头像
    public static final int MSG_UPDATE_ME_RECORD_GAME = 13;
    public static final int PROGRESSBAR_LOADING = 12;//圆形progressbar加载进度
    /**
     * Background URL saved in preferences for the shown uid and read in initViewData. Fresh URLs
     * from MSG_4 and MSG_41 are compared with it, so an unchanged background is neither reloaded
     * nor saved again.
     */
    private String mLocalZoomBgUrl;

    private NoScrollListView gvAthletics;

    private TextView nickMain;
    private TextView idMain;
    private ImageView ivTagMain;
    /**
     * First page of race records, kept when MSG_2 handles page 0; later pages are appended to the
     * adapter's own list instead.
     */
    private List<KDM3GRaceListInfo> raceListStr;
    /**
     * The five map progress bars on the level page, filled in initTopView. Index i here matches
     * index i of fbProList and of the float array that mRunnable sends.
     */
    private ProgressBar[] proList = new ProgressBar[5];

    private ProgressBar fbProPB1;
    private ProgressBar fbProPB2;
    private ProgressBar fbProPB3;
    private ProgressBar fbProPB4;
    private ProgressBar fbProPB5;
    /**
     * Target percentage for each map bar, written by initHomeUserinfo. mRunnable animates each bar
     * from zero up to this value; an entry of zero leaves its bar untouched.
     */
    private float[] fbProList = { 0, 0, 0, 0, 0 };

    private LayoutInflater mInflater;

    /**
     * Set to true in initViewData when the shown user's type is 4 and the user is not the
     * logged-in user.
     */
    private boolean isNeed2HideTopRightBtn4MoreMenu = false;

    private GetImageFromAssert gifa;
    private PostJSONDataTask pTask;
    private String postData;
    /**
     * Created in initTopView, so it is null until then; every database read and write on this
     * screen goes through it.
     */
    private BSDataBaseOperator dbOperator = null;
    /**
     * Waiting dialog shown while the user query is in flight. MSG_QUERY_USER_INFO_BY_UID and the
     * no-info message dismiss it; cancelling it finishes the screen.
     */
    private M3GWaitingProgressDialog wpd;
    private M3GImageLoader mImageLoader;
    /**
     * Chat connection thread taken from M3GService. It can be null, in which case initTopView
     * posts the no-info message and the screen closes.
     */
    private ClientServerThread clientServer;
    private int mScreenWidth;
    /**
     * More-operations popup. Every dismiss also sets this to null, so onResume and each listener
     * check for null before touching it.
     */
    private PopupWindow mMoreOpWindow;
    boolean isBtnRightPressed;

    /**
     * 用户实体对象
     */
    private User mUser = null;

    /**
     * 设置备注名提醒
     */
    private ImageView remarkNoticeIV;
    private RelativeLayout remarkNoticeRL;
    /**
     * Allows the one-time remark tip. initDataAndView clears it when the "friend_remark_new"
     * notice value is already 1, and ShowRemarkNotice clears it and writes that value.
     */
    private boolean showFirstRemarkNotice = true;

    /**
     * 图片显示组件
     */

    private DisplayImageOptions fcOptions;
    private ImageLoader imageLoader;

    private DisplayImageOptions fightFcOptions;
    ImageLoaderConfiguration ilcFightConfig = null;
    /**
     * 顶部和底部布局组件
     */
    private ImageView ivBack;

    private RelativeLayout iimmersionTop;
    /**
     * True only after setKitkatTopBar has run on API 19 and above. iimmersionTop is bound only
     * there, so the scroll listener tests this flag before using it.
     */
    private Boolean isIimmersionTop = false;
    private ImageView btnTopRight;
    private ImageView btnTopRightInTop;
    private LinearLayout btnAttention;
    private LinearLayout lilaSendBtnOutter;

    /**
     * 上部区域组件
     */
    private RelativeLayout mTitleBarHovering;
    private RelativeLayout mTitleBarHoveringBG;
    private LinearLayout topbarRadiogroupll;
    /**
     * The four tab pages inside the second header view. setHomePage keeps exactly one of them
     * visible.
     */
    private View mHomePageOne;
    private View mHomePageTwo;
    private View mHomePageThree;
    private View mHomePageFour;

    /**
     * Tab labels in the floating top bar that appears once the header scrolls away. The unsuffixed
     * labels below sit inside the list header; setHomePage recolours both sets so they always
     * agree.
     */
    private TextView mHomeRadioOne1;
    private TextView mHomeRadioTwo1;
    private TextView mHomeRadioThree1;
    private TextView mHomeRadioFour1;
    private TextView mHomeRadioOne;
    private TextView mHomeRadioTwo;
    private TextView mHomeRadioThree;
    private TextView mHomeRadioFour;

    private RadarChartView mRadarChartView1;

    private M3GListView userInfoM3gListView;
    private ImageView ivBg;
    private ImageView ivBgClick;
    /**
     * 属性标签
     */
    private ImageView ivTag;
    private ImageView ivAvatar;
    private ImageView ivSex;

    /**
     * 首屏用户信息
     */
    private TextView tvNickName;// 昵称
    private TextView tvRemark;// 备注名
    /**
     * The three album thumbnails. Each is filled from the matching entry of images, or made
     * INVISIBLE so the row keeps its width.
     */
    private ImageView[] ivImages = new ImageView[3];
    private TextView tvRelation;// 关系
    private TextView tvAddress;// 地址
    private TextView tvSign;// 签名
    private TextView tvTips;// 打赏
    private LinearLayout userinfoTipsLL;
    private TextView tvTipsFans;
    private LinearLayout userinfoFansLL;
    private LinearLayout lilaImage;
    private LinearLayout tvNickNameLL;// 备注名布局

    private LinearLayout llDefend;

    /**
     * Last parsed record. Because the field is static, it is shared by every instance of this
     * screen and outlives it. SLZOnClick reads it to build detail links, and resetRecordToNull
     * sets it back to null.
     */
    public static KDM3GRecordInfo recordInfo = null;
    private TextView recordClothesNums;//个人（好友）水晶袋＝服装
    private TextView recordTreasureNums;//个人（好友）水晶袋＝镇服之宝
    private TextView recordArmourNums;//个人（好友）水晶袋＝战甲
    private TextView recordEquipNum;//个人（好友）水晶袋＝总战力
    private ImageView recordImg;//个人（好友）水晶袋＝称号图标
    private TextView recordNick;//个人（好友）水晶袋＝称号
    private TextView recordLevel;//个人（好友）水晶袋＝装备等级
    private ImageView recordShare;//个人（好友）水晶袋＝分享
    private ImageView recordClothesMore;//个人（好友）水晶袋＝服装更多
    private ImageView recordTreasureMore;//个人（好友）水晶袋＝镇服之宝更多
    private ImageView recordArmourMore;//个人（好友）水晶袋＝战甲更多
    private RelativeLayout recordClothesMoreRL;//个人（好友）水晶袋＝服装随机按钮
    private RelativeLayout recordTreasureMoreRL;//个人（好友）水晶袋＝镇服之宝随机按钮
    private RelativeLayout recordArmourMoreRL;//个人（好友）水晶袋＝战甲随机按钮
    private LinearLayout recordClothesLL;//个人（好友）水晶袋＝服装列表
    private LinearLayout recordTreasureLL;//个人（好友）水晶袋＝镇服之宝列表
    private LinearLayout recordArmourLL;//个人（好友）水晶袋＝战甲列表
    /**
     * Tap handler for record icons. The view tag is the icon's index in recordImages: 0–4 are
     * heroes, 5–9 treasures (SLSCCountList) and 10–14 armour (SLDCountList). For example, tag 12
     * takes the armour branch, becomes index 2 and opens the third armour entry. Taps do nothing
     * while recordInfo is null.
     */
    private View.OnClickListener SLZOnClick = new View.OnClickListener() {
        private Intent intent;

        @Override public void onClick(View v) {
            if (recordInfo != null) {
                int i = (Integer) v.getTag();
                String content = "", title = "";
                // Hero icons use their tag directly as the list index.
                if (i <= 4) {
                    if (recordInfo.SLHeroCountList == null
                            || recordInfo.SLHeroCountList.size() == 0 || i > recordInfo.SLHeroCountList.size()) {
                        return;
                    }
                    // The detail link carries the chosen entry's Id and Icon as query parameters
                    // of the same H5 page; only the title differs by category.
                    content = "http://app.example/h5/msdata/slz/index.html?" + "id="
                            + recordInfo.SLHeroCountList.get(i).Id + "&" + "icon="
                            + recordInfo.SLHeroCountList.get(i).Icon;
                    title = "英雄详情";
                } else if (i > 9) {
                    i -= 10;
                    if (recordInfo.SLDCountList == null
                            || recordInfo.SLDCountList.size() == 0 || i >= recordInfo.SLDCountList.size()) {
                        return;
                    }
                    content = "http://app.example/h5/msdata/slz/index.html?" + "id="
                            + recordInfo.SLDCountList.get(i).Id + "&" + "icon="
                            + recordInfo.SLDCountList.get(i).Icon;
                    title = "防具详情";
                } else {
                    // The remaining tags, 5 to 9, are treasures; subtracting 5 turns them into an
                    // index into SLSCCountList.
                    i -= 5;
                    if (recordInfo.SLSCCountList == null
                            || recordInfo.SLSCCountList.size() == 0 || i > recordInfo.SLSCCountList.size()) {
                        return;
                    }
                    content = "http://app.example/h5/msdata/slz/index.html?" + "id="
                            + recordInfo.SLSCCountList.get(i).Id + "&" + "icon="
                            + recordInfo.SLSCCountList.get(i).Icon;
                    title = "秘宝详情";
                }

                if (content.length() > 0) {
                    // Opens the link in InformationWebView, passing the title, the link and a
                    // "noShare" extra.
                    intent = new Intent(AUserInfoHome.this, InformationWebView.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("link", content);
                    bundle.putString("noShare", "noShare");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    };
    /**
     * Icon view ids in three rows of five: clothes, treasure, armour. updateRecordView reads the
     * rows at offsets 0, 5 and 10, and setRecordImage stores the same index as the click tag.
     */
    private int[] recordImages = {
            R.id.userinfo_record_clothes_iv1, R.id.userinfo_record_clothes_iv2,
            R.id.userinfo_record_clothes_iv3, R.id.userinfo_record_clothes_iv4,
            R.id.userinfo_record_clothes_iv5, R.id.userinfo_record_treasure_iv1,
            R.id.userinfo_record_treasure_iv2, R.id.userinfo_record_treasure_iv3,
            R.id.userinfo_record_treasure_iv4, R.id.userinfo_record_treasure_iv5,
            R.id.userinfo_record_armour_iv1, R.id.userinfo_record_armour_iv2,
            R.id.userinfo_record_armour_iv3, R.id.userinfo_record_armour_iv4,
            R.id.userinfo_record_armour_iv5
    };

    /**
     * 用户相关数据
     */
    private View viewOneItem, viewTwoItem;
    private String mLv = null, mNickArea = null;
    /**
     * Set to true when mUser was read from the local database rather than from the intent extras.
     */
    private boolean getInfoFromLocal = false;
    private OnAvatarSetterListener mOnAvatarSetterListener = null;
    private OnZoneBgSetterListener mZoneBgSetterListener = null;
    private List<String> test = new ArrayList<String>();
    /**
     * Created at field initialisation on the main thread, so handleMessage runs on the UI thread.
     * All worker-thread callbacks and EventBus answers post here, which keeps every view change in
     * one place.
     */
    private Handler handler = new Handler() {
        // Race list adapter kept across MSG_2 messages. It is created for page 0 and reused, so
        // later pages can append to its list.
        private MyGridAdapter mg;

        /**
         * 描述:消息处理机制
         */
        @Override public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String result = null;
            switch (msg.what) {
                // The user record from the chat connection replaces any user taken from the intent
                // or the database. initViewData then fills the views and starts every follow-up
                // request. It runs again for each matching answer that arrives.
                case MSG_QUERY_USER_INFO_BY_UID:
                    wpd.dismiss();
                    if (bundle != null) {
                        mUser = new User(bundle);
                        initViewData();
                    }
                    break;
                case MSG_ATTENTION_FROM_CHAT:
                    // Applies only when the uid in the bundle is the shown user, and then does the
                    // same work as a successful tap on the attention button.
                    if (mUser == null || mUid == null || bundle == null
                            || !bundle.containsKey("uid")) {
                        break;
                    }
                    String uid = bundle.getString("uid");
                    if (uid == null || !uid.equals(mUid)) {
                        break;
                    }
                    mUser.setRelationship(KDRelationType.TYPE_ATTENTION.getNumber());
                    // The local row is rewritten only for friends, and only when a login user
                    // exists to own it.
                    if (isFriend && UserManager.loginUser != null) {
                        dbOperator.saveUser(UserManager.loginUser.getUid(), mUser);
                    }
                    tvRelation.setText(mUser.getRelationshipName());
                    isAttention = true;
                    btnAttention.setVisibility(View.GONE);
                    break;
                case MSG_QUERY_USER_INFO_BY_UID_NOINFO:
                    try {
                        // Waits one second on the UI thread before the toast, then dismisses the
                        // dialog and closes the screen because there is nothing to show.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(AUserInfoHome.this, "未找到该用户信息！",
                            Toast.LENGTH_SHORT).show();
                    wpd.dismiss();
                    finish();
                    break;
                case MSG_1://基本信息
                    // Base game data. isNoBaseInfo is cleared first. A "result" key holding null
                    // only stops the list indicators and leaves the flag cleared; a missing key
                    // leaves result null, so the else branch below marks the data as absent.
                    isNoBaseInfo = false;
                    if (bundle.containsKey("result")) {
                        result = bundle.getString("result");
                        if (result == null) {
                            userInfoM3gListView.stopRefresh();
                            userInfoM3gListView.stopLoadMore();
                            break;
                        }
                    }

                    M3GLOG.logE(getClass().getName(), "result=" + result, "dev2");

                    KDM3GBaseInfo mKDM3GBaseInfo = new KDM3GBaseInfo();
                    if (result != null && mKDM3GBaseInfo.initDataFromJson(result)) {
                        try {
                            // Has its own try block, so a parse error in the hidden tab data does
                            // not stop the radar chart below from being filled.
                            initHomeUserinfo(mKDM3GBaseInfo);
                        } catch (Exception e) {
                            M3GLOG.logE(getClass().getName(), "右上侧隐藏页卡信息解析失败!");
                        }

                        try {
                            int k = mKDM3GBaseInfo.getKillability();
                            int a = mKDM3GBaseInfo.getAuxability();
                            int s = mKDM3GBaseInfo.getSportability();
                            int p = mKDM3GBaseInfo.getPushability();
                            int t = mKDM3GBaseInfo.getTeamability();
                            // Radar axes in the order kill, team, push, sport, aux. titleOne is
                            // filled in the same order, so each title labels the value at the same
                            // index.
                            int[] data = new int[5];
                            data[0] = k;
                            data[1] = t;
                            data[2] = p;
                            data[3] = s;
                            data[4] = a;
                            String[] titleOne = new String[5];
                            titleOne[0] = mKDM3GBaseInfo.getTitlekName();
                            titleOne[1] = mKDM3GBaseInfo.getTitletName();
                            titleOne[2] = mKDM3GBaseInfo.getTitlepName();
                            titleOne[3] = mKDM3GBaseInfo.getTitleeName();
                            titleOne[4] = mKDM3GBaseInfo.getTitleaName();
                            mRadarChartView1.setTitles(titleOne);
                            mRadarChartView1.setDatas(data);
                            TextView tvGQBaseNum =
                                    (TextView) mHomePageTwo.findViewById(R.id.dream3_athletics_gridview_nums);
                            // The overall figure is the title text followed by the comprehensive
                            // percentage. For example, a title "X" with 85 gives "X85%".
                            tvGQBaseNum.setText(mKDM3GBaseInfo.getTitlecName()
                                    + mKDM3GBaseInfo.getComprehensive() + "%");
                        } catch (Exception e) {
                            M3GLOG.logE(getClass().getName(), "竞技页卡雷达图数据解析失败!");
                        }
                    } else {
                        isNoBaseInfo = true;
                        noBaseInfo = true;
                    }
                    // The athletics panels are not redrawn here. updateAthleticsView picks up
                    // isNoBaseInfo on the next MSG_2 or the next tap on the athletics tab.
                    userInfoM3gListView.stopRefresh();
                    break;
                case MSG_2:
                    // A page of race records. isNoRaceInfo is reset for every page. A null result
                    // clears isLoading, so another page can be requested later.
                    isNoRaceInfo = false;
                    if (bundle.containsKey("result")) {
                        result = bundle.getString("result");
                        if (result == null) {
                            isLoading = false;
                            userInfoM3gListView.stopRefresh();
                            userInfoM3gListView.stopLoadMore();
                            break;
                        }
                    }
                    M3GLOG.logD(getClass().getName(), "游戏比赛json.result=" + result);

                    KDM3GRaceList mKDM3GRaceList = new KDM3GRaceList();
                    if (mKDM3GRaceList.initDataFromJSONString(result)
                            && mKDM3GRaceList.getList() != null && gvAthletics != null) {
                        List<KDM3GRaceListInfo> mtempList = mKDM3GRaceList.getList();
                        // Page 0 builds a fresh adapter and click listener; later pages append to
                        // the same list. For example, page 0 brings 10 rows, page 1 adds 10 more
                        // for 20, and mPageIndex ends at 2.
                        if (mPageIndex == 0) {
                            mg = new MyGridAdapter(AUserInfoHome.this);
                            mg.setList(mtempList);
                            raceListStr = mtempList;
                            gvAthletics.setAdapter(mg);
                            gvAthletics.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Bundle bundle = new Bundle();
                                    // The item is read from the adapter at click time, so rows
                                    // appended by later pages open the right race.
                                    bundle.putString("RaceID", ((MyGridAdapter) gvAthletics.getAdapter()).getList().get(position).getRaceID());
                                    bundle.putString("PlayerID", ((MyGridAdapter) gvAthletics.getAdapter()).getList().get(position).getPlayerID());
                                    Intent intent = new Intent(AUserInfoHome.this, FightDetailsActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    openPageAnim();
                                }
                            });
                        } else {
                            mg.getList().addAll(mtempList);
                            mg.notifyDataSetChanged();
                        }

                        // mPageIndex advances only after a successful page, and loadMoreRaceInfo
                        // sends it as the "page" value, so a failed page is asked for again.
                        mPageIndex++;
                    } else {
                        // A failure on page 0 means the user has no races, so the list is hidden.
                        // On any page the failure sets noMoreDRaceInfo, and nothing in this class
                        // clears it again, so loadMoreRaceInfo stops requesting.
                        if (mPageIndex == 0) {
                            isNoRaceInfo = true;
                            lilaAthleticsRaceInfo.setVisibility(View.GONE);
                            noMoreDRaceInfo = true;
                        }
                        noMoreDRaceInfo = true;
                        M3GLOG.logW(getClass().getName(),
                                "mKDM3GRaceList.initDataFromJSONString retutn false!");
                    }
                    // The panels are redrawn and isLoading is cleared after every page, whether it
                    // succeeded or not.
                    updateAthleticsView();
                    isLoading = false;
                    userInfoM3gListView.stopRefresh();
                    userInfoM3gListView.stopLoadMore();
                    break;
                case MSG_3:
                    // Posted by the clear-chat confirmation in the more menu. The chat rows for
                    // the shown user are deleted between showing and dismissing the waiting
                    // dialog.
                    wpd.show(false, false);
                    clearChatMsg();
                    wpd.dismiss();
                    Toast.makeText(AUserInfoHome.this, "聊天记录清除成功！",
                            Toast.LENGTH_LONG).show();
                    break;
                case MSG_4:
                    // Album JSON path. initImgUrlsFromJSONString appends to images and sets
                    // imageUrl; the background is reloaded only when it differs from the cached
                    // URL.
                    String jsonStr = bundle.getString("result");
                    M3GLOG.logD(getClass().getName(), "MSG_4 RET_USER_ALBUM result=" + jsonStr);
                    if (initImgUrlsFromJSONString(jsonStr)) {
                        if (imageUrl != null
                                && imageUrl.length() > 0
                                && (mLocalZoomBgUrl == null || !mLocalZoomBgUrl.equals(imageUrl))) {
                            mImageLoader.loadZoomBg(imageUrl, ivBg);
                        }
                        // Fills up to three thumbnails. Missing or empty URLs turn the slot
                        // INVISIBLE, which keeps its layout space.
                        for (int i = 0; i < 3; i++) {
                            if (i < images.size() && images.get(i) != null
                                    && !images.get(i).equals("")) {
                                ImageLoader.getInstance().displayImage(images.get(i), ivImages[i],
                                        KDApplication.dioFriendcircleOptions);
                                ivImages[i].setVisibility(View.VISIBLE);
                            } else {
                                ivImages[i].setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                    break;
                case MSG_5:
                    // Only ends the loading state; no data is read from the bundle.
                    isLoading = false;
                    userInfoM3gListView.stopRefresh();
                    userInfoM3gListView.stopLoadMore();
                    break;
                case MSG_6:
                    // Game nick lookup. isNoBaseInfo is set to true and cleared only when the
                    // "data" array has at least one entry. MSG_1 also writes this flag, so the
                    // value left is from whichever message was handled last.
                    String result3 = bundle.getString("result");
                    M3GLOG.logD(getClass().getName(), "MSG_6 result=" + result3, "dev2");

                    try {
                        JSONObject user = new JSONObject(result3);
                        String userName = "";

                        isNoBaseInfo = true;

                        if (user.has("code")) {
                            // Only the presence of "code" is checked; its value does not steer any
                            // branch.
                            user.getInt("code");
                            if (user.has("data")) {
                                JSONArray jArrayServer1 = user.getJSONArray("data");
                                if (jArrayServer1 != null && jArrayServer1.length() > 0) {
                                    isNoBaseInfo = false;

                                    JSONObject currentServer = jArrayServer1.getJSONObject(0);
                                    // char_name holds Base64 text. The decoded bytes are read as
                                    // GBK to produce the nick.
                                    byte[] nicks = currentServer.getString("char_name").getBytes();
                                    userName = new String(Base64.decode(nicks, 0, nicks.length, Base64.DEFAULT), "GBK");

                                    if (userName != null && userName.length() > 0) {
                                        // Uses only the first server entry, paired with the shown
                                        // user's area id.
                                        initJJGQNickArea(userName, mUser.getAreaId());
                                    } else {
                                        M3GLOG.logI(getClass().getName(), "MSG_ME_UPDATE_MYSELF_INFO.该大区未创建游戏角色", "dev1");
                                    }
                                }
                            }
                        }

                        userInfoM3gListView.stopRefresh();

                    } catch (Exception e1) {
                        userInfoM3gListView.stopRefresh();
                        M3GLOG.logE(getClass().getName(), e1.toString(), "dev2");
                    }
                    break;
                case MSG_7:// 从相册获取了一张图片
                    // A background image URL; blank URLs are ignored.
                    if (bundle != null && bundle.containsKey("url")) {
                        String url = bundle.getString("url");
                        if (url != null && url.trim().length() > 0) {
                            mImageLoader.loadZoomBg(url, ivBg);
                        }
                    }
                    break;
                case MSG_8://成功更换头像
                    // New avatar URL. If the bundle also has the local upload path,
                    // mImageLoader.copyFile gets that path and the URL first. Both the global
                    // UserManager.user and mUser then take the URL, so this case assumes the
                    // screen shows the logged-in user.
                    if (bundle != null && bundle.containsKey("url")) {
                        String url = bundle.getString("url");
                        if (url != null && url.trim().length() > 0) {
                            if (bundle.containsKey("upFilePath")) {
                                String upFilePath = bundle.getString("upFilePath");
                                mImageLoader.copyFile(upFilePath, url);
                            }

                            UserManager.user.setAvatar(url);
                            mUser.setAvatar(url);
                            ImageLoader.getInstance().displayImage(url, ivAvatar,
                                    KDApplication.dioCircleAvatarOptions);
                        }
                    }
                    break;
                case PROGRESSBAR_LOADING:
                    // One animation frame from mRunnable. Entries of zero or below are skipped, so
                    // bars without a rate keep the zero that setHomePage gave them.
                    if (bundle != null && bundle.containsKey("result")) {
                        float[] mFbProList = bundle.getFloatArray("result");
                        for (int i = 0; i < 5; i++) {
                            if (mFbProList[i] <= 0) {
                                continue;
                            }
                            proList[i].setProgress((int) mFbProList[i]);
                        }
                    }
                    break;
                case MSG_UPDATE_ME_RECORD_GAME:
                    // An empty result resets the record page to its default look. Otherwise the
                    // JSON is parsed into the static recordInfo, and the views are updated only if
                    // parsing succeeds. Nothing is parsed while UserManager.user is null.
                    String resultStr = bundle.getString("result");
                    M3GLOG.logI(getClass().getName(), "MSG_UPDATE_ME_RECORD_GAME.result="
                            + resultStr, "dev1");
                    if (resultStr == null || resultStr.length() == 0) {
                        resetRecordToNull();
                    } else {
                        if (UserManager.user != null) {
                            recordInfo = new KDM3GRecordInfo();
                            if (recordInfo.initDataFromJson(resultStr)) {
                                updateRecordView(recordInfo);
                            }
                        }
                    }
                    break;
                case MSG_41://获取远程用户相册及背景信息
                    // Album, counts and relationship from onEvent. The local uid declared in the
                    // attention case is in scope for the whole switch block, so it is assigned
                    // again here before use.
                    if (bundle != null) {
                        imageUrl = bundle.getString("zoombg");
                        uid = bundle.getString("uid");

                        if (uid != null && uid.equals(mUid)) {
                            if ((mUser != null) && (mUser.getUid() != null) && (imageUrl != null)) {
                                // Saving the new background URL lets the next visit show it at
                                // once through mLocalZoomBgUrl.
                                if ((mLocalZoomBgUrl == null || !mLocalZoomBgUrl.equals(imageUrl))) {
                                    //更新最新背景图片链接是为了下次加载的时候先加载本地的
                                    UserInfoPreference.saveZoomImageUrl(AUserInfoHome.this, mUser.getUid(),
                                            imageUrl);
                                }
                            }

                            M3GLOG.logD(getClass().getName(), "获取相册返回：MSG_41 zoombg=" + imageUrl, "dev2");

                            // Unlike MSG_4, the album list is replaced here rather than appended
                            // to.
                            images.clear();
                            images.addAll(bundle.getStringArrayList("album"));
                            attention = bundle.getInt("attention");
                            fans = bundle.getInt("fans");
                            relation = bundle.getInt("relation");

                            if (mUser != null) {
                                // The server reports no relationship, but the local database lists
                                // a friend, so the friend relationship is shown.
                                if (relation == KDRelationType.TYPE_DEFAULT.getNumber()
                                        && isFriend) {
                                    mUser.setRelationship(KDRelationType.TYPE_FRIEND.getNumber());
                                } else {
                                    mUser.setRelationship(relation);
                                }
                                tvRelation.setText(mUser.getRelationshipName());
                            }

                            // isAttention is only ever set to true here; a non-attention
                            // relationship does not clear a value set earlier.
                            if (relation == KDRelationType.TYPE_ATTENTION.getNumber()) {
                                isAttention = true;
                            }

                            // The attention button shows only for other users who are not yet
                            // followed.
                            if (isAttention || isSelf) {
                                btnAttention.setVisibility(View.GONE);
                            } else {
                                btnAttention.setVisibility(View.VISIBLE);
                            }

                            if (imageUrl != null
                                    && imageUrl.length() > 0
                                    && (mLocalZoomBgUrl == null || !mLocalZoomBgUrl.equals(imageUrl))) {
                                mImageLoader.loadZoomBg(imageUrl, ivBg);
                            }

                            for (int i = 0; i < 3; i++) {
                                if (i < images.size() && images.get(i) != null
                                        && !images.get(i).equals("")) {
                                    ImageLoader.getInstance().displayImage(images.get(i), ivImages[i],
                                            KDApplication.dioFriendcircleOptions);
                                    ivImages[i].setVisibility(View.VISIBLE);
                                } else {
                                    ivImages[i].setVisibility(View.INVISIBLE);
                                }
                            }
                            // The attention count goes to tvTips and the fans count to tvTipsFans.
                            // Both rows stay hidden until this point, because initTopView hides
                            // them.
                            tvTips.setText("" + attention);
                            tvTipsFans.setText("" + fans);
                            userinfoFansLL.setVisibility(View.VISIBLE);
                            userinfoTipsLL.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    //圆形进度条线程
    Runnable mRunnable = new Runnable() {
        @Override public void run() {
            float[] mFbProList = { 0, 0, 0, 0, 0 };
            for (int i = 0; i < 30; i++) {
                for (int j = 0; j < 5; j++) {
                    if (fbProList[j] <= 0) {
                        continue;
                    }
                    mFbProList[j] = ((float) (((fbProList[j] / 30.0) * (i + 1))));
                }
                Message msg = new Message();
                msg.what = PROGRESSBAR_LOADING;

                Bundle bundle = new Bundle();
                bundle.putFloatArray("result", mFbProList);
                msg.setData(bundle);
                handler.sendMessage(msg);
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Latest background URL, taken from MSG_4 or MSG_41.
     */
    private String imageUrl = null;
    /**
     * Album URLs. initViewData clears the list before asking for the album; MSG_4 appends to it
     * and MSG_41 replaces it.
     */
    private List<String> images = new ArrayList<String>();
    private int attention = 0;
    private int fans = 0;
    private int relation = 0;
    private int lastScrollY = 0;
    private int lineLocation = 0;
    private Boolean isShowTopBar = false;
    private int titleTopLocation = 0;
    /**
     * True while the athletics page counts as shown. setHomePage(1) returns at once while this is
     * true, and it starts true together with mRadioIndex 1.
     */
    private Boolean isJJpage = true;
    /**
     * Last page set by setHomePage. updateAthleticsView enables pull-to-load only when this is not
     * 0.
     */
    private int homePage = 0;
    /**
     * isSelf and isFriend are decided in initViewData; isAttention comes from MSG_41 and the
     * attention actions. The more menu and the attention button are driven by all three.
     */
    private boolean isSelf = false;
    private boolean isFriend = false;
    private boolean isAttention = false;
    /**
     * The caller's "from" extra. When it names AChatActivity, the send-message button simply
     * finishes this screen to return to the chat.
     */
    private String mFrom = "";
    /**
     * Set to 1 when the more menu opens; each menu action checks it before acting.
     */
    private int mMoreMenuFlag = -1;
    /**
     * Uid of the shown user. Events and handler messages that carry a uid are ignored unless it
     * matches this value.
     */
    private String mUid = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The handler and the EventBus registration come before initDataAndView, because that call
        // sends the user query whose answer arrives as an event. initRecordControl has to run
        // after it, since it needs mHomePageFour bound by initTopView.
        M3GLOG.logD(getClass().getName(), "AUserInfoHome.onCreate", "dev1");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_home);
        mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
        ManageHandler.addHandler(AUserInfoHome.class.getName(), handler);
        EventBus.getDefault().register(this); // the chat connection answers getUserInfoByUidNew with EventUserInfo
        M3GUserAction.getInstance().saveOneOption(this, "S130");

        imageLoader = ImageLoader.getInstance();
        fcOptions = KDApplication.getDioFriendcircleOptions();
        fightFcOptions = KDApplication.getDioFightOptions();
        initDataAndView();
        initRecordControl();
    }

    @Override protected void onResume() {

        // Closes a more menu still open when the user comes back from a screen that one of its
        // items opened.
        if (null != mMoreOpWindow) {
            mMoreOpWindow.dismiss();
            mMoreOpWindow = null;
        }
        super.onResume();
    }

    public void setUserAvatarSetterListener(OnAvatarSetterListener listener) {
        mOnAvatarSetterListener = listener;
    }

    public void setZoneBgSetterListener(OnZoneBgSetterListener listener) {
        mZoneBgSetterListener = listener;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is offered first to the avatar setter and then to the background setter; the
        // first one that returns true consumes it.
        if (mOnAvatarSetterListener != null) {
            if (mOnAvatarSetterListener.onActivityResult(this, requestCode, resultCode, data)) {
                return;
            }
        }

        if (mZoneBgSetterListener != null) {
            if (mZoneBgSetterListener.onActivityResult(this, requestCode, resultCode, data)) {
                return;
            }
        }
    }

    /**
     * The chat connection's answers to getUserInfoByUidNew and getUserAlbumNew, handed to the handler
     * as this screen's query result and album (MSG_41).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUserInfo event) {
        // NO_INFO is not filtered by uid, so any such event closes this screen. Info and album
        // answers pass only when their bundle's "uid" matches mUid.
        if (event.getEventType() == EventUserInfo.NO_INFO) {
            handler.sendEmptyMessage(MSG_QUERY_USER_INFO_BY_UID_NOINFO);
        } else if ((event.getEventType() == EventUserInfo.USER_INFO || event.getEventType() == EventUserInfo.USER_ALBUM)
                && event.getBundle() != null && mUid != null && mUid.equals(event.getBundle().getString("uid"))) {
            // USER_INFO becomes MSG_QUERY_USER_INFO_BY_UID and USER_ALBUM becomes MSG_41. Passing
            // them through the handler keeps all view updates inside handleMessage.
            Message msg = handler.obtainMessage(event.getEventType() == EventUserInfo.USER_INFO ? MSG_QUERY_USER_INFO_BY_UID : MSG_41);
            msg.setData(event.getBundle());
            handler.sendMessage(msg);
        }
    }

    @Override protected void onDestroy() {
        // Undoes both registrations from onCreate, so no event or message reaches a destroyed
        // screen through them.
        EventBus.getDefault().unregister(this);
        ManageHandler.removeHandler(AUserInfoHome.class.getName());
        super.onDestroy();
    }

    /**
     * 获取背景图片信息及相册信息
     */
    public boolean initImgUrlsFromJSONString(String resultST) {
        // Expects an object with "result" equal to 1, an "imageUrl" string and an "image" array;
        // any other result returns false. Album URLs are appended to images rather than replacing
        // them. Any parse error, or a null mUser, is caught and reported as false.
        boolean ret = true;
        JSONObject rootObj;
        try {
            rootObj = new JSONObject(resultST);
            int result = rootObj.getInt("result");
            if (result != 1) {
                return false;
            }
            imageUrl = rootObj.getString("imageUrl");

            // Same caching rule as MSG_41: a new background URL is stored under the shown uid so
            // the next visit starts from it.
            if ((imageUrl != null) && (mLocalZoomBgUrl == null || !mLocalZoomBgUrl.equals(imageUrl))) {
                //更新最新背景图片链接是为了下次加载的时候先加载本地的
                UserInfoPreference.saveZoomImageUrl(AUserInfoHome.this, mUser.getUid(), imageUrl);
            }

            JSONArray arr = rootObj.getJSONArray("image");
            for (int i = 0; i < arr.length(); i++) {
                images.add((String) arr.get(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ret = false;
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    private void clearChatMsg() {
        // Needs a login user and mUser. It deletes this user's chat rows and recent-talk entry,
        // then subtracts the user's unread count from "all_message" and clears the user's entry
        // under "new_message".
        dbOperator.clearChatRecord(UserManager.loginUser.getUid(), mUser.getUid());
        dbOperator.removeFromResentlyTalk(UserManager.loginUser.getUid(), mUser.getUid());

        M3GNoticeUtil.decreateValueBykey(this, "all_message",
                M3GNoticeUtil.readNoticeValueByKey(this, mUser.getUid()));
        M3GNoticeUtil.decreateValueByKeyToKey(this, "new_message", mUser.getUid());
    }

    private void setHomeRadio() {
        // Binds the floating tab bar so its labels switch pages like the labels in the list
        // header; the mRadioIndex check skips the tab that is already selected.
        mHomeRadioOne1 = (TextView) findViewById(R.id.friendcircle_home_radio_one1);
        mHomeRadioTwo1 = (TextView) findViewById(R.id.friendcircle_home_radio_two1);
        mHomeRadioThree1 = (TextView) findViewById(R.id.friendcircle_home_radio_three1);
        mHomeRadioFour1 = (TextView) findViewById(R.id.friendcircle_home_radio_four1);
        mHomeRadioOne1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                M3GUserAction.getInstance().saveOneOption(AUserInfoHome.this, "S130");
                if (mRadioIndex != 0) {
                    mRadioIndex = 0;
                    setHomePage(0);
                }
            }
        });

        mHomeRadioTwo1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                M3GUserAction.getInstance().saveOneOption(AUserInfoHome.this, "S131");
                if (mRadioIndex != 1) {
                    mRadioIndex = 1;
                    setHomePage(1);
                    // The athletics panels depend on data that may have arrived while another tab
                    // was shown, so they are redrawn on entry.
                    updateAthleticsView();
                }
            }
        });
        mHomeRadioThree1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                M3GUserAction.getInstance().saveOneOption(AUserInfoHome.this, "S132");
                if (mRadioIndex != 2) {
                    mRadioIndex = 2;
                    setHomePage(2);
                    updateLevelView();
                }
            }
        });

        mHomeRadioFour1.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                M3GUserAction.getInstance().saveOneOption(AUserInfoHome.this, "S132");
                if (mRadioIndex != 3) {
                    mRadioIndex = 3;
                    setHomePage(3);
                    updateLevelView();
                }
            }
        });
    }

    private void setHomePage(int page) {
        // Ignored while the athletics page counts as shown. For example, at start mRadioIndex is 1
        // and isJJpage is true; after tab one sets isJJpage to false, tab two works again.
        if ((page == 1) && isJJpage) {
            return;
        } else {
            homePage = page;
        }

        // The floating tab bar is hidden because the list is scrolled back to the top at the end.
        topbarRadiogroupll.setVisibility(View.GONE);

        userInfoM3gListView.stopRefresh();
        userInfoM3gListView.stopLoadMore();

        // Zeroes the bars on every page except the level page, so the animation replays from zero
        // each time that page opens.
        if (page != 2) {
            for (int i = 0; i < 5; i++) {
                proList[i].setProgress(0);
            }
        }

        mHomeRadioOne.setTextColor(getResources().getColor(R.color.gray_userinfo));
        mHomeRadioTwo.setTextColor(getResources().getColor(R.color.gray_userinfo));
        mHomeRadioThree.setTextColor(getResources().getColor(R.color.gray_userinfo));
        mHomeRadioFour.setTextColor(getResources().getColor(R.color.gray_userinfo));

        mHomeRadioOne1.setTextColor(getResources().getColor(R.color.gray_userinfo));
        mHomeRadioTwo1.setTextColor(getResources().getColor(R.color.gray_userinfo));
        mHomeRadioThree1.setTextColor(getResources().getColor(R.color.gray_userinfo));
        mHomeRadioFour1.setTextColor(getResources().getColor(R.color.gray_userinfo));

        switch (page) {
            case 0:
                // Pull-to-load is enabled only on the athletics page, the one page that loads race
                // records in pages.
                userInfoM3gListView.setPullLoadEnable(false);//取消上拉加载
                userInfoM3gListView.setPullRefreshEnable(false);//下拉刷新
                userInfoM3gListView.setCanPullEnable(false);//取消下拉效果
                mHomePageOne.setVisibility(View.VISIBLE);
                mHomePageTwo.setVisibility(View.GONE);
                mHomePageThree.setVisibility(View.GONE);
                mHomePageFour.setVisibility(View.GONE);

                mHomeRadioOne.setTextColor(getResources().getColor(R.color.red_userinfo));
                mHomeRadioOne1.setTextColor(getResources().getColor(R.color.red_userinfo));
                isJJpage = false;
                break;
            case 1:
                remarkNoticeRL.setVisibility(View.GONE);
                isJJpage = true;
                userInfoM3gListView.setPullLoadEnable(true);
                userInfoM3gListView.setPullRefreshEnable(false);
                userInfoM3gListView.setCanPullEnable(false);
                mHomePageTwo.setVisibility(View.VISIBLE);
                mHomePageOne.setVisibility(View.GONE);
                mHomePageThree.setVisibility(View.GONE);
                mHomePageFour.setVisibility(View.GONE);

                mHomeRadioTwo.setTextColor(getResources().getColor(R.color.red_userinfo));
                mHomeRadioTwo1.setTextColor(getResources().getColor(R.color.red_userinfo));
                break;
            case 2:
                userInfoM3gListView.setPullLoadEnable(false);
                userInfoM3gListView.setPullRefreshEnable(false);
                userInfoM3gListView.setCanPullEnable(false);
                mHomePageThree.setVisibility(View.VISIBLE);
                mHomePageOne.setVisibility(View.GONE);
                mHomePageTwo.setVisibility(View.GONE);
                mHomePageFour.setVisibility(View.GONE);

                mHomeRadioThree.setTextColor(getResources().getColor(R.color.red_userinfo));
                mHomeRadioThree1.setTextColor(getResources().getColor(R.color.red_userinfo));
                isJJpage = false;
                // A new animation thread starts on every entry to the level page.
                new Thread(mRunnable).start();
                break;
            case 3:
                userInfoM3gListView.setPullLoadEnable(false);//取消上拉加载
                userInfoM3gListView.setPullRefreshEnable(false);//下拉刷新
                userInfoM3gListView.setCanPullEnable(false);//取消下拉效果
                mHomePageThree.setVisibility(View.GONE);
                mHomePageOne.setVisibility(View.GONE);
                mHomePageTwo.setVisibility(View.GONE);
                mHomePageFour.setVisibility(View.VISIBLE);

                mHomeRadioFour.setTextColor(getResources().getColor(R.color.red_userinfo));
                mHomeRadioFour1.setTextColor(getResources().getColor(R.color.red_userinfo));
                isJJpage = false;

                M3GUserAction.getInstance().saveOneOption(AUserInfoHome.this, "S203");
                break;
            default:
                break;
        }
        // Scrolls back to the top so the new page starts below the header.
        userInfoM3gListView.scrollTo(0, 0);
    }

    private void ShowRemarkNotice() {
        // Shown at most once: it needs a friend and the flag still set, and it writes
        // "friend_remark_new" as 1 so initDataAndView blocks it on later visits.
        if (showFirstRemarkNotice == false || isFriend == false) {
            return;
        }
        showFirstRemarkNotice = false;
        M3GNoticeUtil.setNoticeByKey(this, "friend_remark_new", 1);
        remarkNoticeRL.setVisibility(View.VISIBLE);
        int screenPosition[] = new int[2];
        tvNickNameLL.getLocationOnScreen(screenPosition);

        // UNSPECIFIED specs give the tip image its natural height before it has been laid out.
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        remarkNoticeIV.measure(measuredWidth, measuredHeight);

        int kuangHeight = remarkNoticeIV.getMeasuredHeight();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remarkNoticeIV.getLayoutParams();
        // Top margin = nick row's screen Y + background height − tip height. For example, 400 +
        // 300 − 80 = 620, plus the status bar height on KitKat and above, where the status bar is
        // translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.setMargins(0, screenPosition[1] + ivBg.getHeight() - kuangHeight
                    + ScreenUtils.getStatusBarHeight(), 0, 0);
        } else {
            params.setMargins(0, screenPosition[1] + ivBg.getHeight() - kuangHeight, 0, 0);
        }
        remarkNoticeIV.setLayoutParams(params);

        remarkNoticeRL.setOnTouchListener(new OnTouchListener() {
            @SuppressWarnings("deprecation") @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case KeyEvent.ACTION_DOWN:
                        remarkNoticeRL.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                // Returning false lets the touch reach the views beneath once the tip hides.
                return false;
            }
        });

    }

    /**
     * 显示设置备注名对话框
     */
    private SetFriendRemarkNameDialog remarkDialog;

    private void showRemarkDialog() {
        // Needs mUser. A confirmed name that is empty, or an empty uid, is ignored. Otherwise the
        // label, mUser, the local user row and the recent-talk remark are updated, and
        // MainFrameActivity's handler is asked to refresh its contact and chat views. The
        // listener's mUid parameter shadows the field.
        remarkDialog =
                new SetFriendRemarkNameDialog(this, R.style.check_in_success_dialog,
                        mUser.getUid());
        remarkDialog.show();
        // 对话框半关闭监听事件
        remarkDialog.setOnDateDialogListener(new SetRemarkDialogListener() {
            @Override public void setRemarkName(String strRemarkName, String mUid) {
                if (strRemarkName == null || strRemarkName.length() <= 0 || mUid == null
                        || mUid.length() <= 0) {
                    return;
                }
                tvRemark.setText(strRemarkName);
                mUser.setRemark(strRemarkName);
                tvRemark.setTextColor(Color.rgb(66, 66, 66)); // #424242

                ContentValues cv = new ContentValues();
                if (UserManager.loginUser != null) {
                    cv.put("remark", strRemarkName);
                    dbOperator.updateUser(UserManager.loginUser.getUid(), mUid, cv);
                    dbOperator.updateResentlyTalkRemark(UserManager.loginUser.getUid(), mUid,
                            strRemarkName);

                    //首页刷新数据
                    Handler mainHandler = ManageHandler.getHandler(MainFrameActivity.class.getName());
                    if (mainHandler != null) {
                        Message msg = new Message();
                        msg.what = MainFrameActivity.MSG_NOTIFY_MESSAGE_CONTACTVIEW_AND_CHATVIEW;
                        mainHandler.sendMessage(msg);
                    }
                }
            }
        });

    }

    public int getScrollY(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        int scrolling;
        View c = view.getChildAt(0); //滚动条位置，首先
        if (firstVisibleItem < 2) {
            if (c != null) {
                scrolling = -c.getTop();
            } else {
                scrolling = 0;
            }
        } else {
            if (c != null) {
                scrolling = -c.getTop() + getFirstBGHeight();
            } else {
                scrolling = 0;
            }
        }
        return scrolling;
    }

    public int getFirstBGHeight() {
        // Takes the first list child's height on the first call and keeps it in
        // bgTopGroupBGHeight. Heights under 50 return 0, which the scroll listener treats as no
        // header height yet.
        int bgTopHeight = 0;
        if (bgTopGroupBGHeight <= 0) {
            bgTopGroupBGHeight = userInfoM3gListView.getChildAt(0).getHeight(); //获取第一项背景图高度
        }
        if (bgTopGroupBGHeight >= 50) {
            M3GLOG.logI(getClass().getName(), "获取第一项背景图高度 =" + bgTopGroupBGHeight, "dev1");
            bgTopHeight = bgTopGroupBGHeight;
        }
        return bgTopHeight;
    }

    private void initDataAndView() {

        // A stored value of 1 means the remark tip was already shown, so it is blocked for this
        // visit.
        if (M3GNoticeUtil.readNoticeValueByKey(this, "friend_remark_new") == 1) {
            showFirstRemarkNotice = false;
        }

        remarkNoticeRL = (RelativeLayout) findViewById(R.id.userinfo_home_remark_notice_rl_main);
        remarkNoticeIV = (ImageView) findViewById(R.id.userinfo_home_remark_notice_iv);

        userInfoM3gListView = (M3GListView) findViewById(R.id.friendcircle_home_m3glistview);
        userInfoM3gListView.setPullLoadEnable(true);
        userInfoM3gListView.setPullRefreshEnable(false);//取消下拉刷新
        userInfoM3gListView.setCanPullEnable(false);//取消下拉效果
        userInfoM3gListView.setXListViewListener(lvOnReflashAndLoadMore);
        userInfoM3gListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // PauseOnScrollListener pauses image loading during flings only and passes the scroll
        // events to the listener given here.
        userInfoM3gListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), false, true, new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @SuppressWarnings("deprecation") @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                M3GLOG.logE(getClass().getName(), "bgTopHoveringHeight =" + bgTopHoveringHeight, "dev1");
                int scrolling = getScrollY(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // Once scrolled, the transparent title gives way to a tinted bar whose alpha rises
                // over the first 200 px. For example, 100 px gives 127 and 300 px gives 382,
                // clamped to 255.
                if (scrolling > 0) {
                    mTitleBarHoveringBG.setVisibility(View.VISIBLE);
                    mTitleBarHovering.setVisibility(View.GONE);
                    //用于改变透明度
                    int alpha = scrolling * 255 / 200;
                    if (alpha > 255) {
                        alpha = 255;
                    } else if (alpha < 0) {
                        alpha = 0;
                    }

                    mTitleBarHoveringBG.setBackgroundColor(Color.argb(alpha, 230, 74, 66));
                    // Bottom edge of the tinted bar, with its height as a fallback before layout.
                    bgTopHoveringHeight = mTitleBarHoveringBG.getBottom();
                    if (bgTopHoveringHeight <= 0) {
                        bgTopHoveringHeight = mTitleBarHoveringBG.getHeight();
                    }
                    int bgTopHeight = getFirstBGHeight();
                    // The floating tab bar appears once the header background has scrolled under
                    // the title bar. With a 500 px header and a 120 px bar, that happens at 380
                    // px.
                    if ((scrolling >= (bgTopHeight - bgTopHoveringHeight)) && (bgTopHeight > 0)) {
                        topbarRadiogroupll.setVisibility(View.VISIBLE);
                    } else {
                        topbarRadiogroupll.setVisibility(View.GONE);
                    }
                    // On KitKat and above, the status bar strip takes the same tint.
                    if (isIimmersionTop) {
                        iimmersionTop.setVisibility(View.VISIBLE);
                        iimmersionTop.setBackgroundColor(Color.argb(alpha, 230, 74, 66));
                    }
                } else {
                    // Back at the top, the header's own title bar shows and the floating parts
                    // hide.
                    topbarRadiogroupll.setVisibility(View.GONE);
                    mTitleBarHoveringBG.setBackgroundColor(Color.argb(0, 230, 74, 66));
                    mTitleBarHoveringBG.setVisibility(View.INVISIBLE);
                    mTitleBarHovering.setVisibility(View.VISIBLE);
                    if (isIimmersionTop) {
                        iimmersionTop.setVisibility(View.GONE);
                    }
                }
            }
        }));

        mInflater = getLayoutInflater();

        // The two header rows are inflated once and handed to UserinfoAdapter together with a
        // one-entry list. The entry's id is set to "1" and then overwritten with "2".
        viewOneItem = mInflater.inflate(R.layout.activity_home_or_me_userinfo_one, null);
        viewTwoItem = mInflater.inflate(R.layout.activity_home_or_me_userinfo_two, null);
        InfoEntity infoEntityOne = new InfoEntity();
        infoEntityOne.setId("1");
        infoEntityOne.setId("2");
        userinfoJJList.add(infoEntityOne);
        infoAdapter = new UserinfoAdapter(AUserInfoHome.this, userinfoJJList, viewOneItem, viewTwoItem);
        userInfoM3gListView.setAdapter(infoAdapter);
        userInfoM3gListView.setSelection(0);

        // Binds every header widget and starts the user query, so it needs both inflated views.
        initTopView(viewOneItem, viewTwoItem);

    }

    private void initRecordControl() {
        // Binds the record page from mHomePageFour. The share icon is always hidden. Each
        // category's "more" icon and its row open RecordSLZItemListActivity with type 1 for
        // clothes, 2 for treasure and 3 for armour.
        recordClothesNums = (TextView) mHomePageFour.findViewById(R.id.userinfo_record_clothes_num_tv);
        recordTreasureNums = (TextView) mHomePageFour.findViewById(R.id.userinfo_record_treasure_num_tv);
        recordArmourNums = (TextView) mHomePageFour.findViewById(R.id.userinfo_record_armour_num_tv);
        recordEquipNum = (TextView) mHomePageFour.findViewById(R.id.record_equip_num);
        recordImg = (ImageView) mHomePageFour.findViewById(R.id.userinfo_recode_img);
        recordNick = (TextView) mHomePageFour.findViewById(R.id.userinfo_record_nick);
        recordLevel = (TextView) mHomePageFour.findViewById(R.id.userinfo_record_level);
        recordShare = (ImageView) mHomePageFour.findViewById(R.id.userinfo_record_share);

        recordShare.setVisibility(View.GONE);

        recordClothesLL = (LinearLayout) mHomePageFour.findViewById(R.id.userinfo_record_clothes_ll);
        recordTreasureLL = (LinearLayout) mHomePageFour.findViewById(R.id.userinfo_record_treasure_ll);
        recordArmourLL = (LinearLayout) mHomePageFour.findViewById(R.id.userinfo_record_armour_ll);

        recordClothesMore = (ImageView) mHomePageFour.findViewById(R.id.userinfo_record_clothes_more_iv);
        recordClothesMore.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                OpenSLZActivity(1);
            }
        });
        recordClothesMoreRL = (RelativeLayout) mHomePageFour.findViewById(R.id.userinfo_record_clothes_more_rl);
        recordClothesMoreRL.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                OpenSLZActivity(1);
            }
        });

        recordTreasureMore = (ImageView) mHomePageFour.findViewById(R.id.userinfo_record_treasure_more_iv);
        recordTreasureMore.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                OpenSLZActivity(2);
            }
        });
        recordTreasureMoreRL = (RelativeLayout) mHomePageFour.findViewById(R.id.userinfo_record_treasure_more_rl);
        recordTreasureMoreRL.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                OpenSLZActivity(2);
            }
        });

        recordArmourMore = (ImageView) mHomePageFour.findViewById(R.id.userinfo_record_armour_more_iv);
        recordArmourMore.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                OpenSLZActivity(3);
            }
        });
        recordArmourMoreRL = (RelativeLayout) mHomePageFour.findViewById(R.id.userinfo_record_armour_more_rl);
        recordArmourMoreRL.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                OpenSLZActivity(3);
            }
        });

    }

    protected void OpenSLZActivity(int i) {
        // Does nothing for a category whose list is GONE, which is how resetRecordToNull and
        // updateRecordView mark a category with no entries.
        if ((i == 1 && recordClothesLL.getVisibility() == View.GONE)
                || (i == 2 && recordTreasureLL.getVisibility() == View.GONE)
                || (i == 3 && recordArmourLL.getVisibility() == View.GONE)) {
            return;
        }

        Intent intent = new Intent(AUserInfoHome.this, RecordSLZItemListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", i);
        // Brings an existing instance to the front instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void requestRecord(User user) {
        // Skipped for a null user. The uid and area id are substituted into the URL by string
        // replacement, and the reply has its whitespace removed with PinyinUtil.replaceBlank
        // before it is posted as MSG_UPDATE_ME_RECORD_GAME.
        if (user != null) {
            GetJSONDataTask task = new GetJSONDataTask();
            String urlStr =
                    "http://service.example/index.php?/dh2016_koudai/glean?player_id=uidvalue&zone_id=zonevalue"
                            .replace("zonevalue", "" + user.getAreaId())
                            .replace("uidvalue", user.getUid());
            M3GLOG.logI(AUserInfoHome.class.getName(), "requestRecord.url=" + urlStr, "dev1");
            task.setRequestUrl(urlStr);
            task.setTaskCallBack(new TaskCallBack() {
                @Override public void callBackResult(String result) {
                    String retStr = PinyinUtil.replaceBlank(result);
                    Message msg = new Message();
                    msg.what = MSG_UPDATE_ME_RECORD_GAME;
                    Bundle bundle = new Bundle();
                    bundle.putString("result", retStr);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            });
            task.start();
        }
    }

    private void resetRecordToNull() {
        // Default look for an empty record: a fixed title icon and text, hidden counts, lists and
        // "more" icons. Clearing recordInfo makes SLZOnClick ignore taps.
        imageLoader.displayImage("http://app.example/h5/msdata/msimg/level/SLI01.png", recordImg);
        recordEquipNum.setVisibility(View.GONE);
        recordNick.setText("初出茅庐");
        recordLevel.setVisibility(View.GONE);
        recordShare.setVisibility(View.GONE);
        recordClothesLL.setVisibility(View.GONE);
        recordTreasureLL.setVisibility(View.GONE);
        recordArmourLL.setVisibility(View.GONE);

        recordClothesNums.setText("");
        recordTreasureNums.setText("");
        recordArmourNums.setText("");

        recordClothesMore.setVisibility(View.GONE);
        recordTreasureMore.setVisibility(View.GONE);
        recordArmourMore.setVisibility(View.GONE);
        recordImg.setVisibility(View.GONE);

        recordInfo = null;
    }

    private void updateRecordView(KDM3GRecordInfo record) {
        // Does nothing while UserManager.user is null. For each non-empty category, the first five
        // entries fill the icons at offsets 0, 5 and 10, and the count reads "entries/total". For
        // example, 3 heroes with SLHeroCount "20" give "3/20"; 8 heroes show 5 icons but read
        // "8/20".
        int num = 0;
        if (UserManager.user == null) {
        } else {
            M3GLOG.logI(getClass().getName(), "好友.更新水岭注.updateRecordView", "dev1");
            recordImg.setVisibility(View.VISIBLE);
            imageLoader.displayImage("http://app.example/h5/msdata/msimg/level/"
                    + record.SLTitleIcon + ".png", recordImg);
            recordEquipNum.setVisibility(View.VISIBLE);
            recordEquipNum.setText(record.SLScore);
            recordNick.setText(record.SLTitle);

            if (record.SLHeroCountList != null && record.SLHeroCountList.size() > 0) {
                recordClothesLL.setVisibility(View.VISIBLE);
                recordClothesMore.setVisibility(View.VISIBLE);
                num = record.SLHeroCountList.size();
                for (int i = 0; i < 5; i++) {
                    if (i + 1 > num) {
                        continue;
                    }
                    String level = record.SLHeroCountList.get(i).Level;
                    String iconUrl = record.SLHeroCountList.get(i).Icon;
                    String id = record.SLHeroCountList.get(i).Id;
                    ImageView iv = (ImageView) mHomePageFour.findViewById(recordImages[i]);
                    setRecordImage(iv, level, iconUrl, i);
                }
            } else {
                recordClothesLL.setVisibility(View.GONE);
                recordClothesMore.setVisibility(View.GONE);
                num = 0;
            }
            recordClothesNums.setText(num + "/" + record.SLHeroCount);

            if (record.SLSCCountList != null && record.SLSCCountList.size() > 0) {
                recordTreasureLL.setVisibility(View.VISIBLE);
                recordTreasureMore.setVisibility(View.VISIBLE);
                num = record.SLSCCountList.size();
                for (int i = 0; i < 5; i++) {
                    if (i + 1 > num) {
                        continue;
                    }
                    String level = record.SLSCCountList.get(i).Level;
                    String iconUrl = record.SLSCCountList.get(i).Icon;
                    String id = record.SLSCCountList.get(i).Id;
                    ImageView iv = (ImageView) mHomePageFour.findViewById(recordImages[i + 5]);
                    setRecordImage(iv, level, iconUrl, i + 5);
                }
            } else {
                recordTreasureLL.setVisibility(View.GONE);
                recordTreasureMore.setVisibility(View.GONE);
                num = 0;
            }
            recordTreasureNums.setText(num + "/" + record.SLSCCount);

            if (record.SLDCountList != null && record.SLDCountList.size() > 0) {
                recordArmourLL.setVisibility(View.VISIBLE);
                recordArmourMore.setVisibility(View.VISIBLE);
                int totalNum = record.SLDCountList.size();
                for (int i = 0; i < 5; i++) {
                    if (i + 1 > totalNum) {
                        continue;
                    }
                    String level = record.SLDCountList.get(i).Level;
                    String iconUrl = record.SLDCountList.get(i).Icon;
                    String id = record.SLDCountList.get(i).Id;
                    ImageView iv = (ImageView) mHomePageFour.findViewById(recordImages[i + 10]);
                    setRecordImage(iv, level, iconUrl, i + 10);
                    // Set inside the loop, but a non-empty list always runs the loop at least
                    // once, so num ends as the list size, as in the other two categories.
                    num = totalNum;
                }
            } else {
                recordArmourLL.setVisibility(View.GONE);
                recordArmourMore.setVisibility(View.GONE);
                num = 0;
            }

            recordArmourNums.setText(num + "/" + record.SLDCount);
        }
    }

    private void setRecordImage(final ImageView iv, String level, String iconUrl, int i) {
        // Only treasure and armour icons, tags 5 and above, get the detail click handler.
        if (i >= 5) {
            iv.setTag(i);
            iv.setOnClickListener(SLZOnClick);
        }
        iv.setVisibility(View.VISIBLE);
        // Each icon has two layers: the item picture becomes the background, or a default drawable
        // if it fails to load, and a border picked by level is displayed as the image on top.
        iconUrl = "http://app.example/h5/msdata/msimg/" + iconUrl + ".jpg";
        final String urlRecord = iconUrl;
        imageLoader.loadImage(iconUrl, new ImageLoadingListener() {
            @Override public void onLoadingStarted(String imageUri, View view) {
            }

            @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                iv.setImageResource(R.drawable.bg_moren_recode);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                Bitmap b = imageLoader.loadImageSync(urlRecord);
                Drawable d = new BitmapDrawable(getResources(), b);
                iv.setBackgroundDrawable(new BitmapDrawable(b));
            }

            @Override public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        iconUrl = "http://app.example/h5/msdata/msimg/border/" + level + "@2x.png";
        imageLoader.displayImage(iconUrl, iv);
    }

    private void initTopView(View view, View view2) {
        // Binds the title bars, creates the helpers, reads the intent to find the target user, and
        // finally asks the chat connection for that user.
        mTitleBarHoveringBG =
                (RelativeLayout) findViewById(R.id.friendcircle_home_title_topbar_hovering_bg);
        topbarRadiogroupll = (LinearLayout) findViewById(R.id.userinfo_topbar_radiogroup_top);
        mTitleBarHovering =
                (RelativeLayout) view.findViewById(R.id.friendcircle_home_title_topbar_hovering);
        // On KitKat and above the status bar turns translucent, and the title bar is pushed below
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setKitkatTopBar(view);
        }

        //获取返回事件监听接口
        ivBack = (ImageView) findViewById(R.id.friendcircle_home_title_return);
        ivBack.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // The header row has its own return button, which also finishes the screen.
        ImageView btnTopRight2 =
                (ImageView) view.findViewById(R.id.friendcircle_home_title_return);
        btnTopRight2.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });

        nickMain = (TextView) findViewById(R.id.userinfo_home_title_text_nick);
        idMain = (TextView) findViewById(R.id.userinfo_home_id);
        ivTagMain = (ImageView) findViewById(R.id.userinfo_home_title_tag);

        // The dialog and the database helper are created before the query is sent, because the
        // handler cases that answer it use both.
        wpd = new M3GWaitingProgressDialog(this);
        gifa = new GetImageFromAssert(this);
        dbOperator = new BSDataBaseOperator(this);
        mImageLoader = new M3GImageLoader(this, R.drawable.default_buddy_avatar);
        clientServer = M3GService.getCsThread();

        tvLoadingNotice = (TextView) findViewById(R.id.load_more_notice);

        btnTopRight = (ImageView) view.findViewById(R.id.friendcircle_home_title_refresh);
        // The more-operations button is wired only if the header layout contains it.
        if (btnTopRight != null) {//显示"操作"按钮
            btnTopRight.setImageResource(R.drawable.userinfo_home_moreop_btn_seletor);
            btnTopRight.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    showMoreOpMenu(v);
                }
            });
        }

        //从相册取得了一张图片
        ivBgClick = (ImageView) view.findViewById(R.id.friendcircle_home_backgroud_image_click);
        ivBg = (ImageView) view.findViewById(R.id.friendcircle_home_backgroud_image);

        ivTag = (ImageView) view.findViewById(R.id.userinfo_home_title_tag);
        ivAvatar = (ImageView) view.findViewById(R.id.userinfo_home_avatar);
        ivSex = (ImageView) view.findViewById(R.id.userinfo_home_sex);
        ivAvatar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (null != mUser) {
                    String url = null;
                    Intent intent = new Intent(AUserInfoHome.this, ImagePagerActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle = new Bundle();
                    url = mUser.getAvatar();
                    if (url != null && url.trim().length() > 0) {
                        // Avatar URLs that contain "c=s" have that part swapped for "c=" plus
                        // ImageSize.Artwork before the image opens in ImagePagerActivity. Blank
                        // URLs open nothing.
                        if (url.contains("c=s")) {
                            url = url.replace("c=s", "c=" + ImageSize.Artwork);
                        }
                        ArrayList<String> urls = new ArrayList<String>();
                        urls.add(url);
                        bundle.putStringArrayList("image_urls", urls);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        openPageAnim();
                    }
                    url = null;
                }
            }
        });

        // 打赏
        tvTips = (TextView) view.findViewById(R.id.userinfo_home_tips_num);
        userinfoTipsLL = (LinearLayout) view.findViewById(R.id.userinfo_home_tips_ll);
        // The tips and fans rows stay hidden until MSG_41 fills them.
        userinfoTipsLL.setVisibility(View.GONE);
        tvTipsFans = (TextView) view.findViewById(R.id.myself_tips_fans);
        userinfoFansLL = (LinearLayout) view.findViewById(R.id.userinfo_home_fans_ll);
        userinfoFansLL.setVisibility(View.GONE);

        //----------------------------- 首页首个页卡＝个人介绍头页卡 --------------------------------
        mHomePageOne = (LinearLayout) view2.findViewById(R.id.id_friendcircle_home_personal_info);
        mHomePageTwo =
                (RelativeLayout) view2.findViewById(R.id.id_friendcircle_home_dream3_info_athletics);
        mHomePageThree =
                (RelativeLayout) view2.findViewById(R.id.id_friendcircle_home_dream3_info_level);
        mHomePageFour =
                (RelativeLayout) view2.findViewById(R.id.id_friendcircle_home_dream3_info_record);

        fbProPB1 = (ProgressBar) mHomePageThree.findViewById(R.id.userinfo_map_progressbar1);
        fbProPB2 = (ProgressBar) mHomePageThree.findViewById(R.id.userinfo_map_progressbar2);
        fbProPB3 = (ProgressBar) mHomePageThree.findViewById(R.id.userinfo_map_progressbar3);
        fbProPB4 = (ProgressBar) mHomePageThree.findViewById(R.id.userinfo_map_progressbar4);
        fbProPB5 = (ProgressBar) mHomePageThree.findViewById(R.id.userinfo_map_progressbar5);
        // proList takes the five bars in order, to match fbProList.
        proList[0] = fbProPB1;
        proList[1] = fbProPB2;
        proList[2] = fbProPB3;
        proList[3] = fbProPB4;
        proList[4] = fbProPB5;

        // 用户个人信息页卡标签
        mHomeRadioOne = (TextView) view2.findViewById(R.id.friendcircle_home_radio_one);
        mHomeRadioTwo = (TextView) view2.findViewById(R.id.friendcircle_home_radio_two);
        mHomeRadioThree = (TextView) view2.findViewById(R.id.friendcircle_home_radio_three);
        mHomeRadioFour = (TextView) view2.findViewById(R.id.friendcircle_home_radio_four);

        mHomeRadioOne.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                M3GUserAction.getInstance().saveOneOption(AUserInfoHome.this, "S130");
                if (mRadioIndex != 0) {
                    mRadioIndex = 0;
                    setHomePage(0);
                }
            }
        });

        mHomeRadioTwo.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                M3GUserAction.getInstance().saveOneOption(AUserInfoHome.this, "S131");
                if (mRadioIndex != 1) {
                    mRadioIndex = 1;
                    setHomePage(1);
                    updateAthleticsView();
                }
            }
        });
        mHomeRadioThree.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                M3GUserAction.getInstance().saveOneOption(AUserInfoHome.this, "S132");
                if (mRadioIndex != 2) {
                    mRadioIndex = 2;
                    setHomePage(2);
                    updateLevelView();
                }
            }
        });

        // Unlike the floating copy, this fourth label records no user action and calls no view
        // update.
        mHomeRadioFour.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mRadioIndex != 3) {
                    mRadioIndex = 3;
                    setHomePage(3);
                }
            }
        });
        setHomeRadio();

        // 用户备注名
        tvNickNameLL = (LinearLayout) mHomePageOne.findViewById(R.id.userinfo_home_remark_ll);
        // Opens the remark dialog, which needs mUser to be set by then.
        tvNickNameLL.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showRemarkDialog();
            }
        });

        // 用户昵称
        tvNickName = (TextView) mHomePageOne.findViewById(R.id.userinfo_home_nick_name);
        // 用户备注名
        tvRemark = (TextView) mHomePageOne.findViewById(R.id.userinfo_home_remark);
        // 关系
        tvRelation = (TextView) mHomePageOne.findViewById(R.id.userinfo_home_relation);
        tvRelation.setText("");
        // 地址
        tvAddress = (TextView) mHomePageOne.findViewById(R.id.userinfo_home_address);
        tvAddress.setText("");
        // 签名
        tvSign = (TextView) mHomePageOne.findViewById(R.id.userinfo_home_sign);
        tvSign.setText("");
        // 涂鸦
        ivImages[0] = (ImageView) mHomePageOne.findViewById(R.id.friendcircle_home_personal_info_image1);
        ivImages[1] = (ImageView) mHomePageOne.findViewById(R.id.friendcircle_home_personal_info_image2);
        ivImages[2] = (ImageView) mHomePageOne.findViewById(R.id.friendcircle_home_personal_info_image3);
        lilaImage = (LinearLayout) mHomePageOne.findViewById(R.id.friendcircle_home_personal_info_gallery);
        lilaImage.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (mUser != null) {
                    Intent intent = new Intent(AUserInfoHome.this, MyDynamicActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtras(mUser.toBundle());
                    intent.putExtra("tag", "graffiti");
                    startActivity(intent);
                    openPageAnim();
                }
            }
        });

        //------------------- 守卫 -------------------
        llDefend = (LinearLayout) mHomePageOne.findViewById(R.id.userinfo_home_defend_ll);
        tvDefendNum = (TextView) mHomePageOne.findViewById(R.id.tv_defend_num);
        //--------------------------------------------

        //底部操作栏组件
        lilaSendBtnOutter = (LinearLayout) findViewById(R.id.user_info_sendmsg_layout_outter);
        btnAttention = (LinearLayout) findViewById(R.id.user_info_attention);
        btnAttention.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Follows through the chat connection. On success the relationship becomes
                // attention, the local row is saved for friends, and the button hides; on failure
                // a toast asks the user to retry. Taps do nothing once followed or while mUser is
                // null.
                if (!isAttention) {
                    if (mUser != null) {
                        if (clientServer.attentionUser(mUid)) {
                            mUser.setRelationship(KDRelationType.TYPE_ATTENTION.getNumber());
                            if (isFriend) {
                                dbOperator.saveUser(UserManager.loginUser.getUid(), mUser);
                            }
                            tvRelation.setText(mUser.getRelationshipName());
                            isAttention = true;
                            btnAttention.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(AUserInfoHome.this, "关注失败，请稍后再试！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        // Hidden until MSG_41 decides, from the relationship and isSelf, whether to show it.
        btnAttention.setVisibility(View.GONE);

        LinearLayout btnContact = (LinearLayout) findViewById(R.id.user_info_sendmsg);
        btnContact.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (null != mUser) {
                    // When opened from the chat screen, finishing returns to that chat instead of
                    // opening a second one.
                    if ((mFrom != null) && (mFrom.equals(AChatActivity.class.getName()))) {
                        finish();
                    } else {
                        Intent intent = new Intent(AUserInfoHome.this, AChatActivity.class);
                        intent.putExtras(mUser.toBundle());
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        openPageAnim();
                    }
                }
            }
        });

        //----------------------------- 首页_竞技页卡 --------------------------------
        lilaAthleticsRaceInfo =
                (LinearLayout) mHomePageTwo.findViewById(R.id.userinfo_athletics_race_info);
        lilaAthleticsNoData =
                (LinearLayout) mHomePageTwo.findViewById(R.id.userinfo_athletics_no_data_notice);
        lilaAthleticsUserInfo =
                (LinearLayout) mHomePageTwo.findViewById(R.id.userinfo_athletics_data);
        userinfoUsedHero = (RelativeLayout) mHomePageTwo.findViewById(R.id.userinfo_used_hero_rl);
        // Hidden until updateAthleticsView finds both base and race data.
        userinfoUsedHero.setVisibility(View.GONE);

        //雷达图
        mRadarChartView1 =
                (RadarChartView) mHomePageTwo.findViewById(R.id.friendcircle_home_dream3_athletics_radarchartview);

        gvAthletics = (NoScrollListView) mHomePageTwo.findViewById(R.id.friendcircle_home_dream3_athletics_listView);

        ImageView userinfoFightAvatar =
                (ImageView) mHomePageTwo.findViewById(R.id.userinfo_used_hero_iv);
        userinfoFightAvatar.setOnClickListener(new OnClickListener() {
            // Opens UsedHeroActivity for the shown user's uid and area; the tap needs mUser to be
            // set.
            @Override public void onClick(View v) {
                M3GUserAction.getInstance().saveOneOption(AUserInfoHome.this, "S166");
                Bundle bundle = new Bundle();
                bundle.putString("uid", mUser.getUid());
                bundle.putString("areaid", "" + mUser.getAreaId());
                bundle.putString("from", "AUserInfoHome");
                Intent intent = new Intent(AUserInfoHome.this, UsedHeroActivity.class);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                openPageAnim();
            }
        });

        //----------------- 首页_等级页卡 --------------------------------
        lilaCarbonMapInfo =
                (RelativeLayout) mHomePageThree.findViewById(R.id.userinfo_carbon_map_rl);
        lilaCarbonNoData =
                (LinearLayout) mHomePageThree.findViewById(R.id.userinfo_carbon_no_data_notice);
        lilaCarbonUserInfo =
                (LinearLayout) mHomePageThree.findViewById(R.id.userinfo_carbon_data);
        userinfoWantHook =
                (RelativeLayout) mHomePageThree.findViewById(R.id.userinfo_want_hook_rl);
        userinfoWantHook.setVisibility(View.GONE);
        ImageView liulanIV = (ImageView) mHomePageThree.findViewById(R.id.userinfo_want_hook_iv);
        liulanIV.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = null;
                // A user who is not logged in goes to the login screen with "from" set to "hook";
                // a logged-in user goes straight to ActivityHook.
                if (Boolean.valueOf(UserInfoPreference.isLogin(AUserInfoHome.this)) == false) {
                    intent = new Intent(AUserInfoHome.this, LoginWebService.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "hook");
                    intent.putExtras(bundle);
                } else {
                    intent = new Intent(AUserInfoHome.this, ActivityHook.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                startActivity(intent);
            }
        });
        //---------------------------------------------------------------------------

        Bundle bundle = getIntent().getExtras();
        String isToBundle_tempKey = "isToBundle";
        boolean isToBundle = false;

        if (bundle != null && bundle.containsKey("from")) {
            mFrom = bundle.getString("from");
        }

        //当从聊天窗体转入时从intent里查询，从好友界面转入则从数据库里查询
        if (bundle != null && bundle.containsKey(isToBundle_tempKey)) {
            isToBundle = bundle.getBoolean(isToBundle_tempKey);
        }
        if (isToBundle) {
            mUser = new User(bundle);
            if (mUser != null) {
                mUid = mUser.getUid();
            }

        } else {
            if (bundle != null && bundle.containsKey("uid")) {
                mUid = bundle.getString("uid");
            } else {
                if (UserManager.loginUser == null) {
                    // No uid and no login user: the method returns before any query, so the screen
                    // stays empty.
                    return;
                }
                mUid = UserManager.loginUser.getUid();
            }
            mUser = dbOperator.getUserById(mUid);
            getInfoFromLocal = true;
        }

        // Only on your own profile does tapping the background open the picture picker.
        if (null != UserManager.loginUser && null != mUid
                && mUid.equals(UserManager.loginUser.getUid())) {
            ivBgClick.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    ZoneBgSetter.getInstance().showSelectImageDialog(AUserInfoHome.this);
                }
            });
        }

        if (mUid != null) {

            // Without a login user the method only logs. Without a connection it posts the no-info
            // message, which closes the screen. Otherwise it shows the cancellable wait dialog and
            // sends the query; the answer arrives through onEvent.
            if (UserManager.loginUser == null) {
                M3GLOG.logE(getClass().getName(), "UserManager.loginUser==null", "dev1");
            } else if (clientServer == null) {
                M3GLOG.logE(getClass().getName(), "clientServer == null", "dev1");
                handler.sendEmptyMessage(MSG_QUERY_USER_INFO_BY_UID_NOINFO);
            } else {
                wpd.show(new OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }, false);
                if (clientServer.getUserInfoByUidNew(mUid)) {
                    M3GLOG.logE(getClass().getName(), "clientServer.getUserInfoByUidNew(mUid)", "dev1");
                } else {
                    M3GLOG.logE(getClass().getName(), "未获取到用户信息", "dev2");
                }
            }
        }
    }

    /**
     * 初始化视图信息
     */
    private void initViewData() {
        // Runs once the user query has answered. It fills the header and personal page from mUser,
        // then sends the album request plus three HTTP requests for game nick, base data and
        // record, and asks for the first race page.
        if (mUser == null) {
            M3GLOG.logE(getClass().getName(), "初始化界面数据失败，目标用户信息为 null!!!", "dev2");
            return;
        }

        M3GLOG.logE(getClass().getName(), "initViewData", "dev1");
        //   恢复上一次背景图片
        mLocalZoomBgUrl = UserInfoPreference.getZoomImageUrl(AUserInfoHome.this, mUser.getUid());
        // The cached background shows first, so the screen has an image before the album answer
        // arrives.
        if ((null != mLocalZoomBgUrl) && (mLocalZoomBgUrl.length() > 0)) {
            mImageLoader.loadZoomBg(mLocalZoomBgUrl, ivBg);
        }

        // Needs both UserManager.user, for the friend check, and UserManager.loginUser, for the
        // self check, to be non-null.
        isFriend = dbOperator.isFriend(UserManager.user.getUid(), mUser.getUid());
        if (mUser.getUid().equals(UserManager.loginUser.getUid())) {
            isSelf = true;
        }
        if (isSelf) {
            btnAttention.setVisibility(View.GONE);
        }
        nickMain.setText(mUser.getNick());
        tvNickName.setText(mUser.getNick());

        idMain.setText("ID:" + mUser.getUid());
        ((TextView) viewOneItem.findViewById(R.id.userinfo_home_title_text_nick))
                .setText(mUser.getNick());
        ((TextView) viewOneItem.findViewById(R.id.userinfo_home_id)).setText("ID:"
                + mUser.getUid());

        int tag = mUser.getType();
        // A positive type selects a tag image named after the type; for example, type 3 loads
        // NetResources.ChengHaoUrl + "3.png" into both tag views.
        if (tag > 0) {
            ivTag.setVisibility(View.VISIBLE);
            String imgUrs = NetResources.ChengHaoUrl + tag + ".png";
            imageLoader.displayImage(imgUrs, ivTag);
            ivTagMain.setVisibility(View.VISIBLE);
            imageLoader.displayImage(imgUrs, ivTagMain);
            if (tag == 4 && !isSelf) {
                isNeed2HideTopRightBtn4MoreMenu = true;
            }
        } else {
            ivTag.setVisibility(View.GONE);
            ivTagMain.setVisibility(View.GONE);
        }
        String url = mUser.getAvatar();
        ImageLoader.getInstance().displayImage(url, ivAvatar,
                KDApplication.dioCircleAvatarOptions);
        // For friends, the local row takes the freshly received nick and avatar.
        if (isFriend) {
            try {
                ContentValues cv = new ContentValues();
                if (UserManager.loginUser != null) {
                    cv.put(ParamCode.NICK.name, mUser.getNick());
                    cv.put(ParamCode.AVATAR.name, url);
                    dbOperator.updateUser(UserManager.loginUser.getUid(), mUser.getUid(), cv);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // "M" shows the boy icon; any other value, null included, shows the girl icon.
        if ("M".equals(mUser.getSex())) {
            ivSex.setImageResource(R.drawable.zone_ic_boy);
        } else {
            ivSex.setImageResource(R.drawable.zone_ic_girl);
        }

        // Same rule as MSG_41: no server relationship plus a local friendship shows as friend.
        if (mUser.getRelationship() == KDRelationType.TYPE_DEFAULT.getNumber() && isFriend) {
            mUser.setRelationship(KDRelationType.TYPE_FRIEND.getNumber());
        }
        tvRelation.setText(mUser.getRelationshipName());
        // The remark row is shown for friends other than uid "600100" and yourself, and a remark
        // stored locally takes over the one in mUser.
        if (isFriend && !"600100".equals(mUid) && !UserManager.user.getUid().equals(mUid)) {

            tvNickNameLL.setVisibility(View.VISIBLE);
            //获取备注名
            User user = dbOperator.getUserById(mUid);
            if (user != null && user.getRemark() != null && user.getRemark().length() != 0) {
                mUser.setRemark(user.getRemark());
            }

        } else {
            tvNickNameLL.setVisibility(View.GONE);
            (mHomePageOne.findViewById(R.id.userinfo_home_remark_line)).setVisibility(View.GONE);
        }

        // Any remark re-shows the row, even one hidden just above.
        if (mUser.getRemark() != null && mUser.getRemark().length() > 0) {
            tvNickNameLL.setVisibility(View.VISIBLE);
            tvRemark.setText(mUser.getRemark());
            tvRemark.setTextColor(Color.rgb(66, 66, 66)); // #424242
        }

        String strSign = mUser.getSign();
        if (strSign == null) {
            strSign = "";
        }
        tvSign.setText(strSign);

        String strAddr =
                (mUser.getProvince() == null) ? "" : mUser.getProvince();
        // Address text: province "A" with city "B" gives "A/B"; province "A" with city "A" gives
        // "A"; an empty province with city "B" gives "B"; province "A" with no city gives "A".
        if (strAddr == null || strAddr.trim().length() <= 0
                || mUser.getCity() == null
                || !strAddr.equals(mUser.getCity())) {
            String province = "";
            String city = "";
            if (mUser.getProvince() != null) {
                province = mUser.getProvince();
            }
            if (mUser.getCity() != null) {
                city = mUser.getCity();
            }
            if (province.length() > 0 && city.length() > 0) {
                strAddr = province + "/" + city;
            } else {
                strAddr = province + city;
            }
        }
        tvAddress.setText(strAddr);
        if (clientServer != null) {
            // images is cleared before the album request so that appended answers start from
            // empty.
            images.clear();
            M3GService.getCsThread().getUserAlbumNew(mUser.getUid());
        }

        // When the award flag is 1 and the profile is someone else's, the reward button and the
        // defend row are shown; the charm value is converted by NumConvertToChinese for display.
        if (mUser.getIsAward() == 1 && !mUser.getUid().equals(UserManager.loginUser.getUid())) {
            LinearLayout tipslayout = (LinearLayout) findViewById(R.id.user_info_reward);
            tipslayout.setVisibility(View.VISIBLE);
            tipslayout.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (UserManager.user != null && UserManager.user.getUid() != null
                            && UserManager.user.getUid().length() > 0) {
                        Intent intent = new Intent(AUserInfoHome.this, ShowGifAnimationActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", mUser.getUid());
                        // 传递头像
                        if (null != mUser && null != mUser.getAvatar()) {
                            bundle.putString("avatar", mUser.getAvatar());
                        }

                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }
            });

            llDefend.setVisibility(View.VISIBLE);
            llDefend.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    if (null != UserManager.loginUser
                            && null != UserManager.loginUser.getUid()
                            && UserManager.loginUser.getUid().length() > 0 && null != UserManager.user) {
                        Intent intent = new Intent(AUserInfoHome.this, DefendListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("myUid", UserManager.loginUser.getUid());
                        bundle.putString("otherUid", mUser.getUid());
                        bundle.putString("userToken", UserManager.loginUser.getToken());

                        if (mUser.getUid().equals(UserManager.loginUser.getUid())) {
                            bundle.putString("userName", UserManager.user.getNick());
                        } else {
                            if (null != mUser.getNick() && 0 != mUser.getNick().length()) {
                                bundle.putString("userName", mUser.getNick());
                            } else {
                                bundle.putString("userName", mUser.getUid());
                            }
                        }

                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                }
            });

            String charmNum = NumberCovertUtil.NumConvertToChinese(mUser.getCharm());
            tvDefendNum.setText(charmNum);
        }

        // Game nick request; the reply becomes MSG_6. The area id and uid are put into the URL by
        // string replacement.
        GetJSONDataTask task = new GetJSONDataTask();
        M3GLOG.logD(AUserInfoHome.class.getName(), "mUser.getAreaId()=" + mUser.getAreaId(), "dev2");
        task.setRequestUrl("http://service.example/index.php/dh2016_m3g/get_user_info?vzoneid=acAreaValue&data_type=user&data_value=acAccountValue"
                .replace("acAreaValue", "" + mUser.getAreaId()).replace("acAccountValue", mUser.getUid()));
        task.setTaskCallBack(new TaskCallBack() {
            @Override public void callBackResult(String result) {
                Message msg = new Message();
                msg.what = MSG_6;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
        task.start();

        //加载游戏基础数据
        postData =
                "uid=" + mUser.getUid() + "&zone=" + mUser.getAreaId()
                        + "&sys=net&key=YOUR_API_KEY";
        pTask = new PostJSONDataTask();
        pTask.setPostData(postData);

        String url1;
        url1 =
                "http://service.example/index.php/m3g_interface/game_base_data?appId=YOUR_APP_ID"
                        + NetResources.makeRequestParam(this);
        M3GLOG.logD("AUserInfoHome", "游戏基础数据Url=" + url1);
        pTask.setRequestUrl(url1);
        pTask.setTaskCallBack(new TaskCallBack() {
            @Override public void callBackResult(String result) {
                Message msg = new Message();
                msg.what = MSG_1;
                Bundle bundle = new Bundle();
                bundle.putString("result", result);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
        pTask.start();

        //加载水晶袋
        mPageIndex = 0;
        requestRecord(mUser);

        loadMoreRaceInfo();

    }

    private void setKitkatTopBar(View view) {

        setTranslucentStatus(true);
        isIimmersionTop = true;
        iimmersionTop =
                (RelativeLayout) findViewById(R.id.friendcircle_home_title_topbar_hovering_windowstop);
        RelativeLayout.LayoutParams layoutParamsTop =
                (RelativeLayout.LayoutParams) iimmersionTop.getLayoutParams();
        layoutParamsTop.height = ScreenUtils.getStatusBarHeight();
        layoutParamsTop.setMargins(0, 0, 0, 0);
        iimmersionTop.setLayoutParams(layoutParamsTop);

        View topBar =
                view.findViewById(R.id.friendcircle_home_title_topbar_hovering);
        LinearLayout.LayoutParams layParamsTitle =
                (LinearLayout.LayoutParams) topBar.getLayoutParams();
        layParamsTitle.setMargins(0, ScreenUtils.getStatusBarHeight(), 0, 0);
        topBar.setLayoutParams(layParamsTitle);
    }

    /**
     * Sets or clears the FLAG_TRANSLUCENT_STATUS bit in the window attributes and leaves the other
     * flags as they are. The flag exists from API 19, which is why the only caller checks for
     * KitKat.
     */
    @TargetApi(19) private void setTranslucentStatus(boolean isOpenTranslucent) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bitsTrans = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (isOpenTranslucent) {
            winParams.flags |= bitsTrans;
        } else {
            winParams.flags &= (~bitsTrans);
        }
        win.setAttributes(winParams);
    }

    private void refresh() {
    }

    /**
     * Adapter for the race list. setList ignores null, and getList returns the live list, which
     * MSG_2 appends to before calling notifyDataSetChanged.
     */
    public class MyGridAdapter extends BaseAdapter {

        private List<KDM3GRaceListInfo> list = new ArrayList<KDM3GRaceListInfo>();

        public List<KDM3GRaceListInfo> getList() {
            return list;
        }

        public void setList(List<KDM3GRaceListInfo> list) {
            if (list != null) {
                this.list = list;
            }
        }

        private LayoutInflater mInflater;

        private ImageView givResult;
        private TextView gtvMapName;
        private TextView gtvTime;

        private TextView gtvKillheronums;
        private TextView gtvDeathnums;
        private TextView gtvAssistancenums;

        private Context context;

        public MyGridAdapter(Context context) {

            mInflater = LayoutInflater.from(context);
            this.context = context;

        }

        @Override
        public int getCount() {
            return getList().size();
        }

        @Override
        public Object getItem(int position) {
            return getList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            UserInfoViewHolder holder;
            if (view == null) {
                mInflater = LayoutInflater.from(context);
                view = mInflater.inflate(R.layout.userinfo_fight_details_listitem, null);
                holder = new UserInfoViewHolder();
                holder.givHero =
                        (ImageView) view.findViewById(R.id.userinfo_fight_details_listitems_avatar);
                view.setTag(holder);
            } else {
                holder = (UserInfoViewHolder) view.getTag();
            }
            KDM3GRaceListInfo md = getList().get(position);
            //胜负判定
            givResult = (ImageView) view.findViewById(R.id.image_fight_result);

            //地图名
            gtvMapName = (TextView) view.findViewById(R.id.friendcircle_fight_details_map_name);

            //时间
            gtvTime = (TextView) view.findViewById(R.id.userinfo_fight_details_time);

            //英雄头像URL
            String feedImgUrl = "http://app.example/img/hero/" + md.getHeroTypeID() + ".png";
            GlideImageLoader.loadWithHolderNoAnimation(context, feedImgUrl, holder.givHero, R.drawable.default_fail_empty, R.drawable.default_fail_empty);

            // A win value of "0" shows the loss icon; any other value shows victory. A null value
            // throws.
            if (md.getWin().equals("0")) {
                givResult.setBackgroundResource(R.drawable.information_ic_loss);
            } else {
                givResult.setBackgroundResource(R.drawable.information_ic_victory);
            }
            gtvMapName.setText(md.getMapName());

            //时间
            String strTime = md.getRecordTime();
            int loacalMonth =
                    Integer.parseInt(strTime.substring("2014-".length(), "2014-09".length()));
            int localDay =
                    Integer.parseInt(strTime.substring("2014-09-".length(), "2014-09-02".length()));
            String localHour =
                    strTime.substring(strTime.length() - "00:00:00".length(),
                            strTime.length() - ":00".length());
            String localTime = loacalMonth + "月" + localDay + "日" + localHour;

            gtvTime.setText(localTime);

            //Kill数
            gtvKillheronums =
                    (TextView) view.findViewById(R.id.friendcircle_fight_details_listitems_kill_tv);
            gtvDeathnums =
                    (TextView) view.findViewById(R.id.friendcircle_fight_details_listitems_death_tv);
            gtvAssistancenums =
                    (TextView) view.findViewById(R.id.friendcircle_fight_details_listitems_assist_tv);

            gtvKillheronums.setText(md.getKillheronums());
            gtvDeathnums.setText(md.getDeathnums());
            gtvAssistancenums.setText(md.getAssistancenums());

            // 按比赛结束标志位显示各称号图标
            int mGroupFlag = Integer.parseInt(md.getRaceendflag());

            for (int i = 0; i < 7; i++) {
                ImageView mvp_temp = (ImageView) view.findViewById(mvpIDGroup[i]);
                if ((mvpAceGroup[i] & mGroupFlag) > 0) {
                    mvp_temp.setVisibility(View.VISIBLE);
                } else {
                    mvp_temp.setVisibility(View.GONE);
                }
            }

            return view;
        }
    }

    private class UserInfoViewHolder {
        ImageView givHero;
    }

    private void initGQView(String[] r, int[] k, int[] a, int[] s, int[] p) {

    }

    //游戏昵称,等级,地区
    private void initJJGQNickArea(String nickStr, int area) {
        // The area id is turned into a name and wrapped in parentheses, so a name X becomes "(X)".
        // The cleaned nick and the area go to both the athletics and level pages.
        String areaName = ClientData.getAreaNameById(area);
        String areaNames = "(" + areaName + ")";
        M3GLOG.logD(GraffitiListAdapter.class.getName(), "area=" + areaNames, "dev1");


        nickStr = StringUtil.getUsefulString(nickStr);
        TextView tvNickAthletics =
                (TextView) mHomePageTwo.findViewById(R.id.userinfo_fight_nick);
        TextView tvNickCarbon =
                (TextView) mHomePageThree.findViewById(R.id.userinfo_carbon_nick);

        tvNickAthletics.setText(nickStr);
        tvNickCarbon.setText(nickStr);

        TextView tvAreaAthletics =
                (TextView) mHomePageTwo.findViewById(R.id.userinfo_fight_area);
        TextView tvAreaCarbon =
                (TextView) mHomePageThree.findViewById(R.id.userinfo_carbon_area);
        tvAreaAthletics.setText(areaNames);
        tvAreaCarbon.setText(areaNames);
    }

    private void initHomeUserinfo(KDM3GBaseInfo myInfo) {
        // Fills the athletics and level pages from base data. Any parseInt failure throws to the
        // caller in MSG_1, which catches it.
        if (myInfo == null) {
            return;
        }

        if (myInfo.getFightScoreFun() != null) {
            int iconNum = Integer.parseInt(myInfo.getFightScoreFun());

            String iconURL = "";
            // The fight score picks a title icon. For example, 10000 falls in 9500 to 11999 and
            // gives I03; 22500 and above give I07.
            if (iconNum >= 0 && iconNum < 6000) {
                iconURL = "I00";
            } else if (6000 <= iconNum && iconNum < 7500) {
                iconURL = "I01";
            } else if (7500 <= iconNum && iconNum < 9500) {
                iconURL = "I02";
            } else if (9500 <= iconNum && iconNum < 12000) {
                iconURL = "I03";
            } else if (12000 <= iconNum && iconNum < 15000) {
                iconURL = "I04";
            } else if (15000 <= iconNum && iconNum < 18500) {
                iconURL = "I05";
            } else if (18500 <= iconNum && iconNum < 22500) {
                iconURL = "I06";
            } else if (22500 <= iconNum) {
                iconURL = "I07";
            }
            iconURL = "http://app.example/img/title/" + iconURL + ".png";

            ImageView game_avatar =
                    (ImageView) mHomePageTwo.findViewById(R.id.userinfo_game_avatar);
            game_avatar.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(iconURL, game_avatar,
                    KDApplication.dioCircleAvatarOptions);

            String pickLv = "" + iconNum;
            TextView pick_num =
                    (TextView) mHomePageTwo.findViewById(R.id.userinfo_fight_num);
            pick_num.setVisibility(View.VISIBLE);
            pick_num.setText(pickLv);

            // Parsing and then rebuilding the string drops leading zeros, so "0123" becomes "123".
            String equipNum = "" + Integer.parseInt(myInfo.getEquipScore());

            TextView equip_num =
                    (TextView) mHomePageThree.findViewById(R.id.userinfo_equip_num);
            equip_num.setText(equipNum);
        }

        String levelLv = "LV" + myInfo.getScore();

        TextView fight_level =
                (TextView) mHomePageTwo.findViewById(R.id.userinfo_fight_level);
        fight_level.setVisibility(View.VISIBLE);

        TextView carbon_level =
                (TextView) mHomePageThree.findViewById(R.id.userinfo_carbon_level);

        fight_level.setText(levelLv);
        carbon_level.setText(levelLv);

        String url = mUser.getAvatar();
        ImageLoader.getInstance().displayImage(url, ivAvatar,
                KDApplication.dioCircleAvatarOptions);

        // 进度条
        int intGQRate1 = Integer.parseInt(myInfo.getAC01Rate());
        fbProList[0] = intGQRate1;
        if (intGQRate1 >= 100) {
            ((ImageView) mHomePageThree.findViewById(R.id.userinfo_map_finish_iv1))
                    .setVisibility(View.VISIBLE);
            ((TextView) mHomePageThree.findViewById(R.id.userinfo_map_percent_tv1))
                    .setVisibility(View.GONE);
        } else {
            TextView percent1 =
                    (TextView) mHomePageThree.findViewById(R.id.userinfo_map_percent_tv1);
            if (intGQRate1 == 0) {
                percent1.setTextColor(Color.rgb(0xb3, 0xb3, 0xb3));
            } else {
                percent1.setTextColor(Color.rgb(0x20, 0x34, 0x58));
            }
            percent1.setText(intGQRate1 + "%");
            percent1.setVisibility(View.VISIBLE);
        }

        int intGQRate2 = Integer.parseInt(myInfo.getAC02Rate());
        fbProList[1] = intGQRate2;
        if (intGQRate2 >= 100) {
            ((ImageView) mHomePageThree.findViewById(R.id.userinfo_map_finish_iv2))
                    .setVisibility(View.VISIBLE);
            ((TextView) mHomePageThree.findViewById(R.id.userinfo_map_percent_tv2))
                    .setVisibility(View.GONE);
        } else {
            TextView percent2 =
                    (TextView) mHomePageThree.findViewById(R.id.userinfo_map_percent_tv2);
            if (intGQRate2 == 0) {
                percent2.setTextColor(Color.rgb(0xb3, 0xb3, 0xb3));
            } else {
                percent2.setTextColor(Color.rgb(0x20, 0x34, 0x58));
            }
            percent2.setText(intGQRate2 + "%");
            percent2.setVisibility(View.VISIBLE);
        }

        int intGQRate3 = Integer.parseInt(myInfo.getAC03Rate());
        fbProList[2] = intGQRate3;
        if (intGQRate3 >= 100) {
            ((ImageView) mHomePageThree.findViewById(R.id.userinfo_map_finish_iv3))
                    .setVisibility(View.VISIBLE);
            ((TextView) mHomePageThree.findViewById(R.id.userinfo_map_percent_tv3))
                    .setVisibility(View.GONE);
        } else {
            TextView percent3 =
                    (TextView) mHomePageThree.findViewById(R.id.userinfo_map_percent_tv3);
            if (intGQRate3 == 0) {
                percent3.setTextColor(Color.rgb(0xb3, 0xb3, 0xb3));
            } else {
                percent3.setTextColor(Color.rgb(0x20, 0x34, 0x58));
            }
            percent3.setText(intGQRate3 + "%");
            percent3.setVisibility(View.VISIBLE);
        }

        int intGQRate4 = Integer.parseInt(myInfo.getAC04Rate());
        fbProList[3] = intGQRate4;
        if (intGQRate4 >= 100) {
            ((ImageView) mHomePageThree.findViewById(R.id.userinfo_map_finish_iv4))
                    .setVisibility(View.VISIBLE);
            ((TextView) mHomePageThree.findViewById(R.id.userinfo_map_percent_tv4))
                    .setVisibility(View.GONE);
        } else {
            TextView percent4 =
                    (TextView) mHomePageThree.findViewById(R.id.userinfo_map_percent_tv4);
            if (intGQRate4 == 0) {
                percent4.setTextColor(Color.rgb(0xb3, 0xb3, 0xb3));
            } else {
                percent4.setTextColor(Color.rgb(0x20, 0x34, 0x58));
            }
            percent4.setText(intGQRate4 + "%");
            percent4.setVisibility(View.VISIBLE);
        }

        int intGQRate5 = Integer.parseInt(myInfo.getAC05Rate());
        fbProList[4] = intGQRate5;
        if (intGQRate5 >= 100) {
            ((ImageView) mHomePageThree.findViewById(R.id.userinfo_map_finish_iv5))
                    .setVisibility(View.VISIBLE);
            ((TextView) mHomePageThree.findViewById(R.id.userinfo_map_percent_tv5))
                    .setVisibility(View.GONE);
        } else {
            TextView percent5 =
                    (TextView) mHomePageThree.findViewById(R.id.userinfo_map_percent_tv5);
            if (intGQRate5 == 0) {
                percent5.setTextColor(Color.rgb(0xb3, 0xb3, 0xb3));
            } else {
                percent5.setTextColor(Color.rgb(0x20, 0x34, 0x58));
            }
            percent5.setText(intGQRate5 + "%");
            percent5.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single-entry list behind the header adapter.
     */
    private List<InfoEntity> userinfoJJList = new ArrayList<InfoEntity>();
    private UserinfoAdapter infoAdapter;
    private int listAction = 0;
    /**
     * Next race page to request; set to 0 in initViewData and advanced by each successful MSG_2.
     */
    private int mPageIndex;
    /**
     * Both start true, so the athletics page shows the no-data notice until MSG_1 and MSG_2 report
     * data.
     */
    private boolean isNoBaseInfo = true, isNoRaceInfo = true;

    /**
     * Selected tab. It starts at 1, so the first tap on the athletics tab is ignored, and
     * onLoadMore accepts requests only while it is 1.
     */
    protected int mRadioIndex = 1; //页卡索引：第一页卡为个人信息卡

    private LinearLayout lilaAthleticsRaceInfo, lilaAthleticsNoData, lilaAthleticsUserInfo;
    private RelativeLayout userinfoUsedHero; // 常用英雄出战信息
    private RelativeLayout lilaCarbonMapInfo; // 碳的地图数据
    private LinearLayout lilaCarbonNoData, lilaCarbonUserInfo; // 碳的地图数据
    private RelativeLayout userinfoWantHook;

    public void setListViewHeightBasedOnChildren(NoScrollGridView noScrollListView) {
        // Sums the measured height of every item, averages it, and sizes the grid for two columns.
        // For example, 5 items averaging 100 px with paddingTop 10 make 3 rows: 3·30 + 3·100 = 390
        // px.
        MyGridAdapter listAdapter = (MyGridAdapter) noScrollListView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, noScrollListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        int pageViewAverageHeight = 0;
        if (listAdapter.getCount() > 0) {
            pageViewAverageHeight = totalHeight / listAdapter.getCount();
        }
        int gridHeight = (listAdapter.getCount() + 1) / 2;
        ViewGroup.LayoutParams params = noScrollListView.getLayoutParams();
        params.height = noScrollListView.getPaddingTop() * 3 * gridHeight
                + pageViewAverageHeight * gridHeight;
        noScrollListView.setLayoutParams(params);
    }

    private boolean noBaseInfo = false;
    private boolean noMoreDRaceInfo = false;
    private TextView tvDefendNum, tvLoadingNotice;//守护人数,加载提示

    private void loadMoreRaceInfo() {
        // Requests the next race page only when none is in flight, a user is known, and the end
        // has not been reached. isLoading is set before the request and cleared in MSG_2;
        // otherwise the list indicators are stopped at once.
        if (isLoading == false && mUser != null && noMoreDRaceInfo == false) {
            isLoading = true;
            postData =
                    "uid=" + mUser.getUid() + "&zone=" + mUser.getAreaId() + "&page=" + mPageIndex;
            M3GLOG.logD(getClass().getName(), "loadMoreRaceInfo  postData = " + postData);
            pTask = new PostJSONDataTask();
            pTask.setPostData(postData);
            pTask.setRequestUrl("http://service.example/index.php/m3g_interface/get_race_id_by_date?appId=YOUR_APP_ID"
                    + NetResources.makeRequestParam(this));
            pTask.setTaskCallBack(new TaskCallBack() {
                public void callBackResult(String result) {
                    Message msg = new Message();
                    msg.what = MSG_2;
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
            });
            pTask.start();
        } else {
            userInfoM3gListView.stopRefresh();
            userInfoM3gListView.stopLoadMore();
        }
    }

    private void setShareBtnClick(int i) {
    }

    private void updateAthleticsView() {
        // Four cases: no data at all shows only the notice; missing base data hides the radar
        // chart; missing races hide the race list; with both, the used-hero row also shows.
        // Pull-to-load is enabled only in the last case, and not when homePage is 0.
        if (isNoBaseInfo && isNoRaceInfo) { // 两个页卡都没有数据
            mRadarChartView1.setVisibility(View.GONE); // 雷达图

            lilaAthleticsRaceInfo.setVisibility(View.GONE);// 比赛数据
            lilaAthleticsUserInfo.setVisibility(View.GONE);// 竞技基础数据
            lilaAthleticsNoData.setVisibility(View.VISIBLE); //提示信息

            userinfoUsedHero.setVisibility(View.GONE); // 常用英雄
            userInfoM3gListView.setPullLoadEnable(false);//取消上拉加载
        } else if (isNoBaseInfo) { // 竞技基础数据数据没有数据
            mRadarChartView1.setVisibility(View.GONE); // 雷达图

            lilaAthleticsRaceInfo.setVisibility(View.VISIBLE); // 比赛数据
            lilaAthleticsUserInfo.setVisibility(View.VISIBLE);// 竞技基础数据
            lilaAthleticsNoData.setVisibility(View.GONE); //提示信息

            userinfoUsedHero.setVisibility(View.GONE); // 常用英雄
            userInfoM3gListView.setPullLoadEnable(false);//取消上拉加载
        } else if (isNoRaceInfo) {// 比赛数据没有数据
            mRadarChartView1.setVisibility(View.VISIBLE); // 雷达图

            lilaAthleticsRaceInfo.setVisibility(View.GONE);// 比赛数据
            lilaAthleticsUserInfo.setVisibility(View.VISIBLE);// 竞技基础数据
            lilaAthleticsNoData.setVisibility(View.GONE); //提示信息

            userinfoUsedHero.setVisibility(View.GONE); // 常用英雄
            userInfoM3gListView.setPullLoadEnable(false);//取消上拉加载
        } else { // 有比赛数据和竞技基础数据
            mRadarChartView1.setVisibility(View.VISIBLE); // 雷达图

            lilaAthleticsRaceInfo.setVisibility(View.VISIBLE); // 比赛数据
            lilaAthleticsUserInfo.setVisibility(View.VISIBLE);// 竞技基础数据
            lilaAthleticsNoData.setVisibility(View.GONE); //提示信息

            userinfoUsedHero.setVisibility(View.VISIBLE); // 常用英雄
            if (homePage != 0) {
                userInfoM3gListView.setPullLoadEnable(true);
            }
        }
    }

    private void updateLevelView() {
        // The level page shows its data only when base data is present; otherwise it shows the
        // no-data notice.
        if (isNoBaseInfo) { // 等级页卡没有数据
            lilaCarbonNoData.setVisibility(View.VISIBLE); //提示信息
            lilaCarbonMapInfo.setVisibility(View.GONE); // 碳的地图数据
            lilaCarbonUserInfo.setVisibility(View.GONE);// 游戏数据
        } else { // 等级页卡有数据
            lilaCarbonNoData.setVisibility(View.GONE); //提示信息
            lilaCarbonMapInfo.setVisibility(View.VISIBLE); // 碳的地图数据
            lilaCarbonUserInfo.setVisibility(View.VISIBLE);// 游戏数据
        }
    }

    /**
     * Cached header height from getFirstBGHeight and title bar bottom from the scroll listener;
     * both are 0 until the list is laid out.
     */
    private int bgTopGroupBGHeight = 0;
    private int bgTopHoveringHeight = 0;
    private boolean isLoading = false;
    /**
     * Parallel to mvpAceGroup: the badge view at index i is shown when mask i is set in the race
     * end flag.
     */
    private int[] mvpIDGroup = {
            R.id.friendcircle_fight_details_listitems_mvp,
            R.id.friendcircle_fight_details_listitems_gu, R.id.friendcircle_fight_details_listitems_zhan,
            R.id.friendcircle_fight_details_listitems_zhu, R.id.friendcircle_fight_details_listitems_fu,
            R.id.friendcircle_fight_details_listitems_chai, R.id.friendcircle_fight_details_listitems_bu
    };
    private int[] mvpAceGroup = { 512, 131072, 4096, 8192, 65536, 16384, 32768 };

    private M3GListView.IXListViewListener lvOnReflashAndLoadMore = new M3GListView.IXListViewListener() {
        @Override public void onRefresh() {
        }

        @Override public void onLoadMore() {
            // Loads more only while the athletics tab is selected and no page is in flight, so
            // scrolling on other tabs does not fetch races.
            if (mHomeRadioTwo == null || mRadioIndex != 1) {//当点其它的Rasio时锁定加载数据
                return;
            }
            if (isLoading) {
                return;
            }
            loadMoreRaceInfo();
        }

    };

    /**
     * ViewPagerAdapter适配器
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;
        private ImageView[] pointImages;

        public MyPagerAdapter(List<View> mListViews, LinearLayout linearGroup) {
            this.mListViews = mListViews;

            if (linearGroup != null) {
                linearGroup.removeAllViews();
            }

            if (mListViews != null && linearGroup != null) {
                pointImages = new ImageView[mListViews.size()];
                for (int i = 0; i < mListViews.size(); i++) {
                    pointImages[i] = new ImageView(AUserInfoHome.this);
                    ViewGroup.LayoutParams params =
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    pointImages[i].setLayoutParams(params);
                    linearGroup.addView(pointImages[i]);
                }
            }
            setCurrentPoint(0);
        }

        public void setCurrentPoint(int index) {
            int newIndex = index % pointImages.length;
            if (pointImages != null && newIndex < pointImages.length) {
                for (int i = 0; i < pointImages.length; i++) {
                    pointImages[i].setBackgroundResource(R.drawable.diandian_normal);
                }
                pointImages[newIndex].setBackgroundResource(R.drawable.diandian_click);
            }
        }

        @Override public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override public void finishUpdate(View container) {
        }

        @Override public int getCount() {
            return mListViews.size();
        }

        @Override public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

        @Override public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override public Parcelable saveState() {
            return null;
        }

        @Override public void startUpdate(View container) {
        }

    }

    private void openPageAnim() {
        // Slide-in transition; called right after startActivity so it applies to the screen just
        // opened.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @SuppressWarnings("deprecation") private void showMoreOpMenu(View view) {
        // Builds a full-screen focusable popup. Any touch or any key closes it, and the key
        // listener consumes the key. Yourself gets only the clear-chat item; other users get
        // follow/unfollow and add/delete friend, with labels taken from isAttention and isFriend.
        mMoreMenuFlag = 1;

        if (mInflater == null) {
            mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        View root = mInflater.inflate(R.layout.graffiti_more_op_menu, null);
        // 宽高改为match_parent，pop有焦点
        mMoreOpWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        root.setFocusableInTouchMode(true);
        root.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (null != mMoreOpWindow && mMoreOpWindow.isShowing()) {
                    mMoreOpWindow.dismiss();
                    mMoreOpWindow = null;
                }
                return false;
            }
        });

        root.setOnKeyListener(new View.OnKeyListener() {
            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (null != mMoreOpWindow && mMoreOpWindow.isShowing()) {
                    mMoreOpWindow.dismiss();
                    mMoreOpWindow = null;
                }
                return true;
            }
        });

        TextView btn1 = (TextView) root.findViewById(R.id.more_op_menu_item1);
        final TextView btn2 = (TextView) root.findViewById(R.id.more_op_menu_item2);
        final TextView btn3 = (TextView) root.findViewById(R.id.more_op_menu_item3);
        final TextView btn4 = (TextView) root.findViewById(R.id.more_op_menu_item4);
        M3GLOG.logD(GraffitiListAdapter.class.getName(), "isSelf=" + isSelf, "dev2");
        if (isSelf) {
            btn2.setText("清除聊天记录");
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
        } else {
            btn2.setText("不感兴趣");
            if (isAttention) {
                btn3.setText("取消关注");
            } else {
                btn3.setText("关注");
            }

            if (isFriend) {
                btn4.setText("删除好友");
            } else {
                btn4.setText("加为好友");
            }

            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.VISIBLE);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {

            // One listener serves all four items. It closes the popup first and then acts on the
            // tapped item's id; any exception is caught and printed.
            @Override public void onClick(View v) {
                try {
                    if (null != mMoreOpWindow) {
                        mMoreOpWindow.dismiss();
                        mMoreOpWindow = null;
                    }

                    switch (v.getId()) {
                        case R.id.more_op_menu_item4:
                            M3GLOG.logD(GraffitiListAdapter.class.getName(), "more_op_menu_item4", "dev2");
                            if (mMoreMenuFlag == 1) {
                                if (isFriend) {
                                    try {
                                        if (mUid != null && UserManager.user.getUid() != null) {
                                            ClientServerThread cs = M3GService.getCsThread();
                                            // Deleting a friend needs the connection to agree.
                                            // Then the local friend row goes, the pending request
                                            // is ignored, unread messages are cleared, and the
                                            // item label flips to add. Without a connection or
                                            // agreement, the user sees an offline toast.
                                            if (null != cs && cs.deleteBuddyRelationshipWith(mUid)) {
                                                dbOperator.deleteFriend(UserManager.user.getUid(), mUid);
                                                dbOperator.ignoreNewFriendRequest(UserManager.user.getUid(), mUid);
                                                M3GNoticeUtil.decreateValueByKeyToKey(AUserInfoHome.this, "new_message", mUid);
                                                btn4.setText("加为好友");
                                                isFriend = false;
                                                MyToast.showToast(AUserInfoHome.this, "删除好友成功！");
                                            } else {
                                                MyToast.showToast(AUserInfoHome.this, "您已处于离线状态！");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {//加好友
                                    // Adding a friend opens the greeting screen with the shown
                                    // user's data.
                                    Intent intent = new Intent(AUserInfoHome.this, ASayHelloActivity.class);
                                    intent.putExtras(mUser.toBundle());
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                }
                                openPageAnim();
                            }
                            break;

                        case R.id.more_op_menu_item3:
                            M3GLOG.logD(GraffitiListAdapter.class.getName(), "more_op_menu_item3", "dev2");
                            if (mMoreMenuFlag == 1) {
                                if (null == clientServer) {
                                    // The connection is fetched again if it was null when the
                                    // screen opened.
                                    clientServer = M3GService.getCsThread();
                                }
                                if (isAttention) {
                                    // Unfollowing falls back to the friend or default
                                    // relationship, saves the row for friends, and shows the
                                    // attention button again.
                                    if (clientServer.cancelAttentionUser(mUid)) {
                                        Toast.makeText(AUserInfoHome.this, "取消关注成功！",
                                                Toast.LENGTH_SHORT).show();
                                        if (isFriend) {
                                            mUser.setRelationship(KDRelationType.TYPE_FRIEND.getNumber());
                                        } else {
                                            mUser.setRelationship(KDRelationType.TYPE_DEFAULT.getNumber());
                                        }
                                        if (isFriend) {
                                            dbOperator.saveUser(UserManager.loginUser.getUid(), mUser);
                                        }
                                        tvRelation.setText(mUser.getRelationshipName());
                                        isAttention = false;
                                        btn3.setText("关注");
                                        btnAttention.setVisibility(View.VISIBLE);
                                    } else {
                                        Toast.makeText(AUserInfoHome.this, "取消关注失败，请稍后再试！",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {//执行关注操作
                                    // Following mirrors the attention button: the relationship,
                                    // the row for friends, the label and the button are updated
                                    // together.
                                    if (clientServer.attentionUser(mUid)) {
                                        mUser.setRelationship(KDRelationType.TYPE_ATTENTION.getNumber());
                                        if (isFriend) {
                                            dbOperator.saveUser(UserManager.loginUser.getUid(), mUser);
                                        }
                                        tvRelation.setText(mUser.getRelationshipName());
                                        isAttention = true;
                                        btn3.setText("取消关注");
                                        btnAttention.setVisibility(View.GONE);
                                    } else {
                                        Toast.makeText(AUserInfoHome.this, "关注失败，请稍后再试！",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }

                                mMoreOpWindow.dismiss();
                                mMoreOpWindow = null;
                            }
                            break;

                        case R.id.more_op_menu_item2:
                            M3GLOG.logD(GraffitiListAdapter.class.getName(), "more_op_menu_item2", "dev2");
                            if (mMoreMenuFlag == 1) {
                                // Only your own profile offers clearing; confirming posts MSG_3,
                                // so the clearing runs in the handler.
                                if (isSelf) {
                                    AlertDialogUtil.showInfoAlert(
                                            AUserInfoHome.this, "清除聊天记录将无法恢复，是否继续？",
                                            new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Message msg = new Message();
                                                    msg.what = MSG_3;
                                                    handler.sendMessage(msg);
                                                    AlertDialogUtil.dismiss();
                                                }
                                            }, true, true
                                    );
                                }
                                mMoreOpWindow.dismiss();
                                mMoreOpWindow = null;
                            }
                            break;

                        case R.id.more_op_menu_item1:
                            if (null != mMoreOpWindow) {
                                mMoreOpWindow.dismiss();
                                mMoreOpWindow = null;
                            }
                            break;

                        default:
                            if (null != mMoreOpWindow && mMoreOpWindow.isShowing()) {

                                mMoreOpWindow.dismiss();
                                mMoreOpWindow = null;
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        btn1.setOnClickListener(clickListener);
        btn2.setOnClickListener(clickListener);
        btn3.setOnClickListener(clickListener);
        btn4.setOnClickListener(clickListener);

        // 显示PopupWindow
        mMoreOpWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }
}
