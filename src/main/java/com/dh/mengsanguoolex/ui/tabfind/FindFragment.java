/*
 * Builds the Find tab: a grid of eight navigation boxes whose labels, icons and targets come from
 * the server, plus three recycler lists filled by FindPresenter. initView first collects the eight
 * icon and label views and sets up the lists and pull-to-refresh. lazyLoadData, or a pull, then
 * sends four independent requests, and each answer returns through its own onSuccessBy* callback
 * or through onError. The navigation list from the server is the state the taps depend on: a box's
 * entry supplies a type that picks where the tap goes, and the box's position is used when that
 * type is 0. Targets that need a KD account send a logged-out user to login instead, and several
 * taps also record analytics events.
 */
package com.dh.mengsanguoolex.ui.tabfind;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.m3g.bamboo.ActivityBambooStore;
import com.dh.m3g.kdgame.AKDGame;
import com.dh.m3g.mengsanguoolex.ActivityDailySign;
import com.dh.m3g.mengsanguoolex.ActivityInformationClassify;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.mengsanguoolex.M3DataWebView;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPFragment;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.FindBtnBean;
import com.dh.mengsanguoolex.bean.net.FindHeroBean;
import com.dh.mengsanguoolex.bean.net.FindSkinBean;
import com.dh.mengsanguoolex.bean.net.FindVersionCenterBean;
import com.dh.mengsanguoolex.mvp.contract.FindContract;
import com.dh.mengsanguoolex.mvp.presenter.FindPresenter;
import com.dh.mengsanguoolex.ui.adpter.FindHeroAdapter;
import com.dh.mengsanguoolex.ui.adpter.FindSkinAdapter;
import com.dh.mengsanguoolex.ui.adpter.FindVersionCenterAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.ui.hook.HookMainActivity;
import com.dh.mengsanguoolex.ui.kdcamp.CampMainActivity;
import com.dh.mengsanguoolex.ui.tabmain.NewsDetailWebView;
import com.dh.mengsanguoolex.utils.DHLoggerUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.CompatibleSmartRefreshLayout;
import com.dh.mengsanguoolex.widget.decoration.SpaceItemDecoration;
import com.dh.paysdk.DHPaySDKHelper;
import com.dh.paysdk.entities.PayCallBackInfo;
import com.dh.paysdk.entities.PayInfo;
import com.dh.paysdk.exception.DHException;
import com.dh.paysdk.listening.PayListening;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * The presenter reports back through the FindContract view methods below: one success callback per
 * request, onError for failures, and the two loading methods.
 */
public class FindFragment extends BaseMVPFragment<FindPresenter> implements FindContract.IView {
    public final String TAG = "FindFragment";

    /**
     * Starts empty and is replaced as a whole by each successful navigation response, so it can
     * become null if the response carries no data. Entry i-1 belongs to box i.
     */
    private List<FindBtnBean> findNavigationBtnList = new ArrayList<>();

    // 导航按键
    List<ImageView> btnImageViewList = new ArrayList<>();
    /**
     * Together with the image list above, index 0 to 7 holds the views of box 1 to 8.
     * dealBtnViewAdd fills both lists, and initFindNavigationBtnsUI reads them by the same index.
     */
    List<TextView>  btnTextViewList  = new ArrayList<>();
    @BindView(R.id.find_btn1_iv)
    ImageView findBtn1Iv;
    @BindView(R.id.find_btn1_tv)
    TextView  findBtn1Tv;
    @BindView(R.id.find_btn2_iv)
    ImageView findBtn2Iv;
    @BindView(R.id.find_btn2_tv)
    TextView  findBtn2Tv;
    @BindView(R.id.find_btn3_iv)
    ImageView findBtn3Iv;
    @BindView(R.id.find_btn3_tv)
    TextView  findBtn3Tv;
    @BindView(R.id.find_btn4_iv)
    ImageView findBtn4Iv;
    @BindView(R.id.find_btn4_tv)
    TextView  findBtn4Tv;
    @BindView(R.id.find_btn5_iv)
    ImageView findBtn5Iv;
    @BindView(R.id.find_btn5_tv)
    TextView  findBtn5Tv;
    @BindView(R.id.find_btn6_iv)
    ImageView findBtn6Iv;
    @BindView(R.id.find_btn6_tv)
    TextView  findBtn6Tv;
    @BindView(R.id.find_btn7_iv)
    ImageView findBtn7Iv;
    @BindView(R.id.find_btn7_tv)
    TextView  findBtn7Tv;
    @BindView(R.id.find_btn8_iv)
    ImageView findBtn8Iv;
    @BindView(R.id.find_btn8_tv)
    TextView  findBtn8Tv;
    @BindView(R.id.rv_version_center)
    RecyclerView rvVersionCenter;
    @BindView(R.id.rv_new_hero)
    RecyclerView rvNewHero;
    @BindView(R.id.rv_new_skin)
    RecyclerView rvNewSkin;
    /**
     * These stay null until initView creates them, which is why the success callbacks check them
     * before passing data on.
     */
    private FindVersionCenterAdapter versionCenterAdapter;
    private FindHeroAdapter newHeroAdapter;
    private FindSkinAdapter newSkinAdapter;
    @BindView(R.id.find_refresh_layout)
    CompatibleSmartRefreshLayout findRefreshLayout;

    /**
     * Returns a new fragment on each call, with no arguments, so all content comes from the
     * network after the view exists.
     */
    public static FindFragment getInstance() {
        return new FindFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_find;
    }

    /**
     * dealBtnViewAdd has to run before any navigation response arrives, because
     * initFindNavigationBtnsUI indexes the two view lists it fills.
     */
    @Override
    protected void initView(View view) {
        dealBtnViewAdd();
        // A pull re-sends the same four requests as lazyLoadData. It does not clear what the lists
        // already show, so a failed request leaves the old content in place.
        findRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.getNavigationBtns();
                mPresenter.getVersionCenter();
                mPresenter.getNewHeroList();
                mPresenter.getNewSkins();

                // The spinner is stopped on a fixed one-second timer, not when the responses
                // arrive. The isRefreshing check skips the call if the refresh has already ended.
                new Handler().postDelayed(()-> {
                    if (findRefreshLayout != null && findRefreshLayout.isRefreshing()) {
                        findRefreshLayout.finishRefresh();
                    }
                }, 1000);
            }
        });

        LinearLayoutManager managerCenter = new LinearLayoutManager(getContext());
        managerCenter.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvVersionCenter.setLayoutManager(managerCenter);
        // Items are spaced 8dp apart here and 16dp in the hero list. Both pass a second argument
        // of 2, while the vertical skin list uses the one-argument form.
        rvVersionCenter.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(8), 2));
        versionCenterAdapter = new FindVersionCenterAdapter(getContext());
        rvVersionCenter.setAdapter(versionCenterAdapter);
        // Items with a null or empty link do nothing when tapped. Otherwise the link opens in
        // NewsDetailWebView, the item title is used as the page title, sharing is turned off, and
        // a "versionCenter" event is recorded.
        versionCenterAdapter.setOnItemClickListener(bean -> {
            String link = bean.getLink();
            if (link != null && ! link.isEmpty()) {
                Intent intent = new Intent(getContext(), NewsDetailWebView.class);
                Bundle bundle = new Bundle();
                bundle.putString("link", bean.getLink());
                bundle.putString("webTitle", bean.getTitle());
                bundle.putString("noShare", "noShare");
                intent.putExtras(bundle);
                startActivity(intent);
                MobclickAgent.onEvent(getContext(), "versionCenter");
            }
        });

        LinearLayoutManager managerHero = new LinearLayoutManager(getContext());
        managerHero.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvNewHero.setLayoutManager(managerHero);
        rvNewHero.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(16), 2));
        newHeroAdapter = new FindHeroAdapter(getContext());
        rvNewHero.setAdapter(newHeroAdapter);
        // Works like the version-center handler, but the page title comes from the hero's name and
        // the event recorded is "newHero".
        newHeroAdapter.setOnItemClickListener(bean -> {
            String link = bean.getLink();
            if (link != null && ! link.isEmpty()) {
                Intent intent = new Intent(getContext(), NewsDetailWebView.class);
                Bundle bundle = new Bundle();
                bundle.putString("link", bean.getLink());
                bundle.putString("webTitle", bean.getName());
                bundle.putString("noShare", "noShare");
                intent.putExtras(bundle);
                startActivity(intent);
                MobclickAgent.onEvent(getContext(), "newHero");
            }
        });

        LinearLayoutManager managerSkin = new LinearLayoutManager(getContext());
        // Unlike the other two lists, this one scrolls vertically, and no item click listener is
        // set on it.
        managerSkin.setOrientation(LinearLayoutManager.VERTICAL);
        rvNewSkin.setLayoutManager(managerSkin);
        rvNewSkin.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dp2px(12)));
        newSkinAdapter = new FindSkinAdapter(getContext());
        rvNewSkin.setAdapter(newSkinAdapter);
    }

    @Override
    protected void lazyLoadData() {
        KDLog.d(TAG, "发现页：lazyLoadData()");
        mPresenter.getNavigationBtns();   //发现界面 选项卡
        mPresenter.getVersionCenter();
        mPresenter.getNewHeroList();
        mPresenter.getNewSkins();
    }

    @Override
    protected FindPresenter bindPresenter() {
        return new FindPresenter();
    }

    @Override
    public void onError(Throwable throwable, int type) {
        String errMsg = throwable.getMessage();
        switch (type) {
            case 1: {
                KDLog.e(TAG, "发现：导航按钮获取 失败！errMsg=" + errMsg);
            } break;
            case 2: {
                KDLog.e(TAG, "发现：版本中心数据获取 失败！errMsg=" + errMsg);
            } break;
            case 3: {
                KDLog.e(TAG, "发现：新英雄数据获取 失败！errMsg=" + errMsg);
            } break;
            case 4: {
                KDLog.e(TAG, "发现：新换装数据获取 失败！errMsg=" + errMsg);
            } break;
        }
    }

    @Override
    public void onSuccessByNavigationBtns(BaseResp<List<FindBtnBean>> result) {
        try {
            int statusCode = result.getStatus();
            if (statusCode != 1000) {
                KDLog.e(TAG, "发现：导航按钮获取 失败！statusCode=" + statusCode);
            } else {
                KDLog.i(TAG, "发现：导航按钮获取 成功！");
                findNavigationBtnList = result.getData();
                initFindNavigationBtnsUI();
            }
        } catch (Exception e) {
            KDLog.e(TAG, "发现：导航按钮获取 失败！Catch error=" + e.getMessage());
        }
    }

    @Override
    public void onSuccessByVersionCenter(BaseResp<List<FindVersionCenterBean>> result) {
        try {
            int statusCode = result.getStatus();
            if (statusCode != 1000) {
                KDLog.e(TAG, "发现：版本中心数据获取 失败！statusCode=" + statusCode);
            } else {
                KDLog.i(TAG, "发现：版本中心数据获取 成功！");
                List<FindVersionCenterBean> bannersInfo = result.getData();
                if (bannersInfo != null && bannersInfo.size() > 0) {
                    if (versionCenterAdapter != null) {
                        versionCenterAdapter.setAndRefreshData(bannersInfo);
                    }
                }
            }
        } catch (Exception e) {
            KDLog.e(TAG, "发现：版本中心数据获取 失败！Catch error=" + e.getMessage());
        }
    }

    @Override
    public void onSuccessByNewHeros(BaseResp<List<FindHeroBean>> result) {
        try {
            int statusCode = result.getStatus();
            if (statusCode != 1000) {
                KDLog.e(TAG, "发现：新英雄数据获取 失败！statusCode=" + statusCode);
            } else {
                KDLog.i(TAG, "发现：新英雄数据获取 成功！");
                List<FindHeroBean> bannersInfo = result.getData();
                if (bannersInfo != null && bannersInfo.size() > 0) {
                    if (newHeroAdapter != null) {
                        newHeroAdapter.setAndRefreshData(bannersInfo);
                    }
                }
            }
        } catch (Exception e) {
            KDLog.e(TAG, "发现：新英雄数据获取 失败！Catch error=" + e.getMessage());
        }
    }

    @Override
    public void onSuccessByNewSkins(BaseResp<List<FindSkinBean>> result) {
        try {
            int statusCode = result.getStatus();
            if (statusCode != 1000) {
                KDLog.e(TAG, "发现：新换装数据获取 失败！statusCode=" + statusCode);
            } else {
                KDLog.i(TAG, "发现：新换装数据获取 成功！");
                List<FindSkinBean> bannersInfo = result.getData();
                if (bannersInfo != null && bannersInfo.size() > 0) {
                    if (newSkinAdapter != null) {
                        newSkinAdapter.setAndRefreshData(bannersInfo);
                    }
                }
            }
        } catch (Exception e) {
            KDLog.e(TAG, "发现：新换装数据获取 失败！Catch error=" + e.getMessage());
        }
    }

    @Override
    public void showLoading() {
        WaitDialog.getInstance().show(getActivity());
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    @OnClick({R.id.find_btn1_box, R.id.find_btn2_box, R.id.find_btn3_box, R.id.find_btn4_box,
            R.id.find_btn5_box, R.id.find_btn6_box, R.id.find_btn7_box, R.id.find_btn8_box})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.find_btn1_box: {
                dealBoxClick(1);
            } break;
            case R.id.find_btn2_box: {
                dealBoxClick(2);
            } break;
            case R.id.find_btn3_box: {
                dealBoxClick(3);
            } break;
            case R.id.find_btn4_box: {
                dealBoxClick(4);
            } break;
            case R.id.find_btn5_box: {
                dealBoxClick(5);
            } break;
            case R.id.find_btn6_box: {
                dealBoxClick(6);
            } break;
            case R.id.find_btn7_box: {
                dealBoxClick(7);
            } break;
            case R.id.find_btn8_box: {
                dealBoxClick(8);
                // Box 8 records this "activity" event whatever its entry's type resolves to. The
                // event is sent after dealBoxClick, so it is recorded even when the tap leads to
                // login.
                MobclickAgent.onEvent(getContext(), "activity");
            } break;
            default: break;
        }
    }

    private void dealBoxClick(int btnPosition) {
        // A box without an entry (none loaded yet, or fewer than eight sent) keeps its default
        // label and runs its position's case, as a server type of 0 does.
        int btnType = 0;
        if (findNavigationBtnList != null && findNavigationBtnList.size() >= btnPosition) {
            // For example, box 3 whose entry has type "6" resolves to the daily-sign case, while a
            // type of "0" keeps case 3.
            btnType = StringUtil.StringConvertToInt(findNavigationBtnList.get(btnPosition - 1).getBtnType());
        }
        dealNavigationBtnClick(btnType, btnPosition);
    }

    /**
     * Resolves a box tap to one of nine targets. Most targets check the account's login state read
     * at the start of the call and send a logged-out user to login instead.
     */
    private void dealNavigationBtnClick(int btnType, int btnPosition) {
        boolean isLogin = UserInfoPreference.isLogin(getContext());
        // For example, position 5 with type 0 gives status 5 (AKDGame), while position 5 with type
        // 2 gives status 2. A type above 9 or below 1 falls through to default and does nothing.
        int clickStatus = btnType == 0 ? btnPosition : btnType;
        switch (clickStatus) {
            case 1: {
                // Case 1 needs the box's own entry for its name and URL. So box 1 tapped before
                // the navigation list has loaded resolves to 1 and returns here without opening
                // anything.
                if (findNavigationBtnList == null || findNavigationBtnList.size() < btnPosition) { return; }
                // With a WeGame login, the "闪电玩" entry opens the data page titled "梦三资料", the same
                // label initFindNavigationBtnsUI shows on that box. Any other entry opens its own
                // URL.
                if (UserInfoPreference.isWeGameLogin(getContext())) {
                    if ("闪电玩".equals(findNavigationBtnList.get(btnPosition - 1).getBtnName())) {
                        Intent intent = new Intent(getContext(), M3DataWebView.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("link", "http://app.example/h5/msdata/");
                        bundle.putString("title", "梦三资料");
                        bundle.putString("noShare", "noShare");
                        bundle.putBoolean("isM3Data", true);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        String btnUrl = findNavigationBtnList.get(btnPosition - 1).getBtnUrl();
                        if (btnUrl.length() > 0) {
                            Intent intent = new Intent(getContext(), InformationWebView.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("link", btnUrl);
                            bundle.putString("noShare", "noShare");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                } else {
                    // Without a WeGame login, only these two entry names require a KD login. All
                    // other entries open their URL even for a logged-out user.
                    if ("赛事竞猜".equals(findNavigationBtnList.get(btnPosition - 1).getBtnName()) ||
                            "闪电玩".equals(findNavigationBtnList.get(btnPosition - 1).getBtnName())) {
                        if ("赛事竞猜".equals(findNavigationBtnList.get(btnPosition - 1).getBtnName())) {
                            // This event is recorded before the login check, so a tap that is sent
                            // to login is counted too.
                            MobclickAgent.onEvent(getContext(), "RaceGuessing");
                        }
                        if (! isLogin) {  // 赛事竞猜和闪电玩需要登录KD账号
                            KDUtils.startClearForLogin(getContext());
                            // Leaves the switch at once, so the URL below is not opened for a
                            // logged-out user.
                            break;
                        }
                    }
                    String btnUrl = findNavigationBtnList.get(btnPosition - 1).getBtnUrl();
                    if (btnUrl.length() > 0) {
                        Intent intent = new Intent(getContext(), InformationWebView.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("link", btnUrl);
                        bundle.putString("noShare", "noShare");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            } break;
            case 2: {
                Intent intent = null;
                // The intent stays null for a logged-out user. That lets the analytics below run
                // in both cases, with the activity started only when there is a target.
                if (! isLogin) {
                    KDUtils.startClearForLogin(getContext());
                } else {
                    intent = new Intent(getContext(), HookMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                // Both the event map and the click log are sent whether or not the user is logged
                // in.
                Map<String, String> map = new HashMap<>();
                map.put("type", "click_in");
                MobclickAgent.onEvent(getContext(), "hookAssistant", map);
                DHLoggerUtils.kdClickAgent(getActivity(), "kd_hook", "kd_hook_scan");
                if (intent != null) {
                    startActivity(intent);
                }
            } break;
            case 3: {
                // The pay screen is opened only when KDUtils reports a network connection.
                // Otherwise the user sees a toast and nothing is recorded.
                if (KDUtils.isNetConnected()) {
                    PayInfo payInfo = new PayInfo();
                    //[注意，请用自己账号的appID]
                    payInfo.setAppId(0);
                    payInfo.setSourceType(2);
                    DHPaySDKHelper.getInstance().setWebViewtheme(android.R.style.Theme_NoTitleBar);

                    try {
                        DHPaySDKHelper.getInstance().OpenPay(getActivity(), new PayListening() {
                            @Override
                            public void OnSuccess(PayCallBackInfo payCallBackInfo) {
                                super.OnSuccess(payCallBackInfo);
                            }

                            @Override
                            public void OnFailure(int errCode, String errMessage) {

                            }
                        }, payInfo);

                    } catch (DHException de) {
                        de.printStackTrace();
                        // A DHException from OpenPay is turned into a toast. Execution then
                        // continues, so the "m3Charge" event below is recorded even when opening
                        // the pay screen failed.
                        KDToast.showToast(getContext(), "打开梦三国充值失败~");
                    }
                    MobclickAgent.onEvent(getContext(), "m3Charge");
                } else {
                    KDToast.showToast(getContext(), "链接服务器失败或服务器繁忙，请重试~");
                }
            }  break;
            case 4: {
                Intent intent = null;
                if (! isLogin) {
                    KDUtils.startClearForLogin(getContext());
                } else {
                    // Unlike case 1, this page gets no "link" extra, only a "type" string along
                    // with the no-share flag.
                    intent = new Intent(getContext(), InformationWebView.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("noShare", "noShare");
                    bundle.putString("type", "梦三币换竹笋");
                    intent.putExtras(bundle);
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }  break;
            case 5: {
                // This target needs no login. SINGLE_TOP reuses the activity if it is already on
                // top of the task.
                Intent intent = new Intent(getContext(), AKDGame.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } break;
            case 6: {
                // Logged-out users go to login. Otherwise setFlags replaces all flags with
                // SINGLE_TOP before the sign-in screen starts.
                if (! isLogin) {
                    KDUtils.startClearForLogin(getContext());
                } else {
                    Intent intent = new Intent(getContext(), ActivityDailySign.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            } break;
            case 7: {
                // Opens the information category screen with no login check.
                Intent intent = new Intent(getContext(), ActivityInformationClassify.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            } break;
            case 8: {
                Intent intent = null;
                // Same pattern as case 2: the intent is null when logged out, the analytics run
                // either way, and the store opens only for a logged-in user.
                if (! isLogin) {
                    KDUtils.startClearForLogin(getContext());
                } else {
                    intent = new Intent(getContext(), ActivityBambooStore.class);
                    // REORDER_TO_FRONT moves an existing store activity in this task to the front
                    // instead of starting a second one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("type", "click_in");
                MobclickAgent.onEvent(getContext(), "mysteryStore", map);
                DHLoggerUtils.kdClickAgent(getActivity(), "kd_shop", "kd_shop_scan");
                if (intent != null) {
                    startActivity(intent);
                }
            } break;
            case 9: {
                // Box positions only go up to 8, so this case can only be reached through a server
                // type of 9.
                if (! isLogin) {
                    KDUtils.startClearForLogin(getContext());
                } else {
                    startActivity(new Intent(getContext(), CampMainActivity.class));
                }
            } break;
            default: break;
        }
    }

    /**
     * Draws each server entry on the box at the same position, so the order of the list decides
     * which box shows which entry.
     */
    private void initFindNavigationBtnsUI() {
        if (findNavigationBtnList.size() > 0) {
            for (int i = 1, max = findNavigationBtnList.size(); i <= max; i++) {
                FindBtnBean findBtnBean = findNavigationBtnList.get(i - 1);
                // An entry with no name is skipped completely. Its box keeps its current label and
                // icon, and its icon URL is not loaded.
                if (findBtnBean.getBtnName() != null && findBtnBean.getBtnName().length() > 0) {
                    TextView findBtnTv = btnTextViewList.get(i - 1);
                    // With a WeGame login, the "闪电玩" entry is shown as "梦三资料" to match the page
                    // case 1 opens for it. All other names are shown as sent.
                    if (UserInfoPreference.isWeGameLogin(getContext())) {
                        if ("闪电玩".equals(findBtnBean.getBtnName())) {
                            findBtnTv.setText("梦三资料");
                        } else {
                            findBtnTv.setText(findBtnBean.getBtnName());
                        }
                    } else {
                        findBtnTv.setText(findBtnBean.getBtnName());
                    }
                    // icon
                    ImageView findBtnIv = btnImageViewList.get(i - 1);
                    String btnIconUrl = findBtnBean.getBtnIcon();
                    // An empty or null icon URL leaves the current image in place. The same
                    // default drawable is shown while loading and if the load fails.
                    if (btnIconUrl != null && ! btnIconUrl.isEmpty()) {
                        Glide.with(this).load(findBtnBean.getBtnIcon()).placeholder(R.drawable.home_ic_moren).error(R.drawable.home_ic_moren).into(findBtnIv);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the box view lists in position order, so index 0 is box 1.
     */
    private void dealBtnViewAdd() {
        // Clearing first stops a repeated initView from adding a second set of views, which would
        // shift every index after the eighth.
        btnImageViewList.clear();
        btnTextViewList.clear();
        btnImageViewList.add(findBtn1Iv);
        btnImageViewList.add(findBtn2Iv);
        btnImageViewList.add(findBtn3Iv);
        btnImageViewList.add(findBtn4Iv);
        btnImageViewList.add(findBtn5Iv);
        btnImageViewList.add(findBtn6Iv);
        btnImageViewList.add(findBtn7Iv);
        btnImageViewList.add(findBtn8Iv);
        btnTextViewList.add(findBtn1Tv);
        btnTextViewList.add(findBtn2Tv);
        btnTextViewList.add(findBtn3Tv);
        btnTextViewList.add(findBtn4Tv);
        btnTextViewList.add(findBtn5Tv);
        btnTextViewList.add(findBtn6Tv);
        btnTextViewList.add(findBtn7Tv);
        btnTextViewList.add(findBtn8Tv);
    }
}
