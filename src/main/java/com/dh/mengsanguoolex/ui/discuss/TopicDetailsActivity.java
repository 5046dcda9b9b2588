/*
 * Shows one discussion topic: the topic name comes from the launching Intent, two tab pages are
 * built for the "top" and "time" orderings, and the presenter is asked for the topic details. The
 * presenter calls back into onSuccessGetTopicDetails, which stores topicBean and fills the header.
 * Until then, both subscription buttons do nothing. A subscribe click saves the flipped state in
 * requestedIsGive and sends it; on status 1000 that state is written into topicBean, both buttons
 * are repainted and an EventBus event is posted. An app-bar offset listener switches the toolbar
 * between transparent and solid as the header collapses.
 */
package com.dh.mengsanguoolex.ui.discuss;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseMVPActivity;
import com.dh.mengsanguoolex.base.BaseResp;
import com.dh.mengsanguoolex.bean.net.TopicBean;
import com.dh.mengsanguoolex.bean.net.TopicDetailsResp;
import com.dh.mengsanguoolex.event.EventTopicSubscription;
import com.dh.mengsanguoolex.mvp.contract.TopicDetailsContract;
import com.dh.mengsanguoolex.mvp.presenter.TopicDetailsPresenter;
import com.dh.mengsanguoolex.ui.adpter.FragmentAdapter;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.text.DecimalFormat;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailsActivity extends BaseMVPActivity<TopicDetailsPresenter> implements TopicDetailsContract.IView {

    private final String TAG = "TopicDetailsActivity";

    /**
     * Intent extra key holding the topic name; if the caller leaves it out, topicName stays null
     * and is passed on as null to the tab fragments and to every request.
     */
    public static final String EXTRA_TOPIC_NAME = "topic_name";
    /**
     * These view fields are assigned by TopicDetailsActivity_ViewBinding and set back to null by
     * its unbind, so they are only usable between those two calls.
     */
    View statusBarView;
    ImageView ivHeadBlurBg;
    RoundImageView vImgCover;
    TextView tvTopicTitle, tvCommentText;
    LinearLayout vCommentBox;
    TextView tvPvText, tvIntro;
    TextView btnSubscription;
    ImageView btnImgBack;
    TextView tvToolbarTitle, btnToolbarSubscription;
    Toolbar vToolbar;
    CollapsingToolbarLayout vCollapsing;
    SlidingTabLayout vNavTab;
    AppBarLayout vAppbar;
    ViewPager vpContainer;
    // 沉浸式设置
    private ImmersionBar immersionBar;

    /**
     * Null until the first details response with status 1000; the click handlers and updateTopUI
     * return early while it is null.
     */
    private TopicBean topicBean;
    // Subscription state carried by the most recent subscribe request.
    private int requestedIsGive;
    private String topicName;
    /**
     * initSet picks each page's sort key by matching against these indices: index 0 gets "top" and
     * index 1 gets "time".
     */
    private String[] mTitles = {"热门", "最新"};
    /**
     * Filled in the same order as mTitles, because the adapter and the tab strip pair pages and
     * titles by index.
     */
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected TopicDetailsPresenter bindPresenter() {
        return new TopicDetailsPresenter();
    }

    @Override
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this).statusBarView(statusBarView).fullScreen(true);
        immersionBar.init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_discuss_topic_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // initSet must run before initData, because it sets the topicName that the details request
        // sends.
        initSet();

        initListener();

        initData();
    }

    private void initSet() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra(EXTRA_TOPIC_NAME)) {
            topicName = intent.getStringExtra(EXTRA_TOPIC_NAME);
        }

        for (String mTitle : mTitles) {
            if (mTitle.equals(mTitles[0])) {
                mFragmentList.add(TopicDetailsFragment.getInstance(topicName, "top"));
            } else if (mTitle.equals(mTitles[1])) {
                mFragmentList.add(TopicDetailsFragment.getInstance(topicName, "time"));
            }
        }
        // With two titles the limit is 1, so the page that is not shown stays alive when the user
        // switches tabs.
        vpContainer.setOffscreenPageLimit(mTitles.length - 1);
        vpContainer.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragmentList));
        vNavTab.setViewPager(vpContainer, mTitles);
    }

    private void initListener() {
        btnImgBack.setOnClickListener(v -> finish());
        btnSubscription.setOnClickListener(v -> {
            if (topicBean == null) return;
            // Flips the current state: isGive 0 sends 1, and any other value sends 0. The same
            // value is saved for the success callback to apply.
            requestedIsGive = topicBean.getIsGive() == 0 ? 1 : 0;
            if (topicBean.getIsGive() == 0) {
                mPresenter.subscriptionTopic(getSubscriptionRequestBody(topicName, 1));
            } else {
                mPresenter.subscriptionTopic(getSubscriptionRequestBody(topicName, 0));
            }
        });
        btnToolbarSubscription.setOnClickListener(v -> {
            if (topicBean == null) return;
            requestedIsGive = topicBean.getIsGive() == 0 ? 1 : 0;
            if (topicBean.getIsGive() == 0) {
                mPresenter.subscriptionTopic(getSubscriptionRequestBody(topicName, 1));
            } else {
                mPresenter.subscriptionTopic(getSubscriptionRequestBody(topicName, 0));
            }
        });
        // verticalOffset runs from 0 (expanded) to -totalScrollRange (collapsed). Example: range
        // 300, toolbar 56. Offset -300 gives 0, so the toolbar is solid; offset 0 gives 300, so it
        // is transparent; -260 gives 40 ≤ 56, so solid; -100 gives 200, so transparent. A range of
        // 0 always hits the first branch.
        vAppbar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            int totalScrollRange = appBarLayout.getTotalScrollRange();

            int toolbarHeight = vToolbar.getHeight();
            int currentOffset = totalScrollRange + verticalOffset;
            if (currentOffset == 0) {
                handleToolbarChange(true);
            } else if (currentOffset == totalScrollRange) {
                handleToolbarChange(false);
            } else if (currentOffset <= toolbarHeight) {
                // 滑动中...且低于Toolbar的高度, 显示Toolbar背景
                handleToolbarChange(true);
            } else {
                // 隐藏Toolbar背景
                handleToolbarChange(false);
            }
        });
    }

    private void initData() {
        String loginClientVersion = KDAppUtils.getVersionName();
        // Asks for page 1 with the "top" ordering and sends the version name; the subscribe body
        // sends the version code instead.
        mPresenter.getTopicDetails("top", topicName, 1, loginClientVersion);
    }

    /**
     * The solid state gives dark title and back icon tints; the transparent state tints the back
     * icon white and hides the title through alpha alone. Dark status-bar text follows the same
     * flag, and init reapplies it; this is skipped if initImmersionBar has not run.
     */
    private void handleToolbarChange(boolean bVisible) {
        if (bVisible) {
            vToolbar.setBackgroundResource(R.color.window_background_bg);
            tvToolbarTitle.setAlpha(1f);
            tvToolbarTitle.setTextColor(getResources().getColor(R.color.text_title_1));
            btnImgBack.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.text_title_1)));
            btnToolbarSubscription.setVisibility(View.VISIBLE);
        } else {
            vToolbar.setBackgroundResource(R.color.transparent);
            tvToolbarTitle.setAlpha(0f);
            btnImgBack.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            btnToolbarSubscription.setVisibility(View.GONE);
        }
        if (immersionBar == null) return;
        if (bVisible) {
            immersionBar.statusBarDarkFont(true);
        } else {
            immersionBar.statusBarDarkFont(false);
        }
        immersionBar.init();
    }

    /**
     * 0 shows the unsubscribed style and any other value shows the subscribed style, always on
     * both buttons together.
     */
    private void handleSubscriptionBtnState(int isGive) {
        if (isGive == 0) {
            btnSubscription.setBackgroundResource(R.drawable.shape_corner_bg_btn_yellow);
            btnSubscription.setText("订阅");
            btnToolbarSubscription.setBackgroundResource(R.drawable.shape_corner_bg_btn_yellow);
            btnToolbarSubscription.setText("订阅");
        } else {
            btnSubscription.setBackgroundResource(R.drawable.shape_corner_bg_btn_grey);
            btnSubscription.setText("已订阅");
            btnToolbarSubscription.setBackgroundResource(R.drawable.shape_corner_bg_btn_grey);
            btnToolbarSubscription.setText("已订阅");
        }
    }

    @Override
    public void showLoading() {
        WaitDialog.getInstance().show(this);
    }

    @Override
    public void hideLoading() {
        WaitDialog.getInstance().dismiss();
    }

    @Override
    public void onSuccessGetTopicDetails(BaseResp<TopicDetailsResp> bean) {
        try {
            int statusCode = bean.getStatus();
            // 1000 means success and 1002 sends the user to log in again; any other code is only
            // logged. An exception, such as one from missing data, is caught and logged, and the
            // header is left unchanged.
            switch (statusCode) {
                case 1000:
                    KDLog.i(TAG, "获取话题详情列表:数据获取 成功！");
                    topicBean = bean.getData().getPlateLabel();

                    updateTopUI();
                    break;
                case 1002:
                    KDUtils.startClearForLogin(this);
                    break;
                default:
                    KDLog.e(TAG, "获取话题详情列表:数据获取 失败！statusCode=" + statusCode);
                    break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "onSuccessGetTopicDetails -> Catch error: " + e.getMessage());
        }
    }

    private void updateTopUI() {
        if (topicBean == null) return;

        // This local shadows the field, so the Intent's topicName still keys the subscribe request
        // and event.
        String topicName = topicBean.getName();
        String topicImg = topicBean.getImage();
        String topicIntro = topicBean.getContent();
        int pv = topicBean.getPv();
        int cv = topicBean.getCv();
        int isGive = topicBean.getIsGive();//0未订阅 1已订阅

        Glide.with(TopicDetailsActivity.this).load(topicImg).bitmapTransform(new BlurTransformation(TopicDetailsActivity.this, 2, 10)).into(ivHeadBlurBg);
        Glide.with(TopicDetailsActivity.this).load(topicImg).placeholder(R.drawable.ic_img_loading).error(R.drawable.ic_img_loading_failure).into(vImgCover);
        tvToolbarTitle.setText(topicName);
        tvTopicTitle.setText(topicName);
        tvIntro.setText(topicIntro);
        // Example: pv 12345 gives 1.2345, which pattern ".0" formats as "1.2" before the unit
        // suffix. Values 1 to 9999 are shown as they are, and zero or negative values show "0".
        if (pv > 0) {
            if (pv >= 10000) {
                DecimalFormat df = new DecimalFormat(".0");
                float f = (float) (pv / 10000.0);
                tvPvText.setText(df.format(f) + "万");
            } else {
                tvPvText.setText(pv + "");
            }
        } else {
            tvPvText.setText("0");
        }
        // Same formatting as pv; for example, cv 10000 shows "1.0" with the suffix.
        if (cv > 0) {
            if (cv >= 10000) {
                DecimalFormat df = new DecimalFormat(".0");
                float f = (float) (cv / 10000.0);
                tvCommentText.setText(df.format(f) + "万");
            } else {
                tvCommentText.setText(cv + "");
            }
        } else {
            tvCommentText.setText("0");
        }
        handleSubscriptionBtnState(isGive);
    }

    @Override
    public void onErrorGetTopicDetails(Throwable e) {
        KDLog.e(TAG, "获取话题详情列表:数据获取 失败！errMsg=" + e.getMessage());
    }

    @Override
    public void onSuccessSubscriptionTopic(BaseResp<Object> bean) {
        try {
            int statusCode = bean.getStatus();
            switch (statusCode) {
                case 1000:
                    KDLog.i(TAG, "订阅情况处理:数据获取 成功！");
                    // 更新【订阅】UI
                    if (topicBean != null) {
                        // If topicBean is null, a success changes nothing and no event is posted.
                        topicBean.setIsGive(requestedIsGive);
                        handleSubscriptionBtnState(topicBean.getIsGive());

                        // 广播订阅状态的变化
                        EventBus.getDefault().post(new EventTopicSubscription(topicName, topicBean.getIsGive()));
                    }
                    break;
                case 1002:
                    KDUtils.startClearForLogin(this);
                    break;
                default:
                    KDLog.e(TAG, "订阅情况处理:数据获取 失败！statusCode=" + statusCode);
                    break;
            }
        } catch (Exception e) {
            KDLog.e(TAG, "onSuccessSubscriptionTopic -> Catch error: " + e.getMessage());
        }
    }

    @Override
    public void onErrorSubscriptionTopic(Throwable e) {
        KDLog.e(TAG, "订阅操作: 失败！errMsg=" + e.getMessage());
    }

    /**
     * Builds a JSON body of name, state as a string, os and version code. On JSONException it
     * returns null, which the click handlers pass to the presenter unchanged.
     */
    private RequestBody getSubscriptionRequestBody(String plateName, int subscriptionType) {
        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = null;
        try {
            jsonObject.put("name", plateName);//话题名称
            jsonObject.put("state", String.valueOf(subscriptionType));//订阅状态（0未订阅 1订阅）
            jsonObject.put("os", "android");
            jsonObject.put("version", KDAppUtils.getVersionCode());//客户端版本号
            MediaType type = MediaType.parse("application/json; charset=utf-8");
            requestBody = okhttp3.RequestBody.create(type, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody;
    }
}
