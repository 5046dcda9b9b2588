/*
 * Shows a user's credit transactions in three swipeable tabs: all, income and payout. Each tab is
 * a CreditDetailFragment and this activity is the host all three share. The activity fetches the
 * records for the account id from the launching intent and keeps them in one list. Each fragment
 * filters its own copy from that list through getCreditRecordList. After each fetch, and whenever
 * a page is selected, only the visible fragment is told to rebuild. A pull-to-refresh in a
 * fragment calls back here through OnRefreshCreditRecord and triggers a new fetch.
 */
package com.dh.m3g.tjl.creditstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.creditstore.activity.myinterface.ICreditDetailFragmentGetInfoFromHomeListener;
import com.dh.m3g.tjl.creditstore.entities.CreditRecord;
import com.dh.m3g.tjl.creditstore.http.utils.HttpCreditHelper;
import com.dh.m3g.tjl.creditstore.listener.CreditAccountRecordListener;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.mengsanguoolex.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分交易详情 的主页面
 * 然后分列表显示，然后分列表包括三种，全部 Fragment ， 收入Fragment ，支出Fragment
 */
public class CreditDetailActivity extends BaseActivity implements ICreditDetailFragmentGetInfoFromHomeListener {

	/**
	 * Intent extra key for the account id; CreditDetailFragment reuses it when it opens an order
	 * detail screen.
	 */
	public static final String KEY_ACCOUNT_ID = "key_account_id";
	
	private ViewPager credit_detail_game_pager;
	private TabPageIndicator credit_detail_game_indeicator;
	private CreditDetailGameAdapter adapter;
	/**.　从网络获取到的积分详情数据 */
	private List<CreditRecord> mCreditRecords = new ArrayList<CreditRecord>();
	/**. 用户的一个账号id */
	private int mAccountId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditstore_detail_layout);
		setHasHead(true);
		
		// Must run before the request below, which sends mAccountId.
		initIntent();
		
		// Builds the pager before the request, because the response callback reads
		// credit_detail_game_pager to find the current fragment.
		FindView();
		initCreditRecordByNetWork(CreditDetailFragment.UpdateType.Local);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		setHeadText(R.string._credit_detail_);
	}
	
	private void initIntent() {
		Intent intent = getIntent();
		if ( intent != null ) {
			// Falls back to 0 when the extra is missing.
			mAccountId = intent.getIntExtra(KEY_ACCOUNT_ID, 0);
			Log.d(mAccountId + "");
		}
	}

	private void FindView() {
		credit_detail_game_indeicator = (TabPageIndicator) findViewById(R.id.credit_detail_game_indeicator);

		credit_detail_game_pager = (ViewPager) findViewById(R.id.credit_detail_game_pager);

		// 设置积分详情的adapter
		adapter = new CreditDetailGameAdapter(getSupportFragmentManager());
		// The index passed here is the fragment's filter position: 0 shows all records, 1 income
		// and 2 payout. Order must match mCreditTitles.
		adapter.addFragment(CreditDetailFragment.newInstance(0, this));
		adapter.addFragment(CreditDetailFragment.newInstance(1, this));
		adapter.addFragment(CreditDetailFragment.newInstance(2, this));

		credit_detail_game_pager.setAdapter(adapter);

		TabLayout tabs = (TabLayout) findViewById(R.id.tab_bar);
		tabs.setupWithViewPager(credit_detail_game_pager);

		// The tab count comes from the adapter's getCount, which is the number of titles (3).
		int tabCount = tabs.getTabCount();
		for (int i = 0; i < tabCount; i++) {
			TabLayout.Tab tabAt = tabs.getTabAt(i);
			if (tabAt != null) {
				View tabView = adapter.getTabView(i);
				// Custom tab views replace the default ones, so the first tab's selected state is
				// set by hand to match the pager's starting page.
				if (i == 0)
					tabView.setSelected(true);
				tabAt.setCustomView(tabView);
			}
		}

		credit_detail_game_pager.addOnPageChangeListener(new OnCreditDetailPageChangeL());
	}

	/**
	 * 全部，收入，支出三个列表的滑动listener
	 */
	class OnCreditDetailPageChangeL implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			try {
				// Finds the fragment for this page by a tag built from the pager id and position.
				// If none is found yet, nothing is refreshed, and any exception is only logged.
				Fragment fragment = getSupportFragmentManager().findFragmentByTag(StringUtil.makeFragmentName(credit_detail_game_pager.getId(), position));
				if (fragment instanceof CreditDetailFragment) {
					((CreditDetailFragment) fragment).updata(CreditDetailFragment.UpdateType.Local);
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}

	}

	/**
	 * 设置列表的数据
	 */
	class CreditDetailGameAdapter extends FragmentPagerAdapter {

		/**
		 * getItem indexes this list while getCount uses the title array, so three fragments must
		 * be added before setAdapter is called.
		 */
		private final List<CreditDetailFragment> mFragments = new ArrayList<CreditDetailFragment>();
		private String[] mCreditTitles = { "全部", "收入", "支出" };

		public CreditDetailGameAdapter(FragmentManager fm) {
			super(fm);
		}

		public void addFragment(CreditDetailFragment mg) {
			mFragments.add(mg);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mCreditTitles[position];
		}

		@Override
		public int getCount() {
			return mCreditTitles.length;
		}

		/**
		 * Builds a custom tab from news_tab. Position 0 gets the left-edge background, position 2
		 * the right-edge one and any other position the middle one.
		 */
		public View getTabView(int position) {
			View v = View.inflate(CreditDetailActivity.this, R.layout.news_tab, null);
			View board = v.findViewById(R.id.board);
			if (position == 0) {
				board.setBackgroundResource(R.drawable.tab_left_selector);
			} else if ( 2 == position ) {
				board.setBackgroundResource(R.drawable.tab_right_selector);
			} else {
				board.setBackgroundResource(R.drawable.tab_normal_selector);
			}
			TextView txtv = (TextView) v.findViewById(R.id.tab_txtv);
			txtv.setText(getPageTitle(position));
			return v;
		}
	}

	@Override
	public List<CreditRecord> getCreditRecordList() {
		// Returns the live list, not a copy. Fragments filter from it each time they update.
		return mCreditRecords;
	}

	@Override
	public void OnRefreshCreditRecord() {
		initCreditRecordByNetWork(CreditDetailFragment.UpdateType.NetWork);
	}
	
	/**
	 *  通过网络刷新积分交易列表, 全部取回来，本地操作
	 *  
	 *  type : 刷新完成之后，ListView的更新方式(刷新，直接更新)
	 */
	private void initCreditRecordByNetWork(CreditDetailFragment.UpdateType type) {
		// Each call requests the whole record list for the account. The callback remembers how the
		// fragment should update once it returns.
		HttpCreditHelper.getAccountCreditRecord(this, mAccountId + "", 0, new CreditAccountRecordL(type));
	}
	
	/**
	 * 网络请求交易记录，获取列表信息
	 */
	class CreditAccountRecordL extends CreditAccountRecordListener {
		/**
		 * Local comes from onCreate and NetWork from a pull-to-refresh. NetWork also ends the
		 * list's refresh animation.
		 */
		private CreditDetailFragment.UpdateType updateType = CreditDetailFragment.UpdateType.Local;
		
		public CreditAccountRecordL(CreditDetailFragment.UpdateType updateType) {
			this.updateType = updateType;
		}
		
		@Override
		public void OnSuccess(List<CreditRecord> recordlist) {
			super.OnSuccess(recordlist);
			// Clears and refills in place so the reference returned by getCreditRecordList stays
			// the same object.
			mCreditRecords.clear();
			mCreditRecords.addAll(recordlist);
			// Only the visible page is rebuilt here; other pages rebuild from the new data when
			// they are selected.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(StringUtil.makeFragmentName(credit_detail_game_pager.getId(), credit_detail_game_pager.getCurrentItem()));
			if (fragment instanceof CreditDetailFragment)
				((CreditDetailFragment) fragment).updata(updateType);
		}

		@Override
		public void OnFailure(int code, String msg) {
			super.OnFailure(code, msg);
			Log.e( msg);
			// Still updates on failure, so a NetWork refresh stops its spinner. The records from
			// the last successful fetch are kept.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(StringUtil.makeFragmentName(credit_detail_game_pager.getId(), credit_detail_game_pager.getCurrentItem()));
			if (fragment instanceof CreditDetailFragment)
				((CreditDetailFragment) fragment).updata(updateType);
		}
	}

	/**. 账号id */
	@Override
	public int getAccountId() {
		return mAccountId;
	}
	
}
