/*
 * Shows the user's gifts in two tabs, sent and received. Each tab is a MyGiftFragment told apart
 * by its "tag" and 0-based "position" extras. Setup marks the screen running through the static
 * isRunning and lowers the notice counters tied to gift rewards. onDestroy sets isRunning back to
 * null and empties MainActivity.myGiftHashMap. Switching tabs records a separate action code for
 * each tab.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.AppFragmentBaseActivity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.fragment.MyGiftFragment;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.notice.M3GNoticeUtil;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

/**
 * 我的礼物 Activity
 */
public class ActivityMyGift extends AppFragmentBaseActivity {
    private static String TAG = "ActivityMyGift";
    /** 切换Tab的ViewPager */
    private ViewPager viewPager;
    /** 用于判断Activity是否在运行当中 */
    public static Boolean isRunning = null;
    /** 记录ViewPage当前显示的Tab */
    private int viewPageSelectedNum = 0;
    /** 用于设置Tab行使用共同的adapter */
    private FragmentPagerItemAdapter fragmentAdapter;
    /** 当前选择的Tab位置 */
    public static int TabSelectedNum = 0;

    @Override
    protected void initVariables() {
        isRunning = true;

        // Lowers "all_message" by the current "reward_gift" count, read at the time of this call,
        // and then lowers "new_message" by way of the "reward_gift" key. It also drops the
        // unread-contact count by exactly one each time the screen is set up.
        M3GNoticeUtil.decreateValueBykey(this, "all_message", M3GNoticeUtil.readNoticeValueByKey(this, "reward_gift"));// 刷新全部消息的个数
        M3GNoticeUtil.decreateValueByKeyToKey(this, "new_message", "reward_gift");// 刷新新消息的个数
        M3GNoticeUtil.decreateValueBykey(this, "number_of_people_send_message", 1);// 未读联系人的个数减一
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_gift);
        setTitle();
        ViewGroup viewGroup = (ViewGroup) this.findViewById(R.id.tab);
        viewGroup
                .addView(LayoutInflater
                        .from(this)
                        .inflate(
                                R.layout.custom_smart_center_tab_layout,
                                viewGroup,
                                false));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        SmartTabLayout viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagerTab);
        // 添加页面;
        FragmentPagerItems pages = new FragmentPagerItems(this);
        Bundle bundle1 = new Bundle();
        bundle1.putString("tag", "postGift");
        // Positions here are 0 and 1, unlike the 1-based positions the news tabs pass to their
        // fragments.
        bundle1.putInt("position", 0);
        pages.add(FragmentPagerItem.of("我送出的", 100.0f, MyGiftFragment.class, bundle1));

        Bundle bundle2 = new Bundle();
        bundle2.putString("tag", "getGift");
        bundle2.putInt("position", 1);
        pages.add(FragmentPagerItem.of("我收到的", 100.0f, MyGiftFragment.class, bundle2));

        fragmentAdapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), pages);

        viewPager.setAdapter(fragmentAdapter);
        // With only two pages, a limit of 2 keeps both fragments built while switching tabs, so
        // neither list is rebuilt on return.
        viewPager.setOffscreenPageLimit(2);

        viewPagerTab.setViewPager(viewPager);
        viewPagerTab.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 设置标题，点击返回按钮后关闭当前activity
     */
    private void setTitle() {
        TextView text = (TextView) findViewById(R.id.title_tv);
        text.setText("我的礼物");
        // 点击左上角返回按钮,点击后关闭当前页面
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // isRunning is cleared before super.onDestroy, and the shared map is emptied after it, so
        // the gift entries on MainActivity do not outlive this screen.
        isRunning = null;
        super.onDestroy();

        MainActivity.myGiftHashMap.clear();
    }

    @Override
    protected void loadData() {

    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // ViewPager calls this only when the page changes, not for the first page shown. Page
            // 0 (sent) logs "S210" and any other page logs "S211".
            if (arg0 == 0) {
                M3GUserAction.getInstance().saveOneOption(ActivityMyGift.this, "S210");
            } else {
                M3GUserAction.getInstance().saveOneOption(ActivityMyGift.this, "S211");
            }
        }
    }
}
