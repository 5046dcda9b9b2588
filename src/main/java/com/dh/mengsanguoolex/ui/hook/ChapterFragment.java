/*
 * Shows the stages of one chapter of the hook feature as an image banner, and lets the player pick
 * a round count and then start a hook run or settle a finished one for the selected stage. The
 * chapter list and the player's hook record live on the host HookMainActivity as mChapterMapList
 * and mHookUserInfo. This fragment reads them, replaces mHookUserInfo with each successful server
 * reply and then asks the activity to refresh its own view. Requests go through
 * HookOperatePresenter, and its callbacks re-run updateCustomsUI to redraw the name, required
 * strength, round count, total time, button label and mask. initView must run before lazyLoadData,
 * because lazyLoadData needs the activity reference and chapter key that initView sets, and an
 * EventHook of type 1 from the bus forces the same redraw.
 */
package com.dh.mengsanguoolex.ui.hook;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.m3g.util.KDUtil;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPFragment;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.BannerEntity;
import com.dh.mengsanguoolex.bean.net.HookChapterBean;
import com.dh.mengsanguoolex.bean.net.HookUserInfoResp;
import com.dh.mengsanguoolex.event.EventHook;
import com.dh.mengsanguoolex.mvp.contract.HookOperateContract;
import com.dh.mengsanguoolex.mvp.presenter.HookOperatePresenter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDTimeUtils;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.widget.CompatibleBanner;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterFragment extends BaseMVPFragment<HookOperatePresenter> implements HookOperateContract.IView {

    private final String TAG = "ChapterFragment";
    /**
     * Set in initView by casting the host activity, so the fragment only works inside
     * HookMainActivity; every handler reads the shared hook record through it.
     */
    private HookMainActivity mainActivity;

    TextView tvNodeName, tvChapterSoldier, tvTotalTime;
    TextView btnOperate;
    CompatibleBanner mBanner;
    private List<BannerEntity> bannerEntities;
    /**
     * The stage currently shown in the banner. It stays null until initUISet picks one, and each
     * button handler returns early while it is null.
     */
    private HookChapterBean.CustomsMapsBean mCustomMapsBean;
    /**
     * The stages of this chapter in banner order, so a banner position indexes directly into this
     * list.
     */
    private List<HookChapterBean.CustomsMapsBean> mCustomsMapsList;
    /**
     * The key passed through the arguments bundle and matched against getMapName of the activity's
     * chapters.
     */
    private String chapterName = "";

    ImageView btnCountMinus, btnCountPlus;
    TextView tvCountText;
    /**
     * The rounds to request on start. Each redraw resets it to the affordable maximum, and
     * isCurCustomInHook overwrites it with the count of a running hook for the shown stage.
     */
    private int curCountNum = 1;
    /**
     * The hook record number captured by isCurCustomInHook and sent when settling.
     */
    private String curHookNo = null;
    /**
     * The last state read from the hook record. The starting value 0x66 (102) is neither 101 nor
     * 103, so before any record is read the operate button takes the start path.
     */
    private int hookState = 0x66;// 101-挂机中、103-挂机已完成，未结算、105-宝箱打开域结束
    /**
     * Shown over the operate area when the stage cannot be started, because another stage is busy
     * or there is too little strength or time; hidden otherwise.
     */
    View vEnableMask;

    /**
     * Stores the chapter key in the arguments so it survives the framework re-creating the
     * fragment.
     */
    public static ChapterFragment getInstance(String name) {
        ChapterFragment fragment = new ChapterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("chapterName", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hook_chapter;
    }

    @Override
    protected HookOperatePresenter bindPresenter() {
        return new HookOperatePresenter();
    }

    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            chapterName = bundle.getString("chapterName", "");
            KDLog.d(TAG, "章节标识：" + chapterName);
        }
        // Registered here and unregistered in onDestroyView, so each view lifetime holds exactly
        // one subscription; EventBus rejects a second register of the same subscriber.
        EventBus.getDefault().register(this);
        mainActivity = (HookMainActivity) getActivity();
        initListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void lazyLoadData() {
        initUISet();
    }

    private void initListener() {
        // Tapping the count opens the input dialog, capped at the number of rounds the player's
        // remaining time allows.
        tvCountText.setOnClickListener(v -> {
            if (mCustomMapsBean == null) return;
            // When isCurCustomInHook returns true it has already reset curCountNum to the running
            // hook's count, and the tap is ignored.
            if (mainActivity.mHookUserInfo != null && isCurCustomInHook(mCustomMapsBean, mainActivity.mHookUserInfo)) {//当前关卡处于挂机中或待结算，不可操作
                return;
            }
            showSetCountDialog(mCustomMapsBean.getCustomsName(), getMyMaxCount(mCustomMapsBean.getCost(), mCustomMapsBean.getMax()));
        });

        btnCountMinus.setOnClickListener(v -> {
            if (mCustomMapsBean == null) return;
            if (mainActivity.mHookUserInfo != null && isCurCustomInHook(mCustomMapsBean, mainActivity.mHookUserInfo)) {//当前关卡处于挂机中或待结算，不可操作
                return;
            }
            // The count never goes below 1; at 1 the tap only refreshes the total time.
            if (curCountNum > 1) {
                curCountNum--;
                tvCountText.setText(curCountNum + "");
            }
            int costTime = mCustomMapsBean.getCost();
            tvTotalTime.setText(getFormatTime(costTime * curCountNum));
        });

        btnCountPlus.setOnClickListener(v -> {
            if (mCustomMapsBean == null) return;
            if (mainActivity.mHookUserInfo != null && isCurCustomInHook(mCustomMapsBean, mainActivity.mHookUserInfo)) {//当前关卡处于挂机中或待结算，不可操作
                return;
            }
            // The upper bound is the smaller of the stage limit and remaining time / cost. For
            // example, max 5, cost 60 and time 250 give myMaxCount 4, so the count stops at 4 and
            // further taps show the toast.
            int limitNum = mCustomMapsBean.getMax();
            int costTime = mCustomMapsBean.getCost();
            int myMaxCount = getMyMaxCount(costTime, limitNum);

            if (curCountNum < limitNum && curCountNum < myMaxCount) {//可操作
                curCountNum++;
                tvCountText.setText(curCountNum + "");
            } else {
                KDToast.showToast(getContext(), "当前剩余时间不足或已达最大轮次");
            }
            tvTotalTime.setText(getFormatTime(costTime * curCountNum));
        });

        // Chooses the action by hookState as last read in updateOperateArea. State 0x65 (101) does
        // nothing, 0x67 (103) settles only when the shown stage is the hooked one, and any other
        // state starts a new hook with the current count and the stage's difficulty.
        btnOperate.setOnClickListener(v -> {
            HookUserInfoResp userInfo = mainActivity.mHookUserInfo;
            if (mCustomMapsBean == null || userInfo == null) {
                return;
            }

            String customsId = mCustomMapsBean.getCustomsId();
            String difficult = mCustomMapsBean.getDifficult();
            // Computed before the state checks because it also refreshes curHookNo, which the
            // settle request needs.
            boolean isCurInHook = isCurCustomInHook(mCustomMapsBean, userInfo);
            if (hookState == 0x65) {//处于挂机进行中，不可操作
                return;
            }
            if (hookState == 0x67) {//挂机已完成--》可操作结算
                if (isCurInHook)
                    mPresenter.closeOrFinishHook(getFinishRequestBody(curHookNo, difficult));
            } else {//开启挂机
                mPresenter.openHook(getOpenRequestBody(customsId, curCountNum, difficult));
            }
        });

        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The banner data was built from mCustomsMapsList in the same order, so the page
                // position picks the matching stage; switching pages redraws the view and resets
                // the count.
                if (mCustomsMapsList == null) return;
                mCustomMapsBean = mCustomsMapsList.get(position);
                updateCustomsUI(mCustomMapsBean);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Runs on lazy load. It finds this chapter and fills the banner with one image per stage. It
     * then selects the stage of the first hook record, or the first stage when the record has no
     * entries.
     */
    private void initUISet() {
        HookChapterBean rawChapterBean = getChapterBean(chapterName, mainActivity.mChapterMapList);
        // With no matching chapter (an empty key, no list or no match), the banner stays empty and
        // no stage is chosen.
        if (rawChapterBean == null) return;
        mCustomsMapsList = rawChapterBean.getCustomsMaps();

        bannerEntities = new ArrayList<>();
        for (HookChapterBean.CustomsMapsBean chapterBean : mCustomsMapsList) {
            String url = chapterBean.getImage();
            BannerEntity entity = new BannerEntity(url);
            bannerEntities.add(entity);
        }

        mBanner.setBannerData(R.layout.item_banner_coner_img, bannerEntities);
        // Each page loads its stage image with Glide, showing the placeholder image while loading
        // and on failure.
        mBanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                BannerEntity entity = (BannerEntity) model;
                String url = entity.getXBannerUrl();
                RoundImageView rounderImg = view.findViewById(R.id.banner_image);
                Glide.with(ChapterFragment.this.getContext())
                        .load(url)
                        .placeholder(R.drawable.home_banner_icon)
                        .error(R.drawable.home_banner_icon)
                        .centerCrop()
                        .into(rounderImg);
            }
        });

        //获取当前挂机关卡并且轮到到该关卡
        if (mainActivity.mHookUserInfo != null) {
            List<HookUserInfoResp.HookInfoBean> hookInfos = mainActivity.mHookUserInfo.getInfos();

            if (hookInfos != null && hookInfos.size() >= 1) {
                HookUserInfoResp.HookInfoBean bean = hookInfos.get(0);
                String customId = bean.getCustomId();
                // Defaults to 0, so a hook whose stage is in another chapter leaves the banner on
                // the first stage.
                int index = 0;
                if (mCustomsMapsList != null) {
                    List<HookChapterBean.CustomsMapsBean> customsMaps = rawChapterBean.getCustomsMaps();
                    for (int i = 0; i < customsMaps.size(); i++) {
                        String cId = customsMaps.get(i).getCustomsId();
                        if (customId.equals(cId)) {
                            index = i;
                            break;
                        }
                    }
                }
                KDLog.i(TAG, "initUISet() -> 当前挂机 关卡index = " + index);
                // mCustomMapsBean is also set directly on the next line, so the stage is chosen
                // without relying on onPageSelected.
                mBanner.getViewPager().setCurrentItem(index);
                mCustomMapsBean = mCustomsMapsList.get(index);
            } else {
                mCustomMapsBean = mCustomsMapsList.get(0);
            }
        }
        // Returns early when no stage was picked, for instance when no hook record is loaded yet.
        updateCustomsUI(mCustomMapsBean);
    }

    /**
     * The order of the redraw matters. curCountNum is first set to the affordable maximum, then
     * updateOperateArea may replace it with the running hook's count via isCurCustomInHook, and
     * only after that is the count text written.
     */
    private void updateCustomsUI(HookChapterBean.CustomsMapsBean bean) {
        if (bean == null) return;
        int magic = bean.getMagic();
        int costTime = bean.getCost();
        int limitNum = bean.getMax();
        String customsName = bean.getCustomsName();
        // For example, remaining time 250 and cost 60 give 4 rounds, shown with a total of 240
        // formatted as "04:00".
        int maxCount = getMyMaxCount(costTime, limitNum);
        curCountNum = maxCount;

        tvNodeName.setText(customsName);
        tvChapterSoldier.setText("≥" + magic);
        tvTotalTime.setText(getFormatTime(curCountNum * costTime));
        KDLog.i(TAG, "updateCustomsUI()::customName = " + customsName + "，curCountNum = " + curCountNum);

        //更新操作区文案
        updateOperateArea(bean, mainActivity.mHookUserInfo);
        tvCountText.setText(curCountNum + "");
    }

    /**
     * Sets the button text and the mask from the server state. In states 101 and 103 only the
     * hooked stage stays usable, showing progress or settle, while every other stage shows start
     * behind the mask. In any other state, start is allowed only when the player's strength
     * reaches the stage's minimum and the remaining time covers one round.
     */
    private void updateOperateArea(HookChapterBean.CustomsMapsBean mapsBean, HookUserInfoResp userInfo) {
        if (mapsBean == null || userInfo == null) return;
        KDLog.i(TAG, "updateOperateArea()::CustomsMapsBean" + mapsBean.toString());
        KDLog.i(TAG, "updateOperateArea()::HookUserInfo" + userInfo.toString());
        boolean isCurInHook = isCurCustomInHook(mapsBean, userInfo);
        KDLog.i(TAG, "updateOperateArea()::isCurInHook = " + isCurInHook);

        // Refreshes the field that the operate button's click handler branches on.
        hookState = userInfo.getState();
        switch (hookState) {
            case 101://101-挂机中
                if (isCurInHook) {
                    btnOperate.setText(R.string.hook_operate_ongoing);//挂机进行中
                    vEnableMask.setVisibility(View.GONE);
                } else {
                    btnOperate.setText(R.string.hook_operate_start);//开始挂机
                    vEnableMask.setVisibility(View.VISIBLE);
                }
                break;
            case 103://103-挂机已完成，未结算
                if (isCurInHook) {
                    btnOperate.setText(R.string.hook_operate_done);//结算挂机收益
                    vEnableMask.setVisibility(View.GONE);
                } else {
                    btnOperate.setText(R.string.hook_operate_start);//开始挂机
                    vEnableMask.setVisibility(View.VISIBLE);
                }
                break;
            default:
                btnOperate.setText(R.string.hook_operate_start);//开始挂机
                int magic = userInfo.getMagic();
                int requiredMagic = mapsBean.getMagic();
                int cost = mCustomMapsBean.getCost();
                // The only caller passes mainActivity.mHookUserInfo as userInfo, so this reads the
                // remaining time of the same record.
                int time = mainActivity.mHookUserInfo != null ? mainActivity.mHookUserInfo.getTime() : cost;// 玩家当前剩余时间
                if (magic < requiredMagic) {//玩家当前兵力是否满足最低兵力值
                    vEnableMask.setVisibility(View.VISIBLE);
                } else if (time < cost) {//玩家当前时间是否满足单轮消耗
                    vEnableMask.setVisibility(View.VISIBLE);
                } else {
                    vEnableMask.setVisibility(View.GONE);
                }
                break;
        }
    }

    //接收EventBus事件，更新UI
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventHook msg) {
        if (msg == null) return;
        // Type 1 re-syncs the shown stage after the hook list elsewhere changes; other types are
        // ignored.
        if (msg.getEventType() == 1) {//同步Fragment的UI
            KDLog.d(TAG, "当前章节：" + chapterName + " -- EventBus处理挂机列表取消操作界面同步");
            updateCustomsUI(mCustomMapsBean);
        }
    }

    /**
     * 点击启动挂机后请求回调
     */
    @Override
    public void onSuccessByOpenHook(BaseResp<HookUserInfoResp> data) {
        // Status 1000 adopts the returned record as the shared one, 1002 clears the session and
        // sends the user to log in, and any other status shows the server message.
        try {
            int statusCode = data.getStatus();
            if (statusCode == 1000) {
                KDLog.i(TAG, "开启挂机 成功！");
                mainActivity.mHookUserInfo = data.getData();
                // Runs after the record is replaced, so it sees the new hook's start and end
                // times.
                dealTimeCostTips(mainActivity.mHookUserInfo, mCustomMapsBean);
                updateCustomsUI(mCustomMapsBean);
                // The activity's view is refreshed after this fragment's, from the same record.
                mainActivity.updateHookState(mainActivity.mHookUserInfo);//更新当前顶层视图状态

            } else if (statusCode == 1002) {
                //重新登录
                KDUtils.startClearForLogin(getActivity());
            } else {
                String msg = data.getMsg();
                KDLog.e(TAG, "开启挂机 失败 statusCode = " + statusCode + ",msg = " + msg);
                KDToast.showToast(getActivity(), msg);
            }
        } catch (Exception e) {
            // Any exception while handling the reply, including a null reply, is only logged, and
            // the screen keeps its previous state.
            e.printStackTrace();
            KDLog.e(TAG, "开启挂机 异常 catch error = " + e.getMessage());
        }
    }

    /**
     * 点击结算挂机后请求回调
     */
    @Override
    public void onSuccessByCloseOrFinish(BaseResp<HookUserInfoResp> data) {
        try {
            int statusCode = data.getStatus();
            if (statusCode == 1000) {
                KDLog.i(TAG, "结算挂机 成功！");
                this.mainActivity.mHookUserInfo = data.getData();
                // A reply with no data leaves mHookUserInfo null; updateOperateArea then returns
                // without touching the button.
                if (this.mainActivity.mHookUserInfo != null) {// 根据结算结果判断是否弹窗提示领取宝箱
                    // A result dialog follows only for state 103 or 0x69 (105); the 105 variant
                    // adds an extra line.
                    hookState = this.mainActivity.mHookUserInfo.getState();
                    if (hookState == 0x67) {
                        showHookResultDialog(hookState);
                    } else if (hookState == 0x69) {
                        showHookResultDialog(hookState);
                    }
                }
                updateCustomsUI(mCustomMapsBean);
                mainActivity.updateHookState(mainActivity.mHookUserInfo);//更新当前顶层视图状态
            } else if (statusCode == 1002) {
                //重新登录
                KDUtils.startClearForLogin(getActivity());
            } else {
                String msg = data.getMsg();
                KDLog.e(TAG, "结算挂机 失败 statusCode = " + statusCode + ",msg = " + msg);
                KDToast.showToast(getActivity(), msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "结算挂机 异常 catch error = " + e.getMessage());

        }
    }

    @Override
    public void onErrorByOpenHook(Throwable throwable) {
        // Network failures are only logged; no toast is shown and the view stays as it was.
        KDLog.e(TAG, "开启挂机 异常 throwable = " + throwable.getMessage());
    }

    @Override
    public void onErrorByCloseOrFinish(Throwable throwable) {
        KDLog.e(TAG, "结算挂机 异常 throwable = " + throwable.getMessage());
    }

    @Override
    public void showLoading() {
        WaitDialog.getInstance().show(getActivity());
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    //------------------------------------------------------------------------------------------------------------------
    private HookChapterBean getChapterBean(String chapterName, List<HookChapterBean> entities) {
        // Returns the first chapter whose map name equals the key, or null for an empty key, an
        // empty list or no match.
        HookChapterBean result = null;
        if (chapterName == null || chapterName.isEmpty()) {
            return result;
        }
        if (entities == null || entities.size() == 0) {
            return result;
        }
        for (int i = 0; i < entities.size(); i++) {
            HookChapterBean entity = entities.get(i);
            if (chapterName.equals(entity.getMapName())) {
                return entity;
            }
        }
        return result;
    }

    /**
     * Besides returning the answer, this writes curHookNo and curCountNum from the matching
     * record, so every call can change the round count. Only states 101 and 103 count as in hook,
     * and the first record with the stage's id wins.
     */
    private boolean isCurCustomInHook(HookChapterBean.CustomsMapsBean mapsBean, HookUserInfoResp userInfo) {
        boolean result = false;
        if (userInfo == null) {
            return false;
        }
        int hookState = userInfo.getState();
        if (hookState == 0x65 || hookState == 0x67) {//101-挂机中、103-挂机已完成，未结算
            String customId = mapsBean.getCustomsId();
            List<HookUserInfoResp.HookInfoBean> infos = userInfo.getInfos();
            if (infos != null) {
                for (HookUserInfoResp.HookInfoBean info : infos) {
                    if (customId.equals(info.getCustomId())) {
                        curHookNo = info.getNo();
                        curCountNum = info.getCustomCount();
                        return true;
                    }
                }
            }
        }
        return result;
    }

    //当前挂机状态，提醒零点后消耗时间是否为当天的
    private void dealTimeCostTips(HookUserInfoResp userInfo, HookChapterBean.CustomsMapsBean mCustomMapsBean) {
        // Acts only in state 101 and only on the record of the given stage. It formats that
        // record's start and end times as date-time strings, and when KDTimeUtils.isSameData
        // returns false for them, a toast says that hook time used after midnight comes from the
        // next day.
        if (userInfo == null) return;
        if (userInfo.getInfos() != null && userInfo.getInfos().size() > 0) {
            int hookState = userInfo.getState();
            if (hookState == 0x65) {//101-挂机中
                String customId = mCustomMapsBean.getCustomsId();
                List<HookUserInfoResp.HookInfoBean> infos = userInfo.getInfos();
                for (HookUserInfoResp.HookInfoBean info : infos) {
                    if (customId.equals(info.getCustomId())) {
                        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String start = format.format(info.getStartTime());
                        String end = format.format(info.getEndTime());
                        if (!KDTimeUtils.isSameData(start, end)) {
                            KDToast.showToast(getContext(), "零点后挂机消耗的是次日的挂机时间");
                        }
                        // Stops at the first matching record, so each call shows at most one
                        // toast.
                        return;
                    }
                }
            }
        }
    }

    private void showSoldierLackDialog() {
    }

    /**
     * @param customsName 当前关卡名称
     * @param defaultNum  当前关卡最大可挂机轮次
     */
    private void showSetCountDialog(String customsName, int defaultNum) {
        // Builds the round-count input dialog from a custom layout; the title shows the stage name
        // and the cap.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.KDM3G_Dialog_Waiting);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_hook_set_count, null);
        builder.setView(contentView);
        final AlertDialog dialog = builder.create();
        TextView tvTitle = contentView.findViewById(R.id.dialog_hook_set_count_title);
        TextView tvOK = contentView.findViewById(R.id.dialog_hook_set_count_btn_confirm);
        TextView tvCancel = contentView.findViewById(R.id.dialog_hook_set_count_btn_cancel);
        EditText editText = contentView.findViewById(R.id.dialog_hook_set_count_et);
        tvTitle.setText(String.format("%s最大可挂机%d轮", customsName, defaultNum));

        tvCancel.setOnClickListener(v -> dialog.dismiss());

        tvOK.setOnClickListener(v -> {
            // Starts at the cap, so input above it is clamped rather than rejected. With a cap of
            // 4, entering 9 sets 4, shows a toast and closes the dialog.
            int countNum = defaultNum;
            try {
                String inputStr = editText.getText().toString();
                // An empty entry only shows a toast and keeps the dialog open.
                if (inputStr == null || inputStr.isEmpty()) {
                    KDToast.showToast(getContext(), "您还没设置挂机的轮次~");
                } else {
                    // Only digits above zero pass, so a sign, a decimal point or 0 is rejected. A
                    // digit string too long for an int makes parseInt throw; the catch below
                    // swallows it and the dialog stays open.
                    if (isNumeric(inputStr) && Integer.parseInt(inputStr) > 0) {
                        int intNum = Integer.parseInt(inputStr);
                        KDLog.i(TAG, "用户设置的轮次 -> setCount=" + intNum);
                        if (intNum > countNum) {
                            KDToast.showToast(getContext(), "超出最大轮次，已修正~");
                        } else {
                            countNum = intNum;
                        }
                        // The chosen count updates the shared field and both labels; it is not
                        // sent until the operate button is pressed.
                        curCountNum = countNum;
                        tvCountText.setText(curCountNum + "");
                        tvTotalTime.setText(getFormatTime(mCustomMapsBean.getCost() * curCountNum));
                        dialog.dismiss();
                    } else {
                        KDToast.showToast(getContext(), "请输入正确的数字~");
                        editText.setText("");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Only the cancel button or a valid entry closes the dialog; taps outside do not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        //使背景颜色透明
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics display = dialog.getContext().getResources().getDisplayMetrics();
        //改变对话框宽度为屏幕宽度的百分比
        int windowWidth = (int) (display.widthPixels * 0.7F);
        // The width is 70% of the screen width, cut to an int: a 1080 px wide screen gives 756 px.
        params.width = windowWidth;
        dialogWindow.setAttributes(params);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    private void showHookResultDialog(int status){
        // The result dialog is full width with 30 dp padding on each side, centered and without
        // window animation, and it closes on a tap outside or on its OK button.
        final Dialog dialog = new Dialog(getContext(), R.style.KDM3G_Dialog_dark);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.NoAnimationDialog);
        window.getDecorView().setPadding(KDUtil.dp2px(getContext(), 30.0F), 0, KDUtil.dp2px(getContext(), 30.0F), 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        View view = inflater.inflate(R.layout.dialog_hook_kd_done_tips, null);
        view.findViewById(R.id.dialog_hook_btn_ok).setOnClickListener(v -> {
            dialog.dismiss();
        });
        TextView tv_main = view.findViewById(R.id.dialog_hook_tips_main);
        tv_main.setText(R.string.hook_dialog_tips_hook_finish);
        TextView tv_sup = view.findViewById(R.id.dialog_hook_tips_Supplement);
        // The supplementary line appears only for state 0x69 (105); state 103 shows just the main
        // message.
        if (status == 0x69){
            tv_sup.setVisibility(View.VISIBLE);
            tv_sup.setText(R.string.hook_dialog_tips_treasure_box);
        }else {
            tv_sup.setVisibility(View.GONE);
        }
        window.setContentView(view);
        dialog.show();
    }

    private RequestBody getFinishRequestBody(String hookNo, String diffcult) {
        // The settle request body is JSON holding the hook number, platform and app version; a
        // JSONException leaves the body null.
        JSONObject jsonObject = new JSONObject();
        RequestBody body = null;
        try {
            jsonObject.put("no", hookNo);
            jsonObject.put("os", "android");
            jsonObject.put("version", KDAppUtils.getVersionName());
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * The start request body is UTF-8 JSON holding the stage id, round count, difficulty, platform
     * and app version; it returns null on a JSONException.
     */
    private RequestBody getOpenRequestBody(String customsId, int count, String diffcult) {
        JSONObject jsonObject = new JSONObject();
        RequestBody body = null;
        try {
            jsonObject.put("customsId", customsId);
            jsonObject.put("count", count);
            jsonObject.put("difficult", diffcult);
            jsonObject.put("os", "android");
            jsonObject.put("version", KDAppUtils.getVersionName());
            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * 根据消耗时间与总时间 获取当前关卡最大可操作次数
     */
    public int getMyMaxCount(int costTime, int maxLimit) {
        // With a record, the cap is remaining time / cost rounded down, and the stage limit is not
        // applied here; without a record it is the stage limit. Anything below 1 becomes 1, so
        // time 30 and cost 60 give 0, raised to 1.
        int result = 0;
        if (mainActivity.mHookUserInfo != null) {
            int totalTime = mainActivity.mHookUserInfo.getTime();
            result = totalTime / costTime;
        } else {
            result = maxLimit;
        }
        if (result < 1) {
            result = 1;
        }
        return result;
    }

    /**
     * Matches only strings made entirely of ASCII digits. The pattern also matches the empty
     * string, which the dialog rules out first.
     */
    public boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    /**
     * 获取格式化时间
     */
    private String getFormatTime(int min) {
        // Splits the value by 60 into two fields joined by a colon, each padded to two digits. So
        // 135 gives "02:15" and 600 gives "10:00", while a first field over 99 keeps all its
        // digits, so 6000 gives "100:00".
        StringBuilder builder = new StringBuilder();
        int minCount = min / 60;
        if (minCount <= 0) {
            builder.append("00");
        } else if (minCount < 10) {
            builder.append("0").append(minCount);
        } else {
            builder.append(minCount);
        }
        builder.append(":");
        int second = min % 60;
        // A negative total makes both fields print "00", because Java's / truncates toward zero
        // and % keeps the sign of the dividend; for example, -90 gives "00:00".
        if (second < 0) {
            builder.append("00");
        } else if (second < 10) {
            builder.append("0").append(second);
        } else {
            builder.append(second);
        }
        return builder.toString();
    }
}
