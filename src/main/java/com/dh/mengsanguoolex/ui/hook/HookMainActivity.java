/*
 * Shows the 挂机 map screen: a header with the user's profile and remaining time, a tabbed pager
 * with one ChapterFragment per chapter, and a list of hook entries. Loading runs as a chain.
 * initView asks the presenter for the chapter map; its success handler stores the list and then
 * requests user info; that handler builds the pager and list from both results. Cancelling an
 * entry goes from the list's button through a confirm dialog to closeOrFinishHook, whose success
 * refreshes the list and posts an EventHook. Each success handler treats status 1000 as success,
 * hands 1002 to KDUtils.startClearForLogin and toasts any other message.
 */
package com.dh.mengsanguoolex.ui.hook;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.m3g.client.ClientData;
import com.dh.m3g.util.KDUtil;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPActivity;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.HookChapterBean;
import com.dh.mengsanguoolex.bean.net.HookUserInfoResp;
import com.dh.mengsanguoolex.event.EventHook;
import com.dh.mengsanguoolex.mvp.contract.HookMainContract;
import com.dh.mengsanguoolex.mvp.presenter.HookMainPresenter;
import com.dh.mengsanguoolex.ui.adpter.FragmentAdapter;
import com.dh.mengsanguoolex.ui.adpter.HookListAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.widget.FixedViewPager;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 挂机地图界面
 */
public class HookMainActivity extends BaseMVPActivity<HookMainPresenter> implements HookMainContract.IView {

    /*沉浸式状态*/
    View statusBarView;

    /**
     * These view fields are assigned from outside by HookMainActivity_ViewBinding, so they cannot
     * be private.
     */
    ImageView ivReturn;

    /*用户头像*/
    RoundImageView ivTabUserHead;

    /*用户昵称*/
    TextView tvTabUserName;

    /*区服*/
    TextView tvTabArea;

    /*等级*/
    TextView tvTabLevel;

    /*兵力*/
    TextView tvTabSoldier;

    /*我的挂机 剩余时间*/
    TextView tvMyHookTime;

    /**
     * 章节索引
     */
    SlidingTabLayout mChapterIndicator;

    /**
     * 章节页面
     */
    FixedViewPager mViewPager;

    /**
     * 挂机列表
     */
    RecyclerView mRvHookList;

    /**
     * 挂机列表adapter
     */
    private HookListAdapter hookListAdapter;

    private final String TAG = HookMainActivity.class.getSimpleName();

    /**
     * activity装载的fragment
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * 全部章节信息和关卡信息
     */
    public List<HookChapterBean> mChapterMapList;

    /**
     * 用户挂机信息
     */
    public HookUserInfoResp mHookUserInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hook_main;
    }

    @Override
    protected HookMainPresenter bindPresenter() {
        return new HookMainPresenter();
    }

    /**
     * Passes the bound statusBarView so ImmersionBar can fit it to the status bar.
     */
    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .init();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        //返回
        ivReturn.setOnClickListener(v -> finish());

        // Starts the load chain. Nothing is drawn until both the chapter map and the user info
        // have arrived, because only onSuccessByGetHookUserInfo builds the pager and list.
        mPresenter.getChapterMapList(KDAppUtils.getVersionName());
    }

    @Override
    protected void onDestroy() {
        // hookListAdapter exists only once initUiSet has run, so it is still null if loading never
        // got that far.
        super.onDestroy();
        if(hookListAdapter != null){
            hookListAdapter.clearHandlerMsg();
        }
    }

    @Override
    public void onSuccessByGetChapterMapList(BaseResp<List<HookChapterBean>> result) {
        try {
            int statusCode = result.getStatus();
            switch (statusCode) {
                case 1000:
                    KDLog.i(TAG, "获取章节关卡地图信息 成功！");
                    // Stored rather than drawn here. The chapters are rendered only after user
                    // info arrives, because updateUserInfo needs this list to find the current
                    // chapter's page.
                    mChapterMapList = result.getData();

                    // 拉取用户个人信息
                    mPresenter.getHookUserInfo(KDAppUtils.getVersionName());
                    break;
                // Status 1002 skips the toast and hands off to KDUtils.startClearForLogin.
                case 1002:
                    KDUtils.startClearForLogin(this);
                    break;
                default:
                    String msg = result.getMsg();
                    KDLog.e(TAG, "获取章节关卡地图信息 失败 statusCode = " + statusCode + ",msg = " + msg);
                    KDToast.showToast(this, msg);
                    break;
            }
        } catch (Exception e) {
            // Any runtime failure while handling, such as a null result, is only logged, and the
            // screen stays as it was.
            e.printStackTrace();
            KDLog.e(TAG, "获取章节关卡地图信息 异常 catch error = " + e.getMessage());
        }
    }

    @Override
    public void onSuccessByGetHookUserInfo(BaseResp<HookUserInfoResp> result) {
        try {
            int statusCode = result.getStatus();
            switch (statusCode) {
                case 1000:
                    KDLog.i(TAG, "获取用户信息 成功！");
                    // The following order matters. updateChapterMap creates the pager and
                    // hookListAdapter, then updateUserInfo selects a pager page, and
                    // updateHookState needs the adapter just created. Because this handler also
                    // runs after each finished hook, the pager and list are rebuilt every time.
                    mHookUserInfo = result.getData();
                    // ui刷新
                    updateChapterMap(mChapterMapList);
                    updateUserInfo(mHookUserInfo);
                    updateHookState(mHookUserInfo);
                    break;
                case 1002:
                    KDUtils.startClearForLogin(this);
                    break;
                default:
                    String msg = result.getMsg();
                    KDLog.e(TAG, "获取用户信息 失败 statusCode = " + statusCode + ",msg = " + msg);
                    KDToast.showToast(this, msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "获取用户信息 异常 catch error = " + e.getMessage());
        }
    }

    @Override
    public void onSuccessByCloseOrFinish(BaseResp<HookUserInfoResp> result) {
        try {
            int statusCode = result.getStatus();
            switch (statusCode) {
                case 1000:
                    KDLog.i(TAG, "取消挂机 成功！");
                    // Only the hook list and remaining time are refreshed; the pager and the rest
                    // of the header keep their current values.
                    mHookUserInfo = result.getData();
                    // ui刷新
                    updateHookState(mHookUserInfo);
                    // 发送挂机状态变化事件
                    EventHook event = new EventHook.Builder()
                            .setEventType(1)
                            .setBundle(null)
                            .build();
                    // Posts an EventHook of type 1 with no bundle on the default bus, after the
                    // local list has already been updated.
                    EventBus.getDefault().post(event);
                    break;
                case 1002:
                    KDUtils.startClearForLogin(this);
                    break;
                default:
                    String msg = result.getMsg();
                    KDLog.e(TAG, "取消挂机 失败 statusCode = " + statusCode + ",msg = " + msg);
                    KDToast.showToast(this, msg);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "取消挂机 异常 catch error = " + e.getMessage());
        }
    }

    /**
     * Network failures are only logged, with no toast, and the load chain stops. If either fetch
     * fails, the pager and list stay unbuilt.
     */
    @Override
    public void onErrorByGetHookUserInfo(Throwable throwable) {
        KDLog.e(TAG, "获取用户信息 异常 throwable = " + throwable.getMessage());
    }

    @Override
    public void onErrorByGetChapterMapList(Throwable throwable) {
        KDLog.e(TAG, "获取章节关卡地图信息 异常 throwable = " + throwable.getMessage());
    }

    @Override
    public void onErrorByCloseOrFinish(Throwable throwable) {
        KDLog.e(TAG, "取消挂机 异常 throwable = " + throwable.getMessage());
    }

    @Override
    public void showLoading() {
        // WaitDialog is a single shared instance; hideLoading dismisses that same instance.
        WaitDialog.getInstance().show(this);
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    /**
     * 更新地图章节关卡数量 ui
     */
    public void updateChapterMap(List<HookChapterBean> chapterMapList) {
        // A null or empty map list returns before initUiSet. On a first load this leaves
        // hookListAdapter null, so the following updateHookState only logs.
        if (chapterMapList == null || chapterMapList.size() == 0) {
            KDLog.e(TAG, "updateChapterMap() -> 章节关卡地图数据为null");
            return;
        }
        KDLog.i(TAG, "updateChapterMap() -> " + chapterMapList.toString());

        List<String> mChapterNameList = new ArrayList<>();
        // Titles keep the server's order, which is also the page order that updateUserInfo uses
        // when matching mapId.
        for (int i = 0; i < chapterMapList.size(); i++) {
            String mapName = chapterMapList.get(i).getMapName();
            mChapterNameList.add(mapName);
        }

        // 开始初始化各个viewpager
        initUiSet(mChapterNameList);
    }

    private void initUiSet(List<String> mapNameList) {
        // Cleared because this runs on every user-info refresh. Without it, the previous chapter
        // fragments would be handed to the new adapter together with the new ones.
        mFragmentList.clear();
        for (int i = 0; i < mapNameList.size(); i++) {
            String tag = mapNameList.get(i);
            // Each page is created from its map name alone, which is also its tab title.
            ChapterFragment chapterFragment = ChapterFragment.getInstance(tag);
            mFragmentList.add(chapterFragment);
        }

        // 设置viewPager adapter
        FragmentAdapter mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(mFragmentAdapter);

        // 设置 indicator(指示器)随着viewpager联动
        String[] mTitles = mapNameList.toArray(new String[mapNameList.size()]);
        // The titles must line up one-to-one with the fragments. That holds because both come from
        // mapNameList in the same order.
        mChapterIndicator.setViewPager(mViewPager, mTitles);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvHookList.setLayoutManager(linearLayoutManager);
        // A new adapter replaces any previous one on each rebuild, so the list shows only what
        // updateHookState passes in afterwards.
        hookListAdapter = new HookListAdapter(this);
        mRvHookList.setAdapter(hookListAdapter);
        hookListAdapter.setOnBtnClickListener(new HookListAdapter.OnBtnClickListener() {
            @Override
            public void onHookFinishCallBack() {
                // A finished hook triggers a fresh user-info fetch, which reruns the whole rebuild
                // in onSuccessByGetHookUserInfo.
                mPresenter.getHookUserInfo(KDAppUtils.getVersionName());
            }

            @Override
            public void onCancelOrCloseClick(HookUserInfoResp.HookInfoBean info) {
                // The cancel request is built from info.getNo(), so a null entry is dropped before
                // any dialog opens.
                if (info == null) return;
                showHookCancelDialog(info);
            }
        });
    }

    /**
     * 更新用户信息 ui
     */
    public void updateUserInfo(HookUserInfoResp userInfo) {
        // Returns early on null, leaving every header field unchanged.
        if (userInfo == null) {
            KDLog.e(TAG, "updateUserInfo() -> 用户信息为null");
            return;
        }
        KDLog.i(TAG, "updateUserInfo() -> " + userInfo.toString());
        String nick = userInfo.getNick();
        int areaId = userInfo.getAreaid();
        int magic = userInfo.getMagic();
        int level = userInfo.getLevel();
        int time = userInfo.getTime();//剩余挂机时间(总的)
        String userImage = userInfo.getUserImage();

        String area = ClientData.getAreaNameById(areaId);
        // Remaining time is in seconds and shown as minutes:seconds, e.g. 3725 becomes "62:05".
        String formatTime = getFormatTime(time);

        tvMyHookTime.setText(formatTime);
        tvTabUserName.setText(nick);
        tvTabArea.setText(area);
        tvTabLevel.setText(level + "");
        // The soldier field displays the magic value.
        tvTabSoldier.setText(magic + "");
        // Glide shows the default avatar while the image loads and if loading fails.
        Glide.with(this)
                .load(userImage)
                .placeholder(R.drawable.default_buddy_avatar)
                .error(R.drawable.default_buddy_avatar)
                .into(ivTabUserHead);

        // 判断当前挂机 归属在哪一章节关卡， viewpager 选择Item
        if (userInfo != null) {
            List<HookUserInfoResp.HookInfoBean> infos = userInfo.getInfos();
            // Only the first hook entry decides which page is shown. With no entries the method
            // returns before touching the pager.
            if (infos == null || infos.size() < 1) return;
            HookUserInfoResp.HookInfoBean hookInfoBean = infos.get(0);
            String no = hookInfoBean.getMapId();
            hookInfoBean.getCustomId();
            int chapterIndex = 0;//章节索引

            // chapterIndex stays 0, the first chapter, when the map list is null or no chapter's
            // mapId matches. For example, entries with mapIds A, B, C and a hook on B select page
            // 1.
            if (mChapterMapList != null) {
                for (int i = 0; i < mChapterMapList.size(); i++) {
                    //判断当前章节索引
                    if (no.equals(mChapterMapList.get(i).getMapId())) {
                        // Stops at the first match, so if two chapters share a mapId the earlier
                        // one is selected.
                        chapterIndex = i;
                        break;
                    }
                }
            }

            KDLog.i(TAG, "updateUserInfo() -> 当前挂机 章节index = " + chapterIndex +
                    " ,关卡index = " + 0);

            //设置viewPager 第几个章节
            mViewPager.setCurrentItem(chapterIndex);
        }
    }

    /**
     * 更新挂机信息
     */
    public void updateHookState(HookUserInfoResp userInfo) {
        // Both the response and its infos list must be non-null; otherwise even the remaining time
        // is left unchanged.
        if (userInfo != null && userInfo.getInfos() != null) {
            int time = userInfo.getTime();
            String formatTime = getFormatTime(time);
            tvMyHookTime.setText(formatTime);
            List<HookUserInfoResp.HookInfoBean> infos = userInfo.getInfos();
            // States 101 and 103 pass the entries to the list; any other state passes null, so the
            // list gets only the state and the day time.
            int state = userInfo.getState();

            // On a first load this is null whenever updateChapterMap returned early, and then
            // nothing is shown in the list.
            if (hookListAdapter == null) {
                KDLog.e(TAG, "updateHookState() -> hookListAdapter为null");
            } else if (state == 101 || state == 103) {
                // 刷新挂机中列表
                hookListAdapter.updateDataAndRefresh(state, infos, userInfo.getDayTime());
            } else {
                // 刷新等待挂机列表
                hookListAdapter.updateDataAndRefresh(state, null, userInfo.getDayTime());
            }
        } else {
            KDLog.e(TAG, "updateHookState() -> 挂机信息为null");
        }
    }

    /**
     * 弹出取消挂机dialog
     */
    private void showHookCancelDialog(HookUserInfoResp.HookInfoBean info) {
        // A centred dialog fills the width, minus 30dp of padding on each side. Tapping outside
        // just closes it without sending anything.
        Dialog dialog = new Dialog(this, R.style.KDM3G_Dialog_dark);
        LayoutInflater inflater = LayoutInflater.from(this);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.NoAnimationDialog);
        window.getDecorView().setPadding(KDUtil.dp2px(this, 30.0F), 0, KDUtil.dp2px(this, 30.0F), 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        View view = inflater.inflate(R.layout.dialog_hook_kd_done_tips, null);
        //确定按钮
        View btnOK = view.findViewById(R.id.dialog_hook_btn_ok);
        // The request body is built at click time from the entry captured when the dialog opened,
        // and the dialog is dismissed right after the request is handed to the presenter.
        btnOK.setOnClickListener(v -> {
            RequestBody requestBody = getCloseHookRequestBody(info);
            mPresenter.closeOrFinishHook(requestBody);
            dialog.dismiss();
        });

        //主提示文本
        TextView tvTips = (TextView) view.findViewById(R.id.dialog_hook_tips_main);
        tvTips.setText("挂机尚未完成");
        //补充文本
        TextView tvSupplement = (TextView) view.findViewById(R.id.dialog_hook_tips_Supplement);
        tvSupplement.setVisibility(View.VISIBLE);
        tvSupplement.setText("当前取消只能获取部分奖励");

        // The view is set on the window directly, after the width and height attributes have been
        // applied.
        window.setContentView(view);
        dialog.show();
    }

    private RequestBody getCloseHookRequestBody(HookUserInfoResp.HookInfoBean info) {
        // Produces a UTF-8 JSON body of the form {"no": entry number, "os": "android", "version":
        // app version name}. If a JSONException is thrown, null is returned and passed on to
        // closeOrFinishHook as is.
        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = null;
        try {
            jsonObject.put("no", info.getNo());
            jsonObject.put("os", "android");
            jsonObject.put("version", KDAppUtils.getVersionName());
            String json = jsonObject.toString();
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            requestBody = RequestBody.create(mediaType, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody;
    }

    /**
     * 购买vip天数 dialog
     */
    private void showVipTipsDialog() {
        Dialog dialog = new Dialog(this, R.style.KDM3G_Dialog_dark);
        LayoutInflater inflater = LayoutInflater.from(this);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.NoAnimationDialog);
        window.getDecorView().setPadding(KDUtil.dp2px(this, 12.0F), 0, KDUtil.dp2px(this, 12.0F), 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        View view = inflater.inflate(R.layout.dialog_hook_vip_tips, null);
        //取消按钮
        TextView btnCancel = (TextView) view.findViewById(R.id.dialog_hook_btn_cancel);
        //确定按钮
        TextView btnOK = (TextView) view.findViewById(R.id.dialog_hook_btn_ok);
        //设置点击事件
        btnCancel.setOnClickListener(view1 -> {
            dialog.dismiss();
        });

        btnOK.setOnClickListener(view1 -> {
            KDToast.showToast(this, "点击了确定");
        });

        window.setContentView(view);
        dialog.show();
    }

    /**
     * 秒 格式化时间
     */
    private String getFormatTime(int remainS) {
        // Pads minutes and seconds to two digits each. Minutes are not capped at 59, so 59 gives
        // "00:59", 600 gives "10:00" and 3725 gives "62:05".
        StringBuilder stringBuilder = new StringBuilder();
        //分
        int minute = remainS / 60;
        // Java integer division truncates toward zero, so any negative input gives a minute value
        // of zero or less, which prints as "00".
        if (minute <= 0) {
            stringBuilder.append("00");
        } else if (minute < 10) {
            stringBuilder.append("0").append(minute);
        } else {
            stringBuilder.append(minute);
        }
        stringBuilder.append(":");
        //秒
        int second = remainS % 60;
        // A negative remainder arises only from negative input and prints "00", so for example -65
        // formats as "00:00".
        if (second < 0) {
            stringBuilder.append("00");
        } else if (second < 10) {
            stringBuilder.append("0").append(second);
        } else {
            stringBuilder.append(second);
        }
        return stringBuilder.toString();
    }

}
