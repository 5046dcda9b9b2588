/*
 * Builds the info screen: a sliding tab strip above a view pager whose child pages depend on a
 * stored user preference. With live content enabled, four pages are created (recommend, attention,
 * column, live); otherwise only the first three are created. The page list, the titles passed to
 * the tab strip and the pager's adapter must stay in the same order and have the same length,
 * because a tab and its page are matched by index. A page-change listener records the selected
 * page index.
 */
package com.dh.mengsanguoolex.ui.tabinfo;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dh.m3g.control.NoSideSlipViewPager;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseFragment;
import com.dh.mengsanguoolex.ui.adpter.FragmentAdapter;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 功    能:  创建信息页面
 */

public class InfoFragment extends BaseFragment {
    
    SlidingTabLayout mTabIndicator;
    NoSideSlipViewPager mViewPager;
    
    /**
     * Title order sets page order; the fourth title exists only in the live variant.
     */
    private final String[] mTitlesA = {"推荐", "关注", "专栏", "直播"};
    private final String[] mTitlesB = {"推荐", "关注", "专栏"};
    /**
     * This list is handed to the adapter, so it is cleared before being refilled to keep pages
     * from being appended twice when the view is rebuilt.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private int currentFragmentIndex = 0;
    
    //创建一个新实例
    public static InfoFragment getInstance() {
        InfoFragment fragment = new InfoFragment();
        return fragment;
    }
    
    /**
     * 初始化标题栏及其子页面
     */
    @Override
    protected void initView(View view) {
        // Read each time the view is initialised, so a changed preference switches between three
        // and four tabs on the next rebuild.
        boolean isShowHuyaLive = UserInfoPreference.isShowHuyaLive(getContext());
        mFragmentList.clear();
        if (isShowHuyaLive){//显示虎牙直播
            for (String curTitle : mTitlesA) {
                // Each title is compared with the array entries so list position mirrors title
                // position, e.g. the third title yields ColumnFragment at index 2.
                if (curTitle.equals(mTitlesA[0])){
                    mFragmentList.add(RecommendFragment.getInstance());
                }else if (curTitle.equals(mTitlesA[1])){
                    mFragmentList.add(AttentionFragment.getInstance());
                }else if (curTitle.equals(mTitlesA[2])){
                    mFragmentList.add(ColumnFragment.getInstance());
                }else if (curTitle.equals(mTitlesA[3])){
                    mFragmentList.add(LiveFragment.getInstance());
                }
            }
            // With a limit of 3 and four pages, every page stays alive beside the visible one, so
            // switching tabs does not recreate any of them.
            mViewPager.setOffscreenPageLimit(3);
            mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), mFragmentList));
            mViewPager.addOnPageChangeListener(onPageChangeListener);
            // Attached after the adapter is set, since the tab strip takes its page count from the
            // pager.
            mTabIndicator.setViewPager(mViewPager, mTitlesA);
        }else {//不显示虎牙直播
            for (String curTitle : mTitlesB) {
                if (curTitle.equals(mTitlesB[0])) {
                    mFragmentList.add(RecommendFragment.getInstance());
                } else if (curTitle.equals(mTitlesB[1])) {
                    mFragmentList.add(AttentionFragment.getInstance());
                } else if (curTitle.equals(mTitlesB[2])) {
                    mFragmentList.add(ColumnFragment.getInstance());
                }
            }
            // A limit of 2 keeps all three pages alive in this variant.
            mViewPager.setOffscreenPageLimit(2);
            mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), mFragmentList));
            mViewPager.addOnPageChangeListener(onPageChangeListener);
            mTabIndicator.setViewPager(mViewPager, mTitlesB);
        }
    }
    
    //页面布局id
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_info;
    }
    
    /**
     * Nothing to load here; the tab pages are built in initView.
     */
    @Override
    protected void lazyLoadData() {
    }
    
    /**
     *  页面切换监听：记录当前选中页的下标
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        
        }
    
        @Override
        public void onPageSelected(int position) {
            // The zero-based position matches the index in mFragmentList and the titles array.
            currentFragmentIndex = position;
        }
    
        @Override
        public void onPageScrollStateChanged(int i) {
        
        }
    };
}
