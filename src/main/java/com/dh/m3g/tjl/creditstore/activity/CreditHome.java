/*
 * Shows the credit store home screen for the current login account: its point total, avatar and
 * name, a scrolling announcement line, and one pager page per game tab. onCreate runs findView
 * before initData, because initData writes into the views that findView binds and wires the pager
 * to the tab bar. initData then starts three HttpCreditHelper requests. Their listener inner
 * classes fill the shared fields creditGameTabs and mCreditPerAccount and refresh the views. With
 * no login account, only the login prompt layout is shown. accountId is 0 when nobody is logged
 * in; it is handed to child fragments through the ICreditFragmentGetInfoFromHomeListener methods
 * and to the detail and game-area screens.
 */
package com.dh.m3g.tjl.creditstore.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.creditstore.activity.myinterface.ICreditFragmentGetInfoFromHomeListener;
import com.dh.m3g.tjl.creditstore.entities.CreditGoodInfo;
import com.dh.m3g.tjl.creditstore.entities.CreditPerAccount;
import com.dh.m3g.tjl.creditstore.entities.CreditPerGameTab;
import com.dh.m3g.tjl.creditstore.entities.CreditRollMsg;
import com.dh.m3g.tjl.creditstore.http.utils.HttpCreditHelper;
import com.dh.m3g.tjl.creditstore.listener.CreditGameTabListener;
import com.dh.m3g.tjl.creditstore.listener.CreditPerAccountListener;
import com.dh.m3g.tjl.creditstore.listener.CreditRollListener;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.LoginActivity;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.util.FileUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.CircularImageView;
import com.dh.m3g.tjl.widget.MarqueeView;
import com.dh.mengsanguoolex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CreditHome extends BaseActivity implements ICreditFragmentGetInfoFromHomeListener {

	private MarqueeView credit_roll_msg_tv;
	private TextView credit_total_tv;
	private CircularImageView avatar;
	private TextView accountTxt;
	private View credit_account_layout;
	private LinearLayout credit_login_account_layout;
	private Button earn_credit_btn;
	/**
	 * Null until CreditPerAccountL receives non-null data; getCurAccountCreditInfo returns it as
	 * is, so callers can get null.
	 */
	private CreditPerAccount mCreditPerAccount;
	/**
	 * 0 stands for no login account; isLoginAccount counts only positive IDs as logged in, and
	 * updataAccountCreditInfo and bindGameArea do nothing useful for 0 or below.
	 */
	private int accountId = 0; 
	private ViewPager credit_store_game_pager;
	/**
	 * Backing list the adapter reads by position; CreditGameTabsL clears and refills this same
	 * object, so the adapter sees new tabs after notifyDataSetChanged.
	 */
	private List<CreditPerGameTab> creditGameTabs = new ArrayList<CreditPerGameTab>();
	private CreditStoreGameAdapter adapter;
	private TabLayout tabBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creditstore_home_layout);
		setHasHead(true);
		findView();
		initData();
	}
	@Override
	protected void onStart() {
		super.onStart();
		setHeadText(R.string._creditstore_);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the marquee that setCreditRollChangeTextData started when announcements arrived.
		if(credit_roll_msg_tv != null)credit_roll_msg_tv.stopScroll();
	}

	private void findView() {
		credit_roll_msg_tv = (MarqueeView) findViewById(R.id.credit_roll_msg_tv);
		credit_total_tv = (TextView) findViewById(R.id.credit_sum_tv);
		avatar = (CircularImageView) findViewById(R.id.avatar_imv);
		accountTxt = (TextView) findViewById(R.id.name_txtv);
		BtnClickL btnClickL = new BtnClickL();
		earn_credit_btn = (Button) findViewById(R.id.credit_exchange_btn);
		earn_credit_btn.setText(R.string.task_credit_earn);
		earn_credit_btn.setOnClickListener(btnClickL);
		credit_account_layout = findViewById(R.id.credit_account_layout);
		credit_login_account_layout = (LinearLayout)findViewById(R.id.credit_login_account_layout);
		credit_login_account_layout.setOnClickListener(btnClickL);
		
		findViewById(R.id.game_area_btn).setOnClickListener(btnClickL);
		findViewById(R.id.credit_detail_btn).setOnClickListener(btnClickL);
		credit_store_game_pager = (ViewPager) findViewById(R.id.credit_store_game_pager);
		// The adapter starts with a count of 0 and shows pages only once CreditGameTabsL fills
		// creditGameTabs.
		adapter = new CreditStoreGameAdapter(getSupportFragmentManager());
		credit_store_game_pager.setAdapter(adapter);
		tabBar = (TabLayout)findViewById(R.id.tab_bar);
		// Tab titles come from the adapter's getPageTitle, and tab selection and paging stay
		// linked.
		tabBar.setupWithViewPager(credit_store_game_pager);
	}
	
	private void initData() {
		AccountInfo curLoginAccount = MData.GetInstance().GetCurrLoginAccount();
		if(curLoginAccount != null){
			accountId=curLoginAccount.mAccountID;
			// Shows zero points until CreditPerAccountL reports the real total; every total on
			// this screen uses the same format string.
			credit_total_tv.setText(String.format(getString(R.string.task_credit_sum), 0));
			updataAccountCreditInfo(accountId);
			accountTxt.setText(StringUtil.formatAccountName(curLoginAccount.mAccountName));
			// The avatar is a local file keyed by account ID; it is decoded only when it exists as
			// a regular file, and a failed decode leaves the default image in place.
			File avatarPath = FileUtil.getAvatarPath(""+curLoginAccount.mAccountID);
			Bitmap bitmap = null;
			if (avatarPath!=null&&avatarPath.exists()&&avatarPath.isFile()) {
				bitmap = BitmapFactory.decodeFile(avatarPath.getPath());
			}
			if(bitmap!=null){
				avatar.setImageBitmap(bitmap);
				// Clears the placeholder background once a real bitmap is shown.
				avatar.setBackgroundResource(0);
			}
			HttpCreditHelper.getCreditGameTab(this, new CreditGameTabsL());
			HttpCreditHelper.getCreditRollMsg(this, new CreditRollL());
			credit_account_layout.setVisibility(View.VISIBLE);
			credit_login_account_layout.setVisibility(View.GONE);
		}else{
			credit_account_layout.setVisibility(View.GONE);
			credit_login_account_layout.setVisibility(View.VISIBLE);
			// Keeps accountId at 0 so getAccountId reports no login to fragments.
			accountId = 0;
		}
	}

	private boolean isLoginAccount() {
		return accountId > 0;
	}

	private void initCreditPerAccountInfo(AccountInfo curLoginAccount) {
		String accountID = String.valueOf(curLoginAccount.mAccountID);
		if(!StringUtil.isNum(accountID))return;
		if(Integer.valueOf(accountID) == accountId)return;
		boolean isLogined = isLoginAccount();
		accountId = Integer.valueOf(accountID);
		if(isLogined)adapter.update(credit_store_game_pager.getCurrentItem());
		credit_total_tv.setText(String.format(getString(R.string.task_credit_sum), 0));
	}

	private void updataAccountCreditInfo(int curLoginAccountID) {
		// Only positive IDs are sent; the total keeps the zero set by initData.
		if(curLoginAccountID <= 0)return;
		HttpCreditHelper.getCreditPerAccount(this, String.valueOf(curLoginAccountID), new CreditPerAccountL());
	}

	/**
	 * Collects each message's announcement content in list order, then loads the list into the
	 * marquee and starts it; an empty list still reaches init and startScroll.
	 */
	private void setCreditRollChangeTextData(List<CreditRollMsg> data) {
		List<String> tmpChangeTxt = new ArrayList<String>();
		for (CreditRollMsg changeTxt : data) {
			tmpChangeTxt.add(changeTxt.getAnnContent());
		}
		credit_roll_msg_tv.init(tmpChangeTxt);
		credit_roll_msg_tv.startScroll();
	}

	private void openLoginAccountActivity(){
		Intent intent = new Intent(this,LoginActivity.class);
		intent.putExtra("LoginType", 0);
		startActivity(intent);
		// This screen finishes itself, so backing out of the login screen does not return here.
		finish();
	}
	
	private void openCreditDetailActivity(){
		Intent intent = new Intent(this,CreditDetailActivity.class);
		// Passes accountId to the detail screen under "key_account_id", even when it is 0.
		intent.putExtra("key_account_id", accountId);
		startActivity(intent);
	}
	
	@Override
	public int getAccountId() {
		return accountId;
	}
	
	@Override
	public CreditPerAccount getCurAccountCreditInfo() {
		return mCreditPerAccount;
	}
	
	@Override
	public String getCurFragmentTag() {
		// The tag is built from the pager's view ID and the current page index; it is null only
		// when the pager is not bound.
		return (credit_store_game_pager != null) ? StringUtil.makeFragmentName(credit_store_game_pager.getId(), credit_store_game_pager.getCurrentItem()) : null;
	}
	
	public void finishSelf(String msg) {
		UIHelper.ShowToast(this, msg);
		finish();	
	}

	/**
	 * Maps the ID of the first good on each tab's fragment to that tab, in tab order, because
	 * LinkedHashMap keeps insertion order. A repeated good ID replaces the tab but keeps its first
	 * position. Tabs whose fragment has no goods are skipped. For example, with 3 tabs where only
	 * tabs 0 and 2 have goods, the map has 2 entries and open_mode is 1.
	 */
	private void bindGameArea() {
		int tabSize = creditGameTabs.size();
		LinkedHashMap<String, CreditPerGameTab> creditGamesMap = new LinkedHashMap<String, CreditPerGameTab>(tabSize);
		if(tabSize > 0 && adapter != null){
			for(int i=0;i < tabSize;i++){
				CreditPerGameFragment perGameFrag = (CreditPerGameFragment) adapter.getItem(i);
				if(perGameFrag == null)continue;
				List<CreditGoodInfo> checkAll = perGameFrag.getCreditInfosPerGame();
				if(checkAll.size() > 0){
					creditGamesMap.put(checkAll.get(0).getGoodId(), creditGameTabs.get(i));
				}
			}
		}
		// Shows a toast and stops when there is no login account or no tab added an entry.
		if(accountId <= 0 || (creditGamesMap.size() < 1)){
			UIHelper.ShowToast(this, R.string.game_area_get_error);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("goods_name_map", creditGamesMap);
		bundle.putInt("account_id", accountId);
		// 1 when several games can be chosen, 0 for a single game
		bundle.putInt("open_mode", creditGamesMap.size() > 1 ? 1 : 0);
		// Shows the game-area chooser as a dialog fragment tagged "handle_game_area".
		CreditGameAreaFragment.newInstance(bundle).show(getSupportFragmentManager(), "handle_game_area");
	}

	private void earnCredit() {
		// Points are earned by the tasks (the sign-in among them).
		startActivity(new Intent(this, com.dh.m3g.tjl.task.TaskActivity.class));
	}

	class CreditStoreGameAdapter extends FragmentPagerAdapter{

		private FragmentManager fm;
		private List<String> tagList = new ArrayList<String>();
		public CreditStoreGameAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions past the end of creditGameTabs get game ID 0 and an empty name instead of
			// failing.
			int gameId = 0;
			String gameName = "";
			if(position < creditGameTabs.size()){
				gameId = creditGameTabs.get(position).getGameTypeId();
				gameName =creditGameTabs.get(position).getGameName();
			}
			return CreditPerGameFragment.newInstance(gameId,gameName, CreditHome.this);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// An out-of-range position gets the placeholder title "Unknown" instead of an index
			// error.
			if(position > (creditGameTabs.size()-1))return "Unknown";
			return creditGameTabs.get(position).getGameName();
		}

		@Override
		public int getCount() {
			return creditGameTabs.size();
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Records the tag for each position in the order instantiation is requested; update
			// later reads tagList by position.
			tagList.add(StringUtil.makeFragmentName(container.getId(), position));
			return super.instantiateItem(container, position);
		}
		
		/**
		 * Looks up the fragment by its recorded tag and refreshes it; a bad index or a failed cast
		 * is logged rather than thrown.
		 */
		public void update(int position){
			try {
				Fragment fragment = fm.findFragmentByTag(tagList.get(position));
				if(fragment != null){
					CreditPerGameFragment fg = (CreditPerGameFragment) fragment;
					fg.update();
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
	}

	class OnCreditPageChangeL implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			Log.d("onPageSelected : " + position);
			try {
				Fragment fragment = getSupportFragmentManager().findFragmentByTag(StringUtil.makeFragmentName(credit_store_game_pager.getId(), position));
				if(fragment != null){
					((CreditPerGameFragment) fragment).update();
				}
			} catch (Exception e) {
				Log.e(e.getMessage());
			}
		}
		@Override
		public void onPageScrollStateChanged(int state) {}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	}

	class BtnClickL implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Routes the clicks from all four views sharing this listener.
			switch (v.getId()) {
			case R.id.game_area_btn:
				bindGameArea();
				break;
			case R.id.credit_detail_btn:
				openCreditDetailActivity();
				break;
			case R.id.credit_login_account_layout:
				openLoginAccountActivity();
				break;
			case R.id.credit_exchange_btn:
				earnCredit();
			default:
				break;
			}
		}
	}
	
	class CreditGameTabsL extends CreditGameTabListener{
		@Override
		public void OnSuccess(List<CreditPerGameTab> tabs) {
			super.OnSuccess(tabs);
			// Replaces the contents in place rather than assigning a new list, because the adapter
			// reads creditGameTabs directly.
			creditGameTabs.clear();
			creditGameTabs.addAll(tabs);
			adapter.notifyDataSetChanged();
			// Rebuilds the tab bar from the adapter's new count and titles.
			tabBar.setTabsFromPagerAdapter(adapter);
		}
		@Override
		public void OnFailure(int errorNo, String strMsg) {
			super.OnFailure(errorNo, strMsg);
			// On failure the tabs are emptied, so the pager shows no pages.
			creditGameTabs.clear();
			adapter.notifyDataSetChanged();
		}
	}
	
	class CreditPerAccountL extends CreditPerAccountListener{
		@Override
		public void OnSuccess(CreditPerAccount data) {
			super.OnSuccess(data);
			Log.d("get per Account success   ");
			if(data != null){
				mCreditPerAccount = data;
				// Fills the points total into the same format used for the zero placeholder.
				credit_total_tv.setText(String.format(getString(R.string.task_credit_sum), data.getPoints()));
			}
		}
		@Override
		public void OnFailure(int errorNo, String strMsg) {
			super.OnFailure(errorNo, strMsg);
			Log.e(strMsg);
			// Falls back to showing zero points.
			credit_total_tv.setText(String.format(getString(R.string.task_credit_sum), 0));
		}
	}
	
	class CreditRollL extends CreditRollListener{
		@Override
		public void OnSuccess(List<CreditRollMsg> data) {
			super.OnSuccess(data);
			// The marquee is made visible before loading text, undoing any earlier failure.
			credit_roll_msg_tv.setVisibility(View.VISIBLE);
			setCreditRollChangeTextData(data);
		}
		@Override
		public void OnFailure(int errorNo, String strMsg) {
			super.OnFailure(errorNo, strMsg);
			Log.e(strMsg);
			// INVISIBLE hides the marquee but keeps its space in the layout.
			credit_roll_msg_tv.setVisibility(View.INVISIBLE);
		}
	};
	
}
