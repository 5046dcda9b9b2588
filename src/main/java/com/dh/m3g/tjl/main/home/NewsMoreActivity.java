/*
 * Hosts a three-tab screen of news list, activities and message center in a view pager whose
 * adapter keeps one instance of each fragment and switches pages by showing and hiding them rather
 * than replacing them. onCreate restores the fragments by tag or creates and adds them, then
 * builds custom tab views and opens the tab requested by the intent. The page-change listener
 * routes the back button, the hardware back key and the top-right edit button to whichever
 * fragment is current, and keeps the edit button's mode in the button's tag.
 */
package com.dh.m3g.tjl.main.home;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.main.home.fragment.ActivitiesFragment;
import com.dh.m3g.tjl.main.home.fragment.NewsListFragment;
import com.dh.m3g.tjl.secret.MessageCenterFragment;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.mengsanguoolex.R;

public class NewsMoreActivity extends BaseActivity {

    /**
     * Tab titles, returned by getPageTitle and shown in the custom tab views.
     */
    public static final String TITLE_NEWS = "资讯";
    public static final String TITLE_ACTIVITY = "活动";
    public static final String TITLE_MSG = "消息";

    /**
     * Page indexes; they must match the order in which MsgAdapter.getItem returns the fragments.
     */
    public static final int POSTION_NEWS = 0;
    public static final int POSTION_ACTIVITY = 1;
    public static final int POSTION_MSG = 2;

    /**
     * Edit-button modes; the current one is stored as the button's tag so it is kept across page
     * switches.
     */
    public static final String TAG_EDIT = "edit";
    public static final String TAG_DELETE = "delete";
    public static final String TAG_CANCEL = "cancel";
    public static final String TAG_CLOSE = "close";

    /**
     * Intent extra giving the tab to open first; a missing extra means tab 0.
     */
    public static final String ARG_POSITON = "default_position";

    private ViewPager mNewsPager;
    private TabLayout tabBar;

    private String mCurTag = TAG_CLOSE;
    private NewsListFragment mNewsListFrag;
    private ActivitiesFragment mActivitiesFrag;
    private MessageCenterFragment mMessageCenterFrag;
    private Button mEditBtn;

    /**
     * When either listener is null, the matching button finishes the activity instead.
     */
    private OnBackPressListener mBackPressListener;
    private OnEditPressedListener mEditBtnListener;
    private MsgAdapter mMsgAdapter;

    /**
     * Assigned from ActivitiesFragment while the activities page is current, so that fragment must
     * implement it.
     */
    public interface OnBackPressListener {
        void onBackPressed();
    }

    /**
     * Assigned from MessageCenterFragment while the message page is current; it receives the
     * button so it can change its text.
     */
    public interface OnEditPressedListener {
        void onEditPressed(Button btn);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_more);
        Button backBtn = (Button) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBackPressListener != null) {
                    mBackPressListener.onBackPressed();
                } else {
                    NewsMoreActivity.this.finish();
                }
            }
        });
        mEditBtn = (Button) findViewById(com.dh.paysdk.R.id.close_btn);
        mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditBtnListener != null) {
                    mEditBtnListener.onEditPressed(mEditBtn);
                } else {
                    NewsMoreActivity.this.finish();
                }
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mNewsPager = (ViewPager) findViewById(R.id.news_viewpager);
        mMsgAdapter = new MsgAdapter(fm);
        mNewsPager.setAdapter(mMsgAdapter);
        mNewsPager.addOnPageChangeListener(new NewsMorePageChangeListener());

        // Fragments already held by the manager under these tags are reused instead of duplicated,
        // and only the news fragment's presence decides whether all three are created.
        mNewsListFrag = (NewsListFragment) fm.findFragmentByTag("news");
        mActivitiesFrag = (ActivitiesFragment) fm.findFragmentByTag("activity");
        mMessageCenterFrag = (MessageCenterFragment) fm.findFragmentByTag("msg");
        if (mNewsListFrag == null) {
            mNewsListFrag = NewsListFragment.newInstance();
            mActivitiesFrag = ActivitiesFragment.newInstance();
            mMessageCenterFrag = MessageCenterFragment.newInstance();

            // All three go into the pager's container, and MsgAdapter then shows or hides them.
            transaction.add(R.id.news_viewpager, mNewsListFrag, "news");
            transaction.add(R.id.news_viewpager, mActivitiesFrag, "activity");
            transaction.add(R.id.news_viewpager, mMessageCenterFrag, "msg");
        }

        // Committed and executed at once so the fragments exist before the tabs and adapter touch
        // them.
        transaction.commitAllowingStateLoss();
        fm.executePendingTransactions();

        tabBar = (TabLayout) findViewById(R.id.tab_bar);
        // Creates one tab per adapter page, three here, titled from getPageTitle.
        tabBar.setupWithViewPager(mNewsPager);
        int curIdx = this.getIntent().getIntExtra(ARG_POSITON, 0);
        int childCount = tabBar.getTabCount();
        // Values above the tab count fall back to the first tab, e.g. 5 with three tabs becomes 0.
        if (curIdx > childCount) {
            curIdx = 0;
        }

        mNewsPager.setCurrentItem(curIdx);
        View v;
        TabLayout.Tab tab = null;
        /**
         * 添加默认tab
         */
        for (int i = 0; i < childCount; i++) {
            tab = tabBar.getTabAt(i);
            if (tab == null) {
                continue;
            }
            // Only the starting tab's custom view is marked selected, so its selector draws it
            // highlighted.
            v = mMsgAdapter.getTabView(i);
            if (curIdx == i) {
                v.setSelected(true);
            }
            tab.setCustomView(v);
        }

        // Sets the edit button directly for the starting page: it is visible only on the message
        // tab.
        if (curIdx == POSTION_MSG) {
            mEditBtn.setVisibility(View.VISIBLE);
        } else {
            mEditBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (mBackPressListener != null) {
            mBackPressListener.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    private class NewsMorePageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Any position outside the three known pages is handled like the news page: no
            // listeners and a hidden close button.
            switch (position) {
                case POSTION_NEWS:
                default:
                    mEditBtn.setVisibility(View.GONE);
                    mEditBtn.setText(R.string.close);
                    mEditBtnListener = null;
                    mBackPressListener = null;
                    break;
                case POSTION_ACTIVITY:
                    // On the activities page the back button and back key are handed to the
                    // activities fragment.
                    mBackPressListener = mActivitiesFrag;
                    mEditBtnListener = null;
                    mEditBtn.setText(R.string.close);
                    mEditBtn.setVisibility(View.GONE);
                    break;
                case POSTION_MSG:
                    // The tag holds the button's mode. On the first visit it is null and the mode
                    // starts as edit; on later visits the text is restored from the stored tag,
                    // e.g. a tag of "cancel" shows the cancel label again.
                    Object obj = mEditBtn.getTag();
                    if (obj == null) {
                        mCurTag = TAG_EDIT;
                        mEditBtn.setTag(mCurTag);
                        mEditBtn.setText(R.string.edit);
                    } else {
                        mCurTag = (String) obj;
                        if (TAG_EDIT.equals(mCurTag)) {
                            mEditBtn.setText(R.string.edit);
                        } else if (TAG_CANCEL.equals(mCurTag)) {
                            mEditBtn.setText(R.string.cancel);
                        } else if (TAG_DELETE.equals(mCurTag)) {
                            mEditBtn.setText(R.string.delete);
                        }
                    }
                    mBackPressListener = null;
                    mEditBtnListener = mMessageCenterFrag;
                    mEditBtn.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Overrides the paging steps so pages are shown and hidden in one batched transaction per
     * update, always returning the three fragments held by the activity.
     */
    private class MsgAdapter extends FragmentPagerAdapter {
        private static final int TOTAL = 3;

        private final FragmentManager mFragMgr;

        /**
         * Pending transaction shared by the instantiateItem and destroyItem calls of one update
         * cycle; finishUpdate commits and clears it.
         */
        private FragmentTransaction mCurTransaction = null;
        /**
         * Fragment currently marked as visible to the user.
         */
        private Fragment mCurrentPrimaryItem;

        public MsgAdapter(FragmentManager fm) {
            super(fm);
            mFragMgr = fm;
        }

        @Override
        public Fragment getItem(int position) {
            Log.d("position:" + position);
            // Returns the activity's existing instances, never new ones, so it relies on onCreate
            // having assigned them.
            switch (position) {
                case POSTION_NEWS:
                    return mNewsListFrag;
                case POSTION_ACTIVITY:
                    return mActivitiesFrag;
                case POSTION_MSG:
                    return mMessageCenterFrag;
            }
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragMgr.beginTransaction();
            }
            // Hides rather than removes, so the fragment keeps its view and state for the next
            // visit.
            mCurTransaction.hide((Fragment) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mCurTransaction != null) {
                // Commits the batch and runs it at once so shown fragments have views before
                // isViewFromObject compares them.
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragMgr.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page matches a view only if the view is that fragment's root view, which holds
            // because the fragments were added to the pager container.
            return ((Fragment) object).getView() == view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Acts only on a change: the old page's visibility hint becomes false and the new
            // page's becomes true.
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
        public Object instantiateItem(ViewGroup container, int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragMgr.beginTransaction();
            }
            Fragment fragment = getItem(position);
            mCurTransaction.show(fragment);
            // A newly shown page is marked visible only if it is already the primary item.
            fragment.setUserVisibleHint(fragment == mCurrentPrimaryItem);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // The three known fragments keep their positions; anything else gets POSITION_NONE, so
            // the pager drops it on a data change.
            if (object == mNewsListFrag) {
                return POSTION_NEWS;
            } else if (object == mActivitiesFrag) {
                return POSTION_ACTIVITY;
            } else if (object == mMessageCenterFrag) {
                return POSTION_MSG;
            }
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return TOTAL;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == POSTION_NEWS) {
                return TITLE_NEWS;
            } else if (position == POSTION_ACTIVITY) {
                return TITLE_ACTIVITY;
            } else if (position == POSTION_MSG) {
                return TITLE_MSG;
            }

            // Unknown positions get an empty title.
            return "";
        }

        public View getTabView(int position) {
            View v = View.inflate(NewsMoreActivity.this, R.layout.news_tab, null);
            View line = v.findViewById(R.id.board);
            // The edge tabs get left and right selectors, and the middle tab (position 1) gets the
            // normal one.
            if (position == 0) {
                line.setBackgroundResource(R.drawable.tab_left_selector);
            } else if (2 == position) {
                line.setBackgroundResource(R.drawable.tab_right_selector);
            } else {
                line.setBackgroundResource(R.drawable.tab_normal_selector);
            }
            TextView tab = (TextView) v.findViewById(R.id.tab_txtv);
            tab.setText(getPageTitle(position));
            return v;
        }
    }
}
