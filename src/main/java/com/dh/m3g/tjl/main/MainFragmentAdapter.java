/*
 * Feeds a ViewPager three fixed tabs: home, safe and center. The fragments are added once to the
 * pager container under tags and then only shown or hidden. After a restart the constructor finds
 * the fragments again by tag instead of creating new ones. Shows, hides and the first adds are
 * collected in one transaction that finishUpdate commits and runs at once, and setPrimaryItem
 * moves the user-visible hint to the current page.
 */
package com.dh.m3g.tjl.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.dh.m3g.tjl.main.center.CenterFragment;
import com.dh.m3g.tjl.main.home.HomeFragment;
import com.dh.m3g.tjl.main.safe.SafeFragment;
import com.dh.mengsanguoolex.R;

/**
 * <p> Tab adapter.
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {

    public static final int DOCK_COUNT = 3;
    public static final int POSITION_HOME = 0;
    public static final int POSITION_SAFE = 1;
    public static final int POSITION_CENTER = 2;
    public static final String TAG_HOME = "home";
    public static final String TAG_SAFE = "safe";
    public static final String TAG_CENTER = "center";
    private FragmentManager mFragMgr;
    private HomeFragment mHomeFrag;
    private SafeFragment mSafeFrag;
    private CenterFragment mCenterFrag;
    private Fragment mCurrentPrimaryItem;
    private FragmentTransaction mCurTransaction = null;

    public MainFragmentAdapter(FragmentManager fm) {
        super(fm);
        mFragMgr = fm;
        // A transaction is opened at once so the adds below wait until the ViewPager's first
        // finishUpdate.
        mCurTransaction = fm.beginTransaction();
        mHomeFrag = (HomeFragment) fm.findFragmentByTag(TAG_HOME);
        mSafeFrag = (SafeFragment) fm.findFragmentByTag(TAG_SAFE);
        mCenterFrag = (CenterFragment) fm.findFragmentByTag(TAG_CENTER);

        // Only the home fragment is checked: when it is missing all three are created and added,
        // otherwise the fragments found by tag are reused.
        if (mHomeFrag == null) {
            mHomeFrag = HomeFragment.newInstance(TAG_HOME);
            mSafeFrag = SafeFragment.newInstance(TAG_SAFE);
            mCenterFrag = CenterFragment.newInstance(TAG_CENTER);

            mCurTransaction.add(R.id.viewpager, mHomeFrag, TAG_HOME);
            mCurTransaction.add(R.id.viewpager, mSafeFrag, TAG_SAFE);
            mCurTransaction.add(R.id.viewpager, mCenterFrag, TAG_CENTER);
        }
    }

    @Override
    public int getCount() {
        return DOCK_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case POSITION_HOME:
                return mHomeFrag;
            case POSITION_SAFE:
                return mSafeFrag;
            case POSITION_CENTER:
                return mCenterFrag;
            default:
                throw new IllegalArgumentException("position: " + position);
        }
    }

    public Fragment getItemByTag(String tag) {
        return mFragMgr.findFragmentByTag(tag);
    }

    @Override
    public int getItemPosition(Object object) {
        if (object == mHomeFrag) {
            return POSITION_HOME;
        } else if (object == mSafeFrag) {
            return POSITION_SAFE;
        } else if (object == mCenterFrag) {
            return POSITION_CENTER;
        } else {
            return POSITION_NONE;
        }
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragMgr.beginTransaction();
        }
        // Granting position does not exceed DOCK_COUNT.
        final Fragment fragment = getItem(position);
        // Fragments stay added; they are only shown or hidden.
        mCurTransaction.show(fragment);
        // Only the current primary page gets a true visibility hint, so a page shown ahead of time
        // does not act as if it were visible.
        fragment.setUserVisibleHint(fragment == mCurrentPrimaryItem);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragMgr.beginTransaction();
        }
        // Hiding rather than removing keeps the fragment and its state, so instantiateItem can
        // show it again.
        mCurTransaction.hide((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        final Fragment fragment = (Fragment) object;
        if (mCurrentPrimaryItem != fragment) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }

            if (fragment != null) {
                fragment.setUserVisibleHint(true);
            }

            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // commitAllowingStateLoss avoids the exception a normal commit throws after the
            // activity has saved its state.
            mCurTransaction.commitAllowingStateLoss();
            mCurTransaction = null;
            // Running the transaction at once makes newly added fragments create their views
            // before the ViewPager matches them in isViewFromObject.
            mFragMgr.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by the fragment's own root view, since the fragments are added straight into the
        // pager container.
        return ((Fragment)object).getView() == view;
    }
}
