/*
 * Supplies a fixed two-page fragment pager titled 资讯 and 小游戏, where position 0 shows
 * HomeItemFragment01 and position 1 shows HomeItemFragment02. The base adapter creates or reuses
 * each fragment, and the stored fragment manager is used for the attach and detach steps.
 */
package com.dh.m3g.tjl.main.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.dh.m3g.tjl.main.home.fragment.HomeItemFragment01;
import com.dh.m3g.tjl.main.home.fragment.HomeItemFragment02;

public class HomeFunctionFramentAdapter extends FragmentPagerAdapter {
    private FragmentManager fm;

    public HomeFunctionFramentAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1 falls back to the first page's fragment, built with the same
        // "0" argument.
        switch (position) {
            case 0:
                return HomeItemFragment01.newInstance("0");
            case 1:
                return HomeItemFragment02.newInstance("1");
            default:
                return HomeItemFragment01.newInstance("0");
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fm.beginTransaction().detach((Fragment) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class returns the fragment it already holds for this position or one built by
        // getItem, and a null result is covered by calling getItem directly.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment == null)
            fragment = getItem(position);
        fm.beginTransaction().attach(fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the two cases handled in getItem and getPageTitle.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "资讯";
            case 1:
                return "小游戏";
            default:
                return super.getPageTitle(position);
        }
    }

}
