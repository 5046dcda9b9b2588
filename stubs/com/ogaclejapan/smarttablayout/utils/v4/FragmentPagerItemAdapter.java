// Stand-in for com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter of SmartTabLayout (support-library build), which no registry serves: a
// FragmentPagerAdapter over FragmentPagerItems. A page's width is a percentage of the pager (100 fills it), as its callers pass it.
package com.ogaclejapan.smarttablayout.utils.v4;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

public class FragmentPagerItemAdapter extends FragmentPagerAdapter {
    private final FragmentPagerItems pages;
    /**
     * This holds strong references until destroyItem, while the library keeps weak ones.
     */
    private final SparseArray<Fragment> holder = new SparseArray<Fragment>();

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).instantiate(pages.getContext(), position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            holder.put(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        holder.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
        return pages.get(position).getWidth() / 100f;
    }

    public Fragment getPage(int position) {
        return holder.get(position);
    }

    public FragmentPagerItem getPagerItem(int position) {
        return pages.get(position);
    }
}
