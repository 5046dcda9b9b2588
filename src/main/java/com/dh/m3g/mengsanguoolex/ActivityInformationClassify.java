/*
 * Hosts the news screen: seven tabs, each an InformationClassifyFragment built from a title and a
 * tag at the same index, paged by a ViewPager under a SmartTabLayout strip. The current tab index
 * is kept both in viewPageSelectedNum and in the static TabSelectedNum. The page-change listener
 * and the go-right button each update both. The title bar has a back button and an image button
 * that marks the news guide as seen, logs an action code and opens the collection page.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.AppFragmentBaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.fragment.InformationClassifyFragment;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 资讯 Activity
 */
public class ActivityInformationClassify extends AppFragmentBaseActivity {
    private static String TAG = "ActivityInformationClassify";
    /** 记录ViewPage当前显示的Tab */
    private int viewPageSelectedNum = 0;
    /** Tab个数 */
    private int tabNum = 7;
    /** 切换Tab的ViewPager */
    private ViewPager viewPager;
    /** Tab的标题名称 */
    private String[] listName = { "最新", "官方", "活动", "视频", "攻略", "美女", "同人", };
    /** Tab的标签 */
    private String[] listTag = { "zuixin", "guanfang", "huodong", "shipin", "gonglue", "meinv","tongren"};
    /** 用于设置Tab行使用共同的adapter */
    private FragmentPagerItemAdapter fragmentAdapter;
    /** 当前选择的Tab位置 */
    public static int TabSelectedNum = 0;

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_information_classify);
        setTitle();
        ViewGroup viewGroup = (ViewGroup) this.findViewById(R.id.tab);
        // The strip layout is inflated with the container as parent for its layout parameters but
        // not attached, so the explicit addView does the attaching exactly once.
        viewGroup
                .addView(LayoutInflater
                        .from(this)
                        .inflate(
                                R.layout.custom_smart_tab_layout,
                                viewGroup,
                                false));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagerTab);
        // 添加页面;
        FragmentPagerItems pages = new FragmentPagerItems(this);
        // Each fragment gets its tag and a 1-based position: "zuixin" gets 1 and "tongren" gets 7.
        for (int i = 0; i < listTag.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("tag", listTag[i]);
            bundle.putInt("position", i + 1);
            pages.add(FragmentPagerItem.of(listName[i], 100.0f, InformationClassifyFragment.class, bundle));
        }
        fragmentAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);

        viewPager.setAdapter(fragmentAdapter);
        // Keeps up to five pages on each side of the current one alive; from the first tab, pages
        // 0 to 5 stay built and the seventh is created when it comes within range.
        viewPager.setOffscreenPageLimit(5);
        viewPagerTab.setViewPager(viewPager);
        // The listener is registered on the tab strip, which passes the pager's page events on to
        // it.
        viewPagerTab.setOnPageChangeListener(new MyOnPageChangeListener());
        findViewById(R.id.view_page_go_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The postfix ++ compares the old value and then increments the field, so the
                // assignment keeps the incremented value unless the old one was already the last
                // index. From 2 the result is 3; from 6 it is 0, wrapping to the first tab.
                viewPageSelectedNum = viewPageSelectedNum++ >= (tabNum - 1) ? 0 : viewPageSelectedNum;
                viewPager.setCurrentItem(viewPageSelectedNum);
                TabSelectedNum = viewPageSelectedNum;
            }
        });

        ImageView addBtn = (ImageView) this.findViewById(R.id.title_image_btn);
        addBtn.setVisibility(View.VISIBLE);
        // 标记资讯新手引导已查看，并打开资讯收藏页面
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guide-seen flag is stored whether or not a user is logged in, then action
                // "S191" is recorded before the collection page opens.
                UserInfoPreference.putBooleanNoLogin(ActivityInformationClassify.this, "graffiti",
                    "newbie_guide_information", true);

                M3GUserAction.getInstance().saveOneOption(ActivityInformationClassify.this, "S191");
                Intent intent = new Intent(ActivityInformationClassify.this, InformationCollectionActivity.class);
                startActivity(intent);
            }
        });

    }

    /** 设置标题，点击返回按钮后关闭当前activity */
    private void setTitle() {
        TextView text = (TextView) findViewById(R.id.title_tv);
        text.setText("资讯");
        // 点击左上角返回按钮,点击后关闭当前页面
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * Description :用于监听viewPage当前显示的是哪个viewPage
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /** 回调：当前页面被选择 */
        @Override
        public void onPageSelected(int pos) {
            // Syncs both indices with a swipe or tab tap, so a later go-right press moves on from
            // the page actually shown.
            viewPageSelectedNum = pos;
            TabSelectedNum = viewPageSelectedNum;
            M3GLOG.logD(TAG, "viewPageNum=" + pos);
        }

        /** 回调：当前页面横向滚动 */
        @Override
        public void onPageScrolled(int postion, float dist, int distPix) {

        }

        /** 回调：当前页面状态改变 */
        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
