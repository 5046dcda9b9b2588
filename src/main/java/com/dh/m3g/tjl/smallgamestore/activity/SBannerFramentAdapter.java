/*
 * Feeds the banner pager one SBannerItemFrament per entry of the SBanner game list, passing every
 * page the same SBanner and SGame objects so later changes to those lists reach existing pages.
 * Destroyed pages are only detached, and reattached with fresh data when instantiated again.
 * getItemPosition always answers POSITION_NONE, so notifyDataSetChanged rebuilds every page.
 */
package com.dh.m3g.tjl.smallgamestore.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.dh.m3g.tjl.smallgamestore.http.entities.SBanner;
import com.dh.m3g.tjl.smallgamestore.http.entities.SBannerInfo;
import com.dh.m3g.tjl.smallgamestore.http.entities.SGame;

/**
 * 小游戏商店的Fragment适配器
 */
public class SBannerFramentAdapter extends FragmentPagerAdapter {

    private FragmentManager fm;
    private SBanner sBanner;
    private SGame sGame;


    public SBannerFramentAdapter(FragmentManager fm, SBanner sBanner, SGame sGame) {
        super(fm);
        this.fm = fm;
        this.sBanner = sBanner;
        this.sGame = sGame;

        // When the list exists but is empty, an empty SBannerInfo is added to the caller's own
        // list so the pager starts with one placeholder page.
        if(sBanner != null && sBanner.getGamelist() != null){
            // 防止空指针
            if(sBanner.getGamelist().size() == 0){
                sBanner.getGamelist().add(new SBannerInfo());
            }
        }
    }

    @Override
    public Fragment getItem(int position) {

        // A position past the count yields a fragment at position -1 with no data, which shows the
        // default picture.
        if(position > getCount()){
            return SBannerItemFrament.newInstance(-1,null,null);
        }

        return SBannerItemFrament.newInstance(position,sBanner,sGame);
    }

    @Override
    public int getCount() {
        if(sBanner == null || sBanner.getGamelist() == null)
            return 0;

        return sBanner.getGamelist().size();

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment f = (Fragment) object;
        // Detaching keeps the fragment in the FragmentManager, so super.instantiateItem can find
        // it again by its tag and reuse it.
        fm.beginTransaction().detach(f).commit();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super.instantiateItem returns a fragment it found again or one built by getItem. A found
        // fragment is handed the current position and data through setData, which also reloads its
        // image.
        SBannerItemFrament f = (SBannerItemFrament) super.instantiateItem(container, position);
        FragmentTransaction ft = fm.beginTransaction();
        if (f == null) {
            f = (SBannerItemFrament) getItem(position);
        } else {
            f.setData(position,sBanner,sGame);
        }
        ft.attach(f);
        ft.commit();
        return f;
    }

    @Override
    public int getItemPosition(Object object) {

        return POSITION_NONE; // 数据刷新时重新创建所有页面

    }
}
