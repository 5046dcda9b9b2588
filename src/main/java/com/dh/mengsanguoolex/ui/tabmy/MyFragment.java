/*
 * Builds the current user's profile tab: a collapsing header above a three-page pager of the
 * user's posts, comments and favourites. The header shows the avatar, name, ID, sex, title badge,
 * fan and follow counts, and a background image. initView registers for EventBus, then builds the
 * pager and background in initSet. It then wires the listeners and requests the favourite count
 * for the user id that initSet resolved. Header text is rebuilt from KDUserManager whenever the
 * tab becomes visible. Fan and follow counts and the background URL arrive through EventUser
 * events and are held in fields until that rebuild or a reload.
 */
package com.dh.mengsanguoolex.ui.tabmy;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.graffiti.AKDAttentionFans;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.mengsanguoolex.ASettingActivity;
import com.dh.m3g.mengsanguoolex.ChooseMyBackgroundActivity;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseFragment;
import com.dh.mengsanguoolex.bean.net.UserCollectionNumResp;
import com.dh.mengsanguoolex.event.EventUser;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.ui.adpter.FragmentAdapter;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.widget.CompatibleSmartRefreshLayout;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.flyco.tablayout.SlidingTabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends BaseFragment {
    private final String TAG = "MineFragment";

    RoundImageView ivHeadIcon;
    ImageView ivHeadBg;
    TextView tvToolbarTitle, tvToolbarTitleID, tvUserName, tvFansNum, tvAttentionNum, tvCollectionNum;
    LinearLayout tvToolbarTitleBox, boxMyFans, boxMyAttention, boxMyCollection;
    ImageView ivUserSex, vUserTitleTag, btnToolbarSetting, btnSetting;
    Toolbar vToolbar;
    AppBarLayout vAppbar;
    CollapsingToolbarLayout vCollapsing;
    SlidingTabLayout vNavTab;
    CompatibleSmartRefreshLayout mineRefreshLayout;

    ViewPager vpContainer;
    RelativeLayout vBoxNavTab;
    /**
     * Tab labels. Their order fixes the page index used by initSet, the refresh dispatch and the
     * favourites shortcut (index 2).
     */
    private String[] mTitles = {"发帖", "评论", "收藏"};
    private ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
    /**
     * User id passed to the pages and to the count request. It stays empty when there is no login
     * user at initSet time.
     */
    private String mUid = "";

    public static MyFragment getInstance() {
        return new MyFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_my;
    }

    @Override
    protected void initView(View view) {
        // Paired with the unregister in onDestroyView, so events only reach this fragment while
        // its views exist.
        EventBus.getDefault().register(this);

        // initSet must run before getMyCollectionNum, because it fills mUid, which the request
        // sends.
        initSet();
        initListener();

        getMyCollectionNum();
    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible, the header is rebuilt from the current user, which
        // picks up name, badge and count changes made elsewhere.
        if (isVisibleToUser) {
            updateUserInfoUI();
        }
    }

    private void getMyCollectionNum() {
        // Results are delivered on the main thread, and the subscription is disposed at
        // ON_DESTROY, so a late response does not reach a destroyed fragment.
        RetrofitClient.getInstance().getMainApi()
                .getUserCollectionNum(mUid, KDAppUtils.getVersionName())
                .compose(RxScheduler.Flo_io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    // Errors while reading the response are caught and logged here, so they never
                    // reach the error callback.
                    try {
                        int statusCode = data.getStatus();
                        // Status 1000 means success. Any other code except 1002 is only logged,
                        // leaving the previous count on screen.
                        if (statusCode == 1000) {
                            KDLog.i(TAG, "获取收藏量: 成功！");
                            UserCollectionNumResp resp = data.getData();
                            tvCollectionNum.setText(resp.getCount());
                        } else if (statusCode == 1002) {
                            // 登录失效，清除并重新登录
                            KDUtils.startClearForLogin(getActivity());
                        } else {
                            KDLog.e(TAG, "获取收藏量: 失败！statusCode=" + statusCode);
                        }
                    } catch (Exception e) {
                        KDLog.e(TAG, "获取收藏量 -> Catch error: " + e.getMessage());
                    }
                }, throwable -> {
                    // Network or transport failures land here and are only logged.
                    KDLog.e(TAG, "获取收藏量 失败！errMsg=" + throwable.getMessage());
                });
    }

    private void updateUserInfoUI() {
        // With no current user, the header is left as it was.
        if (KDUserManager.user != null) {
            Glide.with(getContext())
                    .load(KDUserManager.user.getAvatar())
                    .centerCrop()
                    .placeholder(R.drawable.default_buddy_avatar)
                    .error(R.drawable.default_buddy_avatar)
                    .into(ivHeadIcon);
            // A null or empty nickname falls back to the uid, for both the large name and the
            // collapsed toolbar title.
            if (KDUserManager.user.getNick() != null && !KDUserManager.user.getNick().equals("")) {
                tvUserName.setText(KDUserManager.user.getNick());
                tvToolbarTitle.setText(KDUserManager.user.getNick());
            } else {
                tvUserName.setText(KDUserManager.user.getUid());
                tvToolbarTitle.setText(KDUserManager.user.getUid());
            }
            tvToolbarTitleID.setText("ID:" + KDUserManager.user.getUid());

            // Any sex value other than "M", including null, shows the girl icon.
            if ("M".equals(KDUserManager.user.getSex())) {
                ivUserSex.setImageResource(R.drawable.zone_ic_boy);
            } else {
                ivUserSex.setImageResource(R.drawable.zone_ic_girl);
            }
            int type = KDUserManager.user.getType();
            // The badge URL is the type number plus .png; for example, type 3 loads ChengHaoUrl +
            // "3.png". A type of 0 or less hides the badge.
            if (type > 0) {
                String titleUrl = NetResources.ChengHaoUrl + type + ".png";
                vUserTitleTag.setVisibility(View.VISIBLE);
                Glide.with(this).load(titleUrl).into(vUserTitleTag);
            } else {
                vUserTitleTag.setVisibility(View.GONE);
            }

            // These counts come from the fields filled by the last ALBUM_UPDATE event, so they
            // read 0 until such an event arrives.
            tvFansNum.setText(getShowNum(fans));
            tvAttentionNum.setText(getShowNum(attention));
        }
    }

    /**
     * The page that pull-to-refresh acts on.
     */
    private Fragment currentFragment;

    private void initSet() {
        if (KDUserManager.loginUser != null) {
            mUid = KDUserManager.loginUser.getUid();
        }
        // Pages are added in the same order as mTitles, so a list index equals its tab index.
        for (String title : mTitles) {
            if (title.equals(mTitles[0])) {
                mFragmentList.add(UserArticleFragment.getInstance(mUid));
            } else if (title.equals(mTitles[1])) {
                mFragmentList.add(UserCommentFragment.getInstance(mUid));
            } else if (title.equals(mTitles[2])) {
                mFragmentList.add(UserCollectionFragment.getInstance(mUid));
            }
        }
        // With three titles the limit is 2, so every page stays attached whichever tab is showing.
        vpContainer.setOffscreenPageLimit(mTitles.length - 1); // 加载所有ViewPager，GC过程不会回收
        vpContainer.setAdapter(new FragmentAdapter(getChildFragmentManager(), mFragmentList));
        vNavTab.setViewPager(vpContainer, mTitles);
        // The pager starts on item 0, so the first current page is the posts page.
        currentFragment = mFragmentList.get(vpContainer.getCurrentItem());

        // Background URL saved in preferences for this uid, or null when there is no current user.
        String zoombg = KDUserManager.user != null
                ? UserInfoPreference.getZoomImageUrl(getContext(), KDUserManager.user.getUid()) : null;
        // An empty local URL takes the saved one. A non-empty local URL is replaced only when the
        // saved URL differs, so a null saved value never erases a known URL.
        if (mLocalZoomBgUrl == null || mLocalZoomBgUrl.length() <= 0) {
            if (zoombg != null) {
                mLocalZoomBgUrl = zoombg;
            }
        } else if (zoombg != null && !zoombg.equals(mLocalZoomBgUrl)) {
            mLocalZoomBgUrl = zoombg;
        }

        Glide.with(this)
                .load(mLocalZoomBgUrl)
                .placeholder(R.drawable.data_bg_picture)
                .error(R.drawable.data_bg_picture)
                .into(ivHeadBg);
    }

    private void initListener() {
        // verticalOffset is 0 when the header is fully expanded and -scrollRange when fully
        // collapsed, so currentOffsetRatio is the header height still showing.
        vAppbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            int scrollRange = appBarLayout.getTotalScrollRange();
            int toolbarHeight = vToolbar.getHeight();
            int currentOffsetRatio = verticalOffset + scrollRange;

            if (currentOffsetRatio == scrollRange) {
                // CollapsingToolbarLayout完全展开
                vBoxNavTab.setBackgroundResource(R.color.transparent);
                tvToolbarTitleBox.setAlpha(0);
                btnToolbarSetting.setVisibility(View.GONE);
                vToolbar.setVisibility(View.GONE);
            } else if (currentOffsetRatio == 0) {
                // CollapsingToolbarLayout完全折叠
                vBoxNavTab.setBackgroundResource(R.color.white);
                vToolbar.setBackgroundResource(R.color.window_background_bg);
                vToolbar.setVisibility(View.VISIBLE);

                tvToolbarTitleBox.setAlpha(1);
                btnToolbarSetting.setVisibility(View.VISIBLE);
            } else {
                vBoxNavTab.setBackgroundResource(R.color.transparent);

                // The toolbar appears once the visible header is no taller than the toolbar. For
                // example, with a scroll range of 600 and a toolbar of 150, offset -500 leaves 100
                // and shows it, while offset -200 leaves 400 and hides it.
                if (currentOffsetRatio <= toolbarHeight) {
                    vToolbar.setBackgroundResource(R.color.window_background_bg);
                    vToolbar.setVisibility(View.VISIBLE);

                    tvToolbarTitleBox.setAlpha(1);
                    btnToolbarSetting.setVisibility(View.VISIBLE);
                } else {
                    tvToolbarTitleBox.setAlpha(0);
                    btnToolbarSetting.setVisibility(View.GONE);
                    vToolbar.setVisibility(View.GONE);
                }
            }
        });

        mineRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // currentFragment starts as the initial page in initSet and is updated in
                // onPageSelected.
                if (currentFragment != null) {
                    // The page is matched by its class to call that class's refreshData. Any other
                    // type is skipped.
                    if (currentFragment instanceof UserArticleFragment) {
                        ((UserArticleFragment) currentFragment).refreshData();
                    } else if (currentFragment instanceof UserCommentFragment) {
                        ((UserCommentFragment) currentFragment).refreshData();
                    } else if (currentFragment instanceof UserCollectionFragment) {
                        ((UserCollectionFragment) currentFragment).refreshData();
                    }
                }
                // The spinner closes after 1.5 s, whatever the page's own loading is doing.
                refreshLayout.finishRefresh(1500);
            }
        });

        vpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                KDLog.d(TAG, "onPageSelected：position = " + position);
                currentFragment = mFragmentList.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 菜单
        btnToolbarSetting.setOnClickListener(view -> {
            gotoSetting();
        });

        // 菜单
        btnSetting.setOnClickListener(view -> {
            gotoSetting();
        });

        // 修改背景
        ivHeadBg.setOnClickListener(view -> {
            // Only a logged-in user with a loaded profile can open the background chooser. The
            // bundle it passes is empty.
            if (UserInfoPreference.isLogin(getContext()) && KDUserManager.user != null) {
                if (KDUserManager.user != null) {
                    Bundle bundle = new Bundle();

                    Intent intent = new Intent(getContext(), ChooseMyBackgroundActivity.class);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        });

        // 粉丝
        boxMyFans.setOnClickListener(view -> {
            if (UserInfoPreference.isLogin(getContext())) {
                // 跳转到关注／粉丝页面
                Intent intent = new Intent(getContext(), AKDAttentionFans.class);
                Bundle bundle = new Bundle();
                // false opens the fans list. The follow box below passes true to open the follow
                // list.
                bundle.putBoolean("isShowMyAttention", false);
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        // 关注
        boxMyAttention.setOnClickListener(view -> {
            if (UserInfoPreference.isLogin(getContext())) {
                Intent intent = new Intent(getContext(), AKDAttentionFans.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isShowMyAttention", true);

                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });

        // 收藏
        boxMyCollection.setOnClickListener(view -> {
            // Index 2 is the favourites page. Changing the page also runs onPageSelected, which
            // moves currentFragment to it.
            vpContainer.setCurrentItem(2);
        });
    }

    /**
     * Latest known background URL, filled by initSet from preferences and by ALBUM_UPDATE events.
     */
    private String mLocalZoomBgUrl;
    private int attention = 0;
    private int fans = 0;

    /**
     * Delivered on the main thread, so views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventUser event) {
        if (event == null) {
            return;
        }

        switch (event.getEventType()) {
            case EventUser.ALBUM_UPDATE:
                Bundle bundle = event.getBundle();
                if (bundle == null) {
                    return;
                }
                String zoombg = bundle.getString("zoombg");
                KDLog.d(TAG, " RecordEvent 空间相册更新 -> zoombg" + zoombg);
                // A new non-null URL is saved under the login user's uid and kept in memory, but
                // the header image is not reloaded here.
                if (zoombg != null && (mLocalZoomBgUrl == null || !mLocalZoomBgUrl.equals(zoombg))) {
                    // saveZoomImageUrl 保存当前用户设置的用户图片
                    UserInfoPreference.saveZoomImageUrl(getContext(), KDUserManager.loginUser.getUid(), zoombg);
                    mLocalZoomBgUrl = zoombg;
                }
                // Missing keys read as 0. The new values show on the next updateUserInfoUI.
                attention = bundle.getInt("attention");
                fans = bundle.getInt("fans");
                break;

            case EventUser.BACKGROUND_UPDATE:
                Bundle updateBundle = event.getBundle();
                if (updateBundle == null) {
                    return;
                }

                // 个人 -> 更改背景 -> 将背景图片替换成新的图片
                String url = updateBundle.getString("url");
                if (url != null && url.length() > 0) {
                    KDLog.i(TAG, "RecordEvent 空间相册更新 -> update background url=" + url);
                    // The new background is shown at once, without changing mLocalZoomBgUrl or the
                    // preferences.
                    ImageLoader.getInstance().displayImage(url, ivHeadBg, KDApplication.getDioDefaultOptions());
                    // inFront is a Boolean that may be null, hence the null check before it is
                    // read. A toast and a close message are sent only while the chooser is in
                    // front, and only if it has a handler registered.
                    if (ChooseMyBackgroundActivity.inFront != null && ChooseMyBackgroundActivity.inFront) {
                        Toast.makeText(getContext(), "背景图更新成功！", Toast.LENGTH_SHORT).show();

                        // 通知ChooseMyBackgroundActivity
                        Handler mHandler = ManageHandler.getHandler(ChooseMyBackgroundActivity.class.getName());
                        if (mHandler != null) {
                            Message message = new Message();
                            message.what = ChooseMyBackgroundActivity.MSG_CLOSE_ACTIVITY;
                            mHandler.sendMessage(message);
                        }
                    }
                }
                break;
        }
    }

    private String getShowNum(int num){
        // Zero and negative counts show as "0".
        if (num > 0) {
            if (num >= 10000) {
                // The ".0" pattern keeps one decimal place. For example, 12345 becomes 1.2345 and
                // shows as "1.2万", while 100000 shows as "10.0万".
                DecimalFormat format = new DecimalFormat(".0");
                return format.format((float) (num / 10000.0)) + "万";
            }
            return String.valueOf(num);
        }

        return "0";
    }

    private void gotoSetting() {
        // Shared by both the toolbar settings button and the header settings button.
        Intent intent = new Intent(getContext(), ASettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
