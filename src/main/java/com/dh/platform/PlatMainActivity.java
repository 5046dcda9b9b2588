package com.dh.platform;

import SystemBarTintManager.BaseActivity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dh.m3g.common.User;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.control.NoSlipViewPager;
import com.dh.m3g.database.PlatDBOperator;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.mengsanguoolex.FriendListEntity;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.ChatListComparator;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.notice.M3GNoticeUtil;
import com.dh.mengsanguoolex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PlatMainActivity extends BaseActivity{
	public static final int MSG_0 = 0;
	public static final int MSG_1 = 1;
	
	private NoSlipViewPager mPager ;
	private LayoutInflater mInflater;
	private ImageView ivReturn;
	private PlatChatAdapter mChatHSViewAdapter;
	private PlatContactAdapter mContactHSViewAdapter;
	private PlatDBOperator dbOperatorPlat;
	
	private ViewTwoManager mViewTwoManager;	
	private boolean isLogin;
	private View viewRoot;	
	private M3GWaitingProgressDialog wpd;
	
	private int screenWidth;
	private boolean isEidtTextClicked = false;
	private boolean showContactPage = false;
	
	/**
	 * Registered with ManageHandler only between onStart and onStop. MSG_0 refreshes only the chat
	 * list; MSG_1 re-reads the login state and then refreshes both lists.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_0:
				if (mViewTwoManager != null)
					mViewTwoManager.updateAdapterAndChatView();
				break;
			case MSG_1:
				// Other methods return early while isLogin is false, so it is refreshed here
				// before any list update is attempted.
				isLogin = UserInfoPreference.isLogin(PlatMainActivity.this);
				if (mViewTwoManager != null && isLogin) {
					mViewTwoManager.updateAdapterAndChatView();
					mViewTwoManager.updateAdapterAndContactsView();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.platform_main_activity);
		
		isLogin = UserInfoPreference.isLogin(this);
		init();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void init() {
		Bundle b = getIntent().getExtras();
		// The optional "showContactPage" extra opens the contacts page first; without it the chat
		// page is shown.
		if(b!=null && b.containsKey("showContactPage")) {
			showContactPage = b.getBoolean("showContactPage");
		}
		
		// Opening this screen clears the offline message notice.
		M3GNoticeUtil.clearValueByKey(PlatMainActivity.this, "platform_offline_message");
		//初始化平台DB操作者
		dbOperatorPlat = new PlatDBOperator(PlatMainActivity.this);
		screenWidth = ScreenUtils.getScreenWidth();
		mInflater = getLayoutInflater();
		wpd = new M3GWaitingProgressDialog(this);
		viewRoot = findViewById(R.id.rootview);
		ivReturn = (ImageView)findViewById(R.id.topbar_back);
		ivReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The keyboard is hidden while the current focus still exists, before the activity
				// finishes.
				closeSoftInput();
				finish();
			}
		});
		
		mViewTwoManager = new ViewTwoManager(viewRoot);
	}
	@Override
	protected void onResume() {
		// The search text is cleared before the contacts refresh so the text watcher can leave
		// search mode. updateAdapterAndContactsView returns early while isSearchRecord is true.
		isEidtTextClicked = false;
		isLogin = UserInfoPreference.isLogin(this);
		if (mViewTwoManager != null) {
			mViewTwoManager.clearSearchText();
			if (isLogin) {
				mViewTwoManager.updateAdapterAndChatView();
				mViewTwoManager.updateAdapterAndContactsView();
			}
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// During a search the list shows a different adapter with every group expanded, so
		// recording then would save the wrong expansion state.
		if (mViewTwoManager != null && isLogin && !mViewTwoManager.isSearchRecord)
			mViewTwoManager.recordGroupExpand();
		super.onPause();
	}

	@Override
	protected void onStart() {
		ManageHandler.addHandler(PlatMainActivity.class.getName(), mHandler);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		ManageHandler.removeHandler(PlatMainActivity.class.getName());
		super.onStop();
	}
	
	private void closeSoftInputForEidtTextOutter()
	{
		if(isEidtTextClicked)
		{
			M3GLOG.logD("", "zsy in 000000");
			closeSoftInput();
			isEidtTextClicked=false;
		}
	}
	
	private void closeSoftInput() {
		try{
			InputMethodManager  imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// getCurrentFocus is null when no view has focus. Any exception is only printed.
			if(imm!=null && getCurrentFocus()!=null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	private class ViewTwoManager{
		
		private View mView;
		private List<View> lvTwo;
		private LinearLayout lilaPagerTwoMain;
		private RelativeLayout lilaPagerTwoNoLoginNotice;
		private NoSlipViewPager mPagerTwo;
		private View viewTwoChat;
		private View viewTwoContacts;
		private ExpandableListView lvContactsFriend;
		private ListView lvChatFriend;
		private List<FriendListEntity> listFriends;
		private List<User> listUsers = null;
		private RadioGroup switcher;
		private ImageView mTopRightBtn;
		private RadioButton rb1;
		private RadioButton rb2;
		private EditText searchInput;
		private HashMap<String, Integer> onlineStates;
		
		private View.OnFocusChangeListener mOnEditTextFocusChangeListener = new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText et=(EditText)v;
				if(hasFocus)
				{
					et.setTag(et.getHint().toString());
					et.setHint("");
				}
				else
				{
					et.setHint(et.getTag().toString());
				}
			}
		};
		public boolean isSearchRecord = false;
		
		HashMap<Integer, Boolean> geMap = null;
		
		/**
		 * What 1 clears the chat notice counts and confirms with a dialog; what 6 expands the
		 * first contact group if one exists.
		 */
		public Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				msg.getData();
				switch (msg.what) {
				case 1:
					wpd.show(false, false);
					clearChatMsg();
					wpd.dismiss();
					new AlertDialog.Builder(PlatMainActivity.this).setTitle("提示！")
					.setMessage("聊天记录清除成功！").setPositiveButton("确定", null).show();
					break;
				case 6:
					if(lvContactsFriend!=null && lvContactsFriend.getAdapter()!=null && lvContactsFriend.getAdapter().getCount()>0){
						lvContactsFriend.expandGroup(0);
					}
					break;
				default:
					break;
				}
			}
		};
		private HashMap<Integer, String> groupNames = null;
		private List<GroupItem> giList = null;
		private List<User> listTemp = null;
		
		public ViewTwoManager(View view) {
			this.mView = view;
			initViewTwo(view);
		}
		
		public void clearSearchText() {
			if (searchInput == null)
				return;
			searchInput.setText("");
		}
		
		private void initViewTwo(View viewOne) {
			lilaPagerTwoMain = (LinearLayout) viewOne
					.findViewById(R.id.mainframe_page_two_main);
			mPagerTwo = (NoSlipViewPager) viewOne
					.findViewById(R.id.mainframe_page_two_viewpager);
			// Swiping is disabled, so pages change only through the switcher radio buttons.
			mPagerTwo.setIsCanScroll(false);
			lvTwo = new ArrayList<View>();
			viewTwoChat = mInflater.inflate(
					R.layout.platform_main_chat, null);
			viewTwoContacts = mInflater.inflate(R.layout.platform_main_contacts,
					null);
			lvTwo.add(viewTwoChat);
			lvTwo.add(viewTwoContacts);
			
			// The order of lvTwo fixes the page indices: 0 is chat, 1 is contacts. setCurrentItem
			// and onPageSelected rely on this.
			mPagerTwo.setAdapter(new MyPagerAdapter(lvTwo));

			
			lvChatFriend = (ListView) viewTwoChat.findViewById(R.id.chat_friend_list);
			lvContactsFriend = (ExpandableListView) viewTwoContacts
					.findViewById(R.id.contacts_friend_list);
			lvContactsFriend.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false lets the list still handle scrolling and clicks.
					closeSoftInputForEidtTextOutter();
					return false;
				}
			});
			searchInput = (EditText)viewTwoContacts.findViewById(R.id.mainframe_friend_search_input_ed);
			// The keyboard is hidden on list touch only after the search box has been clicked.
			searchInput.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					isEidtTextClicked = true;				
				}
			});
			
			switcher = (RadioGroup) viewOne.findViewById(R.id.mainframe_friend_swicth_btn);
			rb1 = (RadioButton) viewOne.findViewById(R.id.mainframe_friend_swicth_btn1);
			rb2 = (RadioButton) viewOne.findViewById(R.id.mainframe_friend_swicth_btn2);
			mPagerTwo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageSelected(int arg0) {
					switch (arg0) {
					case 0:
						// Leaving the contacts page saves the expansion state unless a search is
						// active.
						if(!isSearchRecord)
							recordGroupExpand();
						updateAdapterAndChatView();
						closeSoftInput();
						break;
					case 1:
						updateAdapterAndContactsView();
						// Clearing the search here makes the watcher restore the full list.
						searchInput.setText("");
						if(lvContactsFriend!=null && lvContactsFriend.getAdapter()!=null && lvContactsFriend.getAdapter().getCount()>0){
							lvContactsFriend.expandGroup(0);
						}
						break;
					default:
						break;
					}					
				}
			});
			
			switcher.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup arg0, int arg1) {
					M3GLOG.logD("", "onCheckedChanged", "zsy");
					switch (arg1) {
					case R.id.mainframe_friend_swicth_btn1:
						gotoChatPage();
						break;
					case R.id.mainframe_friend_swicth_btn2:
						gotoContactsPage();
						break;
					default:
						break;
					}
				}
			});
			mTopRightBtn = (ImageView) viewOne.findViewById(R.id.mainframe_friend_top_right_btn);
				mTopRightBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(PlatMainActivity.this,PlatSettingActivity.class);
						startActivity(intent);
					}
				});
			Drawable drawable= getResources().getDrawable(R.drawable.home_ic_seach);
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	        // The 8 characters of "[search]" (indices 0 to 7) are drawn as the search icon,
	        // followed by the text.
	        SpannableString spannable = new SpannableString("[search] 搜索");
	        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
	        spannable.setSpan(span, 0, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);	        
	        searchInput.setHint(spannable);
	        searchInput.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Typing does nothing until the contacts have been loaded at least once.
					if(listUsers==null || listUsers.size()==0)
						return;
					// Loaded once. If the database returns no groups the map stays null and is
					// retried on the next keystroke.
					if(groupNames == null) {
						List<GroupItem> gList = dbOperatorPlat.getContactGroupList();
						if(gList!=null && gList.size()>0) {
							groupNames = new HashMap<Integer,String>();
							for(GroupItem gi : gList) {
								groupNames.put(gi.gid, gi.gname);
							}
						}
					}
					// A blank or whitespace-only query restores the full list and the expansion
					// saved before the search.
					if(s==null || s.toString().trim().length()==0) {
						PlatContactAdapter adapter = new PlatContactAdapter(PlatMainActivity.this, screenWidth);
						adapter.initData(listUsers,groupNames);					
				        lvContactsFriend.setAdapter(adapter);
				        restoreGroupExpand();
				        isSearchRecord = false;
					}
					else {
						// Expansion is recorded only on the first keystroke of a search; later
						// keystrokes would see every group expanded.
						if(!isSearchRecord) {
							recordGroupExpand();
							isSearchRecord = true;
						}					
						List<User> searchResult = searchBuddy(listUsers,s.toString());						
						PlatContactAdapter adapter = new PlatContactAdapter(PlatMainActivity.this, screenWidth);
						adapter.initData(searchResult,groupNames);						
				        lvContactsFriend.setAdapter(adapter);
				        // Search results show every group expanded.
				        for(int i = 0;i<adapter.getGroupCount();i++) {
					        lvContactsFriend.expandGroup(i);
				        }
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			if (!showContactPage) {
				mPagerTwo.setCurrentItem(0);
			} else {
				mPagerTwo.setCurrentItem(1);
				rb2.setChecked(true);
				// The 200 ms delay lets onResume attach the contacts adapter first. The handler
				// skips the expand if no adapter with groups is attached yet.
				mHandler.sendEmptyMessageDelayed(6, 200);
			}
		}
		/**
		 * Returns an empty list for a null or blank name. The checks run in order (nick, first
		 * name, full name, uid), so each user is added at most once. The nick is matched against
		 * the query as typed; first and full names are matched against the lowercased query. The
		 * uid is matched only for queries longer than 2 characters, so "ab" never matches a uid
		 * but "abc" can.
		 */
		private List<User> searchBuddy(List<User> friends,String name) {
			List<User> list = new ArrayList<User>();
			if(name!=null && name.trim().length()>0) {
				for(int i=0;i<friends.size();i++) {
					User user = friends.get(i);
					String strNick = user.getNick();
					if(strNick!=null && strNick.contains(name)) {
						list.add(user);
					}
					else {
						String strFirstName = user.getFirstName();
						if(strFirstName!=null && strFirstName.contains(name.toLowerCase(Locale.ENGLISH))) {
							list.add(user);
						}
						else {
							String strFullName = user.getFullName();
							if(strFullName!=null && strFullName.contains(name.toLowerCase(Locale.ENGLISH))) {
								list.add(user);
							}
							else {
								String strUid = user.getUid();
								if(name.length() > 2 && strUid!=null && strUid.contains(name)) {
									list.add(user);
								}
							}
						}
					}
				}
			}
			return list;
		}
		/**
		 * Keyed by group id rather than position, so the saved state still applies after the
		 * adapter is rebuilt. Only expanded groups are stored. Positions are read from
		 * lvContactsFriend but ids from mContactHSViewAdapter, so that adapter must be the one
		 * attached.
		 */
		private void recordGroupExpand() {
			if (mContactHSViewAdapter != null) {
				if (geMap == null) {
					geMap = new HashMap<Integer, Boolean>();
				} else {
					geMap.clear();
				}
				for (int i = 0; i < mContactHSViewAdapter.getGroupCount(); i++) {
					if (lvContactsFriend.isGroupExpanded(i)) {
						geMap.put((int) mContactHSViewAdapter
								.getGroupId(i), true);
					}
				}
			}
		}

		/**
		 * Only expands groups and never collapses them.
		 */
		private void restoreGroupExpand() {
			if (mContactHSViewAdapter != null && geMap != null) {
				for (int i = 0; i < mContactHSViewAdapter.getGroupCount(); i++) {
					if (geMap
							.containsKey((int) mContactHSViewAdapter
									.getGroupId(i))) {
						lvContactsFriend.expandGroup(i);
					}
				}
			}
		}
		/**
		 * For each chat friend, the friend's notice count is subtracted from the "all_message"
		 * total, and the "new_message" count is decreased by the friend's uid entry.
		 */
		private void clearChatMsg() {
			if (!isLogin)
				return;
			for (int i = 0; i < listFriends.size(); i++) {
				M3GNoticeUtil.decreateValueBykey(PlatMainActivity.this,
						"all_message",
						M3GNoticeUtil.readNoticeValueByKey(PlatMainActivity.this, listFriends.get(i).getUid()));
				M3GNoticeUtil.decreateValueByKeyToKey(PlatMainActivity.this,
						"new_message", listFriends.get(i).getUid());
			}
		}
		
		private void gotoChatPage() {
			mPagerTwo.setCurrentItem(0);
			M3GUserAction.getInstance().saveOneOption(PlatMainActivity.this, "S134");
		}
		
		private void gotoContactsPage() {
			mPagerTwo.setCurrentItem(1);
			M3GUserAction.getInstance().saveOneOption(PlatMainActivity.this, "S135");
		}
		
		/**
		 * 更新联系人列表数据并刷新联系人界面
		 */
		public void updateAdapterAndContactsView() {
			if (!isLogin)
				return;
			// While searching, the displayed results are kept instead of being replaced by the
			// full list.
			if(isSearchRecord)
				return;
			updateContactsFriendAdapter();
			(lvContactsFriend).setAdapter(mContactHSViewAdapter);
			restoreGroupExpand();
		}
		
		/**
		 * 更新联系人界面的适配器
		 */
		public void updateContactsFriendAdapter() {
			if (!isLogin)
				return;
			listTemp = dbOperatorPlat.getContactList();
			HashMap<String, String> hmTemp = new HashMap<String, String>();
			// A null contact list returns early, leaving listUsers and the adapter as they were.
			if(listTemp==null)
				return;
			listUsers = new ArrayList<User>();
			// Removes duplicates by uid, keeping the first occurrence; uids [a, b, a] become [a,
			// b].
			for (User item : listTemp) {
				if (hmTemp.containsKey(item.getUid())) {
					continue;
				} else {
					hmTemp.put(item.getUid(), item.getUid());
					
					listUsers.add(item);
				}
			}
			
			//拿到所有分组数据
			giList = dbOperatorPlat.getContactGroupList();
			// With no groups in the database, groupNames keeps its previous value.
			if(giList != null && giList.size() > 0) {
				groupNames = new HashMap<Integer,String>();
				for(GroupItem gi : giList) {
					groupNames.put(gi.gid, gi.gname);
				}
			}
			mContactHSViewAdapter = new PlatContactAdapter(
					PlatMainActivity.this, screenWidth);
			mContactHSViewAdapter.initData(listUsers, groupNames);
		}
		
		/**
		 * 更新聊天列表数据并刷新聊天界面
		 */
		public void updateAdapterAndChatView() {
			if (!isLogin)
				return;
			updateChatFriendAdapter();
			(lvChatFriend).setAdapter(mChatHSViewAdapter);
		}
		
		/**
		 * 更新聊天界面的适配器
		 */
		public void updateChatFriendAdapter() {
			if (!isLogin)
				return;
			listFriends = dbOperatorPlat.getChatList();
			// A null or empty chat list leaves mChatHSViewAdapter unchanged, so
			// updateAdapterAndChatView reattaches the previous adapter.
			if (listFriends != null && listFriends.size() > 0) {
				ChatListComparator comparator = new ChatListComparator();
				Collections.sort(listFriends, comparator);
				onlineStates = dbOperatorPlat.getOnlineState();
				mChatHSViewAdapter = new PlatChatAdapter(
						PlatMainActivity.this, screenWidth);
				mChatHSViewAdapter.initData(listFriends, onlineStates);
			}
		}
		
		private void closeSoftInputForEidtTextOutter() {
			if(isEidtTextClicked) {
				closeSoftInput();
				isEidtTextClicked=false;
			}
		}
		
		private void closeSoftInput() {
			try{
				InputMethodManager  imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if(imm!=null && getCurrentFocus()!=null)
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private class MyPagerAdapter extends PagerAdapter {

		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(mListViews.get(arg1));
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Pages are the two views kept in mListViews and are never recreated. The view itself is
		 * returned as the page key, which is why isViewFromObject compares identity.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mListViews.get(arg1), 0);
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved or restored.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
}
