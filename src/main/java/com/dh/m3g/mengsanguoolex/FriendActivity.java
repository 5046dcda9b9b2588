/*
 * Runs a four-tab friends screen (chats, contacts, add friend, personal settings) and the small
 * listener, thread and receiver classes that feed it. A tab tap sets currentTab to 0–3 and calls
 * the matching show method. That method hides and shows views and, for chats and contacts, reloads
 * currentList from DataHelper, sorts it and attaches a new adapter. currentTab is the shared state
 * that the refresh methods, the broadcast receiver, the row-click listener and the index listener
 * read to decide whether and how to act. onCreate loads the account and area data, starts the chat
 * connection on its own thread, binds the views and registers the receiver that pushes list and
 * badge updates back in. Each helper class keeps a reference to the activity and forwards to its
 * package-private methods.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.client.ClientData;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.net.ClientSocket;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.common.SessionHolder;
import com.dh.m3g.common.UserInfo;
import com.dh.m3g.control.M3GAssortView;
import com.dh.m3g.control.SharePanel;
import com.dh.m3g.control.StatisticsManager;
import com.dh.m3g.control.ViewHelper;
import com.dh.m3g.data.DataHelper;
import com.dh.m3g.database.NetWorkResourceCache;
import com.dh.m3g.service.BindPhoneService;
import com.dh.m3g.sharepreferences.M3GNoticeUtil;
import com.dh.m3g.sharepreferences.SettingPreference;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.ChatListComparator;
import com.dh.m3g.util.ContactComparator;
import com.dh.m3g.util.MessageParserUtil;
import com.dh.mengsanguoolex.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendActivity extends Activity implements android.view.View.OnClickListener {
	/**
	 * Action of the broadcasts this screen listens for; onCreate registers actionReceiver for it
	 * and onDestroy unregisters it.
	 */
	public static String mainAction = "com.dh.m3g.FriendActivity.action.MAIN";
	/**
	 * Static, so FriendConnectThread reaches it through the class; onCreate replaces it with a new
	 * ClientSocket each time the screen is created.
	 */
	public static ClientSocket chatConnection = null;
	private TextView addFriendNotice;
	private TextView settingNotice;
	private TextView newFriendNotice;
	EditText accountInput;
	private Button returnButton;
	private Button exitButton;
	private Button searchButton;
	private Button shareAppButton;
	private Button topRightButton;
	private ScrollView addBuddyScroll;
	private ScrollView settingScroll;
	int screenWidth;
	private int screenHeight;
	float screenDensity;
	private ViewHelper viewHelper;
	private RelativeLayout onlineNotifyLayout;
	private RelativeLayout msgNotifyLayout;
	private CheckBox msgNotifyCheckBox;
	private RelativeLayout personVisibleLayout;
	private RelativeLayout personalInfoLayout;
	private RelativeLayout bandingAreaLayout;
	TextView bandingAreaText;
	private RelativeLayout buddySettingLayout;
	private RelativeLayout aboutLayout;
	private Button clearCacheButton;
	BindPhoneService contextHelper;
	private SharePanel shareDialog;
	private TextView welcomeText;
	SettingPreference dataStore;
	Bundle launchExtras;
	ListView friendList;
	private M3GAssortView indexView;
	/**
	 * The rows behind the chat or contacts adapter. showChatTab, showContactTab and the two
	 * refresh methods replace it; the index listener and markMessagesRead read it. The add-friend
	 * and settings tabs leave it as it was.
	 */
	List currentList;
	List cachedList;
	private RelativeLayout chatMenuLayout;
	private RelativeLayout contactMenuLayout;
	private RelativeLayout addMenuLayout;
	private RelativeLayout settingMenuLayout;
	private RelativeLayout searchLayout;
	private EditText searchInput;
	private ImageView chatMenuIcon;
	private ImageView contactMenuIcon;
	private ImageView addMenuIcon;
	private ImageView settingMenuIcon;
	private TextView chatMenuText;
	private TextView contactMenuText;
	private TextView settingMenuText;
	private TextView titleText;
	private TextView newMsgNotice;
	/**
	 * 0 chats, 1 contacts, 2 add friend, 3 settings, as set in onClick; it starts at 0, so a new
	 * screen opens on the chat tab.
	 */
	int currentTab = 0;
	SessionHolder session = null;
	DataHelper database = null;
	private MessageParserUtil configStore = null;
	BroadcastReceiver actionReceiver = new FriendActionReceiver(this);
	/**
	 * Public so FriendConnectThread can post its result through it.
	 */
	public Handler uiHandler = new FriendHandler(this);
	/**
	 * Built lazily by showTownDialog and kept, so the window feature is requested only once.
	 */
	Dialog townDialog = null;

	// Finds the list position for an index letter; '#' jumps to the last entry not starting with '#',
	// '+' jumps to the top, other letters are located by a binary search on the index keys.
	int findLetterPosition(List friends, char letter) {
		int result = 0;
		// An empty list gives -1, which AssortTouchListener treats as no jump; a single entry
		// gives 0 for any letter.
		if (friends.size() <= 0) {
			result = -1;
		} else {
			if ((friends.size() == 1)) {
				result = 0;
			} else {
				if (letter == '#') {
					// Scans from the end for the last entry whose key does not start with '#'. If
					// every key starts with '#', nothing is returned here and the search below
					// runs with '#'.
					for (int i = friends.size() - 1; i >= 0; i--) {
						char first = ((FriendListEntity) friends.get(i)).getFirst().charAt(0);
						if ('#' != first) {
							return i;
						}
					}
				} else {
					if (letter == '+') {
						return 0;
					}
				}
				// Lower-bound search on first characters: begin ends at the first entry whose key
				// character is not below the letter. It finds the right row only when entries are
				// in ascending order of that character.
				int begin = 0;
				int end = friends.size();
				int half = friends.size() / 2;
				int pos = 0;

				// Example with keys A, B, C, D and letter 'C': halfPos 2 holds 'C', so end becomes
				// 2; halfPos 1 holds 'B', so begin and pos become 2; pos now equals end, and the
				// result is 2.
				while ((pos < end)) {
					int halfPos = (pos + end) / 2;
					String itemId = ((FriendListEntity) friends.get(halfPos)).getFirst();

					int id = itemId.charAt(0);
					if ((letter > id)) {
						begin = halfPos + 1;
						pos = begin;
					} else {
						if ((letter <= id)) {
							end = halfPos;
						}
					}
				}

				// A letter above every key leaves begin at size, so it is clamped to the last row.
				// The lower clamp keeps the result at 0 or more.
				result = begin;
				if (result >= friends.size()) {
					result = friends.size() - 1;
				}
				if (result < 0) {
					result = 0;
				}
			}
		}
		return result;
	}

	// Matches by name, by upper-cased index key, or by uid prefix.
	List filterBuddies(List list, String searchKey) {
		// The tests run in order and stop at the first match, so each buddy is added at most once,
		// in list order. The nick test is case-sensitive. Because the index key is compared with
		// the upper-cased search key, "zh" finds a key containing "ZH". The uid must start with
		// the search key.
		List results = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			FriendListEntity buddy = (FriendListEntity) list.get(i);
			String realName = buddy.getNick();
			if ((realName != null) && (realName.indexOf(searchKey) != -1)) {
				results.add(buddy);
			} else {
				String indexCode = buddy.getFirst();
				if ((indexCode != null)
						&& (indexCode.indexOf(searchKey.toUpperCase()) != -1)) {
					results.add(buddy);
				} else {
					String uid = buddy.getUid();
					if ((uid != null) && (uid.startsWith(searchKey))) {
						results.add(buddy);
					}
				}
			}
		}
		return results;
	}

	void showShareDialog(View parent) {
		shareDialog.setShareContent(
				getString(R.string.invite_friend_title),
				getString(R.string.invite_friend_content),
				getString(R.string.invite_friend_link),
				R.drawable.icon_for_share, null, 1);

		shareDialog.prepare();
		shareDialog.showAt(parent, 80, 0, 0);
	}

	/**
	 * Rejects null or empty input, and input containing a space, with a toast. Otherwise it hands
	 * the text to the service's connection thread as a user search, and does nothing when there is
	 * no such thread.
	 */
	void addBuddyByAccount(String buddyInput) {
		if ((buddyInput == null) || ((buddyInput != null) && (buddyInput.length() == 0))) {
			Toast.makeText(this, "输入不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			// Only the space character is checked; other whitespace goes on to the search.
			if ((buddyInput.indexOf(' ') != -1)) {
				Toast.makeText(this, "输入不能有空格！", Toast.LENGTH_SHORT).show();
			} else {
				if (M3GService.getCsThread() != null) {
					M3GService.getCsThread().searchUser(buddyInput);
				}
			}
		}
	}

	/**
	 * clearSession runs before LoginWebService is started, so AccountHolder is already null by the
	 * time that screen opens.
	 */
	final void exitWithMessage(String hint) {
		Toast.makeText(this, hint, Toast.LENGTH_SHORT).show();
		clearSession();
		closeActivity();
		Intent backToAuth = new Intent(this, LoginWebService.class);
		backToAuth.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(backToAuth);
	}

	/**
	 * Binds the settings tab's rows; of these, only personal info, bound area, clear cache and
	 * about get click listeners here.
	 */
	private void initSettingViews() {
		onlineNotifyLayout = (RelativeLayout) findViewById(R.id.buddy_online_notify);
		msgNotifyLayout = (RelativeLayout) findViewById(R.id.buddy_msg_notify);
		msgNotifyCheckBox = (CheckBox) findViewById(R.id.buddy_msg_notify_check_box);
		personVisibleLayout = (RelativeLayout) findViewById(R.id.buddy_modify_person_visible);
		personalInfoLayout = (RelativeLayout) findViewById(R.id.buddy_modify_personal_info);
		personalInfoLayout.setOnClickListener(new PersonalInfoClickListener(this));
		bandingAreaLayout = (RelativeLayout) findViewById(R.id.buddy_modify_banding_area);
		bandingAreaLayout.setOnClickListener(new BandingAreaClickListener(this));
		bandingAreaText = (TextView) findViewById(R.id.buddy_user_banding_area);
		buddySettingLayout = (RelativeLayout) findViewById(R.id.buddy_modify_buddy_setting);
		aboutLayout = (RelativeLayout) findViewById(R.id.buddy_setting_about);
		clearCacheButton = (Button) findViewById(R.id.buddy_clear_cache);
		clearCacheButton.setOnClickListener(new ClearCacheClickListener(this));

		aboutLayout.setOnClickListener(new AboutClickListener(this));

		// This runs while currentTab is still 0, so it writes nothing yet; showSettingTab calls it
		// again once tab 3 is current.
		updateBandingText();
	}

	final void closeActivity() {
		// Tab 1 is the tab with the visible search field, so the keyboard may be up there; it is
		// hidden before finish.
		if ((currentTab == 1)) {
			hideKeyboard();
		}
		finish();
	}

	private void initBuddyViews() {
		welcomeText = (TextView) findViewById(R.id.show_welcome_icon);
		friendList = (ListView) findViewById(R.id.buddy_list);
		indexView = (M3GAssortView) findViewById(R.id.buddy_index_view);
		addBuddyScroll = (ScrollView) findViewById(R.id.buddy_add_buddy_sv);
		settingScroll = (ScrollView) findViewById(R.id.buddy_setting_sv);
		titleText = (TextView) findViewById(R.id.buddy_title_myfriend);
		newMsgNotice = (TextView) findViewById(R.id.buddy_chat_new_msg_notice);
		newFriendNotice = (TextView) findViewById(R.id.buddy_chat_new_friend_notice);
		addFriendNotice = (TextView) findViewById(R.id.buddy_chat_add_friend_notice);
		settingNotice = (TextView) findViewById(R.id.buddy_chat_setting_notice);
		accountInput = (EditText) findViewById(R.id.buddy_input_buddy_account);

		accountInput.setOnEditorActionListener(new AccountEditorActionListener(this));
	}

	/**
	 * Reads three counters kept by M3GNoticeUtil; a count of 0 hides its badge, and any other
	 * value is shown as a number.
	 */
	final void updateNoticeCounts() {
		int newMessage = M3GNoticeUtil.readNoticeValueByKey(this, "new_message");
		if (newMessage == 0) {
			newMsgNotice.setVisibility(View.INVISIBLE);
		} else {
			newMsgNotice.setText(newMessage + "");
			newMsgNotice.setVisibility(View.VISIBLE);
		}
		int newFriend = M3GNoticeUtil.readNoticeValueByKey(this, "request_add_friend");

		if (newFriend == 0) {
			newFriendNotice.setVisibility(View.INVISIBLE);
		} else {
			newFriendNotice.setText(newFriend + "");
			newFriendNotice.setVisibility(View.VISIBLE);
		}

		// The friend-request count is shown a second time, on the add-friend badge. Example:
		// request_add_friend at 2 puts "2" on both badges.
		if (newFriend == 0) {
			addFriendNotice.setVisibility(View.INVISIBLE);
		} else {
			addFriendNotice.setText(newFriend + "");
			addFriendNotice.setVisibility(View.VISIBLE);
		}
		int newSetting = M3GNoticeUtil.readNoticeValueByKey(this, "new_setting");
		if (newSetting == 0) {
			settingNotice.setVisibility(View.INVISIBLE);
		} else {
			settingNotice.setText(newSetting + "");
			settingNotice.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The search text is emptied here and on the add-friend and settings tabs, but not on the
	 * contacts tab, which keeps the search bar visible.
	 */
	private void showChatTab() {
		friendList.setVisibility(View.VISIBLE);
		indexView.setVisibility(View.GONE);
		settingScroll.setVisibility(View.GONE);
		addBuddyScroll.setVisibility(View.GONE);
		topRightButton.setVisibility(View.VISIBLE);

		searchInput.setText("");
		searchLayout.setVisibility(View.GONE);
		topRightButton.setBackgroundResource(R.drawable.chat_page_add_friend_btn_selector);
		titleText.setText("聊天");
		// From here on, findLetterPosition, markMessagesRead and the row listener see chat rows
		// until another list tab reloads currentList.
		currentList = database.getChats();
		ChatListComparator comparator = new ChatListComparator();
		Collections.sort(currentList, comparator);
		ChatHSViewAdapter chatAdapter = new ChatHSViewAdapter(this, currentList, screenWidth, null);
		friendList.setAdapter(chatAdapter);
		StatisticsManager.getInstance().onEvent(this, "S033");
	}

	/**
	 * The contacts tab is the only tab with the letter index and search bar visible; the index's
	 * letter search reads the contacts sorted here.
	 */
	private void showContactTab() {
		friendList.setVisibility(View.VISIBLE);
		indexView.setVisibility(View.VISIBLE);
		settingScroll.setVisibility(View.GONE);
		addBuddyScroll.setVisibility(View.GONE);
		topRightButton.setVisibility(View.VISIBLE);
		searchLayout.setVisibility(View.VISIBLE);
		topRightButton.setBackgroundResource(R.drawable.chat_page_add_friend_btn_selector);
		titleText.setText("通讯录");
		currentList = database.getContacts();
		ContactComparator comparator = new ContactComparator();
		Collections.sort(currentList, comparator);
		ContactHSViewAdapter contactAdapter = new ContactHSViewAdapter(this, currentList,screenWidth);
		friendList.setAdapter(contactAdapter);
		StatisticsManager.getInstance().onEvent(this, "S034");
	}

	/**
	 * No list is shown. The top-right button stays visible, and currentList keeps whichever rows
	 * the last list tab loaded.
	 */
	private void showAddBuddyTab() {
		friendList.setVisibility(View.GONE);
		indexView.setVisibility(View.GONE);
		settingScroll.setVisibility(View.GONE);
		addBuddyScroll.setVisibility(View.VISIBLE);
		topRightButton.setVisibility(View.VISIBLE);
		searchInput.setText("");
		searchLayout.setVisibility(View.GONE);
		titleText.setText("添加好友");
		StatisticsManager.getInstance().onEvent(this, "S035");
	}

	/**
	 * Hides the top-right button. currentTab is already 3 when onClick calls this, so
	 * updateBandingText fills in the bound area.
	 */
	private void showSettingTab() {
		friendList.setVisibility(View.GONE);
		indexView.setVisibility(View.GONE);
		settingScroll.setVisibility(View.VISIBLE);
		addBuddyScroll.setVisibility(View.GONE);
		topRightButton.setVisibility(View.GONE);
		searchInput.setText("");
		searchLayout.setVisibility(View.GONE);
		titleText.setText("个人设置");
		updateBandingText();
		StatisticsManager.getInstance().onEvent(this, "S036");
	}

	/**
	 * Acts only on the contacts tab, so a friend-list broadcast on any other tab changes nothing;
	 * showContactTab reloads anyway when that tab is shown. currentList is non-null here because
	 * onCreate always shows a list tab first.
	 */
	final void refreshContactList() {
		if (currentTab == 1) {
			// The old list is emptied before the reference is replaced by a freshly read, sorted
			// list wrapped in a new adapter.
			currentList.clear();
			currentList = null;
			currentList = database.getContacts();
			ContactComparator comparator = new ContactComparator();
			Collections.sort(currentList, comparator);

			ContactHSViewAdapter contactAdapter = new ContactHSViewAdapter(this, currentList,screenWidth);
			friendList.setAdapter(contactAdapter);
		}
	}

	/**
	 * The same steps as refreshContactList, for tab 0 with ChatListComparator; onResume and
	 * message broadcasts (code 3) call it.
	 */
	final void refreshChatList() {
		if (currentTab == 0) {
			currentList.clear();

			currentList = null;
			currentList = database.getChats();

			ChatListComparator comparator = new ChatListComparator();
			Collections.sort(currentList, comparator);
			ChatHSViewAdapter chatAdapter = new ChatHSViewAdapter(this, currentList, screenWidth, null);
			friendList.setAdapter(chatAdapter);
		}
	}

	final void openGiftInvite() {
		Intent giftInvite = new Intent(this,GiftInviteFriendActivity.class);
		giftInvite.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.startActivity(giftInvite);
	}

	private void hideKeyboard() {
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
		View focus = getCurrentFocus();
		// Without a focused view, the decor view's token is used, so the call still has a window
		// to act on.
		inputMethodManager.hideSoftInputFromWindow((focus != null ? focus : getWindow().getDecorView()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Per-uid notice counts are adjusted only for the rows currently in currentList. Needs
	 * AccountHolder.CurrentAccount, which clearSession sets to null.
	 */
	final void markMessagesRead() {
		// Database flags are reset first. The per-uid counts below come from M3GNoticeUtil, so this
		// reset does not zero them.
		database.resetUnread(AccountHolder.CurrentAccount.getAccountId());
		database.resetNewFlags(AccountHolder.CurrentAccount.getAccountId());
		FriendListEntity currentChater;
		// Each listed uid's own count is taken off all_message, then off
		// new_message.
		for (int i = 0; i < currentList.size(); i++) {
			currentChater = (FriendListEntity) currentList.get(i);
			int unreadCount = M3GNoticeUtil.readNoticeValueByKey(this, currentChater.getUid());
			M3GNoticeUtil.decreateValueBykey(this, "all_message", unreadCount);
			M3GNoticeUtil.decreateValueByKeyToKey(this, "new_message", currentChater.getUid());
		}
	}

	final void showTownDialog() {
		// The dialog is built once. requestWindowFeature(Window.FEATURE_NO_TITLE) must come before
		// content is set, so it runs only at creation. The view and adapter are re-inflated on every
		// call.
		if (townDialog == null) {
			townDialog = new Dialog(this);
			townDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		View townView = LayoutInflater.from(this).inflate(R.layout.select_town_dialog, null);
		ImageView closeImg = (ImageView) townView.findViewById(R.id.town_dialog_close);

		closeImg.setOnClickListener(new TownDialogCloseListener(this));

		ListView townList = (ListView) townView.findViewById(R.id.town_dialog_list);
		// The areas come from ClientData, which onCreate fills from the cached area JSON.
		townList.setAdapter(new AreaListAdapter(this, ClientData.getAreaList()));
		townList.setOnItemClickListener(new TownItemClickListener(this));
		townDialog.setOnCancelListener(new TownDialogCancelListener(this));
		townDialog.getWindow().setContentView(townView);
		townDialog.show();
	}

	final void updateBandingText() {
		// Only the settings tab shows the bound area. A null name from ClientData is displayed as
		// unbound.
		if (currentTab == 3) {
			String bandingAreaName = ClientData.getAreaNameById(AccountHolder.userInfo.getAreaId());
			if (bandingAreaName == null) {
				bandingAreaText.setText("未绑定");
			} else {
				bandingAreaText.setText(bandingAreaName);
			}
		}
	}

	/**
	 * Order: the login flag is turned off, the socket is closed and the thread quit, the service's
	 * connection is reset, and then the account holders are nulled. Anything that later reads
	 * AccountHolder.userInfo or CurrentAccount, such as showWelcome or markMessagesRead, needs a
	 * new session first.
	 */
	final void clearSession() {
		UserInfoPreference.setIsLogin(this, false);

		ClientServerThread connecter = M3GService.getCsThread();

		// A failed close is only logged; quitting and dropping the service's connection still run.
		if (connecter != null) {
			try {
				connecter.getSocket().close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			connecter.quit();
		}
		// Runs even when there is no thread, so the service's reference is reset on every call.
		M3GService.getInstance().resetCST();
		AccountHolder.userInfo = null;
		AccountHolder.CurrentAccount = null;
	}

	/**
	 * Fades in a greeting built from the user's nickname; needs AccountHolder.userInfo to be set.
	 */
	final void showWelcome() {
		Animation alphaAnim = AnimationUtils.loadAnimation(this,R.anim.enteralpha);
		welcomeText.setVisibility(View.VISIBLE);
		welcomeText.setText("亲爱的" + AccountHolder.userInfo.getNickname() + "\n欢迎您回来！");
		welcomeText.startAnimation(alphaAnim);
	}

	final void hideWelcome() {
		Animation alphaAnim = AnimationUtils.loadAnimation(this,R.anim.exitalpha);
		welcomeText.setVisibility(View.GONE);
		welcomeText.startAnimation(alphaAnim);
	}

	/**
	 * Asks for the friend list from M3GService.requestFriendTime, but only when both a connection
	 * thread and a session exist.
	 */
	public void refreshSession() {
		if ((M3GService.getCsThread() != null)
				&& (session != null)) {
			M3GService.getCsThread().requestFriendListNew(M3GService.requestFriendTime);
		}
	}

	public void showOfflineMark() {
		// Only the first visible row is touched. The ChatHSViewAdapter cast depends on tab 0 having its
		// adapter set by showChatTab or refreshChatList.
		if (currentTab == 0) {
			View view = friendList.getChildAt(0);
			if ((view != null)) {
				view.findViewById(R.id.chat_list_ll_off_line).setVisibility(View.VISIBLE);
				((ChatHSViewAdapter) friendList.getAdapter()).update();
			}
		}
	}

	public void hideOfflineMark() {
		if ((currentTab == 0)) {
			View view = friendList.getChildAt(0);
			if (view != null) {
				View offlineView = view.findViewById(R.id.chat_list_ll_off_line);
				// Unlike showOfflineMark, this checks that the row has the offline view before
				// hiding it.
				if (offlineView != null) {
					offlineView.setVisibility(View.GONE);
				}
				((ChatHSViewAdapter) friendList.getAdapter()).update();
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		default:
			break;
		}
	}

	public void onClick(View v) {
		// The four menu entries switch the tab.
		int id = v.getId();
		if (id == R.id.buddy_menu_rl_chat) {
			currentTab = 0;
			showChatTab();
		} else if (id == R.id.buddy_menu_rl_contact) {
			currentTab = 1;
			showContactTab();
		} else if (id == R.id.buddy_menu_rl_add) {
			currentTab = 2;
			showAddBuddyTab();
		} else if (id == R.id.buddy_menu_rl_setting) {
			currentTab = 3;
			showSettingTab();
		}
	}

	/**
	 * Setup order matters: the account comes first, then the data and connection that use it, then
	 * the views, then the first tab and the receiver.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must precede setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buddy_mainframe);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;

		contextHelper = new BindPhoneService(this);
		dataStore = new SettingPreference();
		database = new DataHelper(this);
		launchExtras = getIntent().getExtras();
		configStore = new MessageParserUtil();
		viewHelper = new ViewHelper(this);
		UserInfoPreference.setIsLogin(this, true);
		// Loads the account from the launch extras. The database read below needs
		// AccountHolder.userInfo from this step, and a stored UserInfo for that uid then replaces
		// it.
		AccountHolder.load(this,launchExtras);

		NetWorkResourceCache resourceStore = new NetWorkResourceCache(this);
		// Area data must be in ClientData before updateBandingText or showTownDialog look up area
		// names.
		ClientData.setAreaInfoAndUpUrlFromJSON(resourceStore.getJSONStringByKey("大区信息"), this);
		UserInfo savedUser = database.getUserInfo(AccountHolder.userInfo.getUid());

		if (savedUser != null) {
			AccountHolder.load(savedUser);
		}
		// Host and port come from the current account. The connect itself runs on
		// FriendConnectThread, because a socket connect would block the main thread.
		chatConnection = new ClientSocket(this,AccountHolder.CurrentAccount.getHost(), AccountHolder.CurrentAccount
				.getPort());
		new FriendConnectThread(this).start();

		returnButton = (Button) findViewById(R.id.buddy_return);
		returnButton.setOnClickListener(new ReturnClickListener(this));
		exitButton = (Button) findViewById(R.id.buddy_system_exit);
		exitButton.setOnClickListener(new ExitClickListener(this));
		chatMenuLayout = (RelativeLayout) findViewById(R.id.buddy_menu_rl_chat);
		chatMenuLayout.setOnClickListener(this);
		contactMenuLayout = (RelativeLayout) findViewById(R.id.buddy_menu_rl_contact);
		contactMenuLayout.setOnClickListener(this);
		addMenuLayout = (RelativeLayout) findViewById(R.id.buddy_menu_rl_add);
		addMenuLayout.setOnClickListener(this);
		settingMenuLayout = (RelativeLayout) findViewById(R.id.buddy_menu_rl_setting);
		settingMenuLayout.setOnClickListener(this);
		searchLayout = (RelativeLayout) findViewById(R.id.buddy_seach_rl);

		searchInput = (EditText) findViewById(R.id.buddy_search_input_ed);
		Drawable d = getResources().getDrawable(R.drawable.seach_friend_ic_search);

		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		// The "[search]" placeholder is replaced by the search icon in the hint.
		SpannableString spannable = new SpannableString("[search]搜索");
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		// The span covers characters 0 to 8, the length of "[search]".
		spannable.setSpan(span, 0, "[search]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		searchInput.setHint(spannable);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		chatMenuIcon = (ImageView) findViewById(R.id.buddy_menu_iv_chat);
		contactMenuIcon = (ImageView) findViewById(R.id.buddy_menu_iv_contact);
		addMenuIcon = (ImageView) findViewById(R.id.buddy_menu_iv_add);
		settingMenuIcon = (ImageView) findViewById(R.id.buddy_menu_iv_setting);
		chatMenuText = (TextView) findViewById(R.id.buddy_menu_iv_chat_tv);
		contactMenuText = (TextView) findViewById(R.id.buddy_menu_iv_contact_tv);
		settingMenuText = (TextView) findViewById(R.id.buddy_menu_iv_setting_tv);

		searchButton = (Button) findViewById(R.id.buddy_search_buddy_btn);
		searchButton.setOnClickListener(new SearchBuddyClickListener(this));
		shareAppButton = (Button) findViewById(R.id.buddy_msg_share_app_btn);
		shareAppButton.setOnClickListener(new ShareAppClickListener(this));
		topRightButton = (Button) findViewById(R.id.buddy_top_bar_right_btn);
		topRightButton.setOnClickListener(new TopRightClickListener(this));
		// Must come before updateNoticeCounts and the tab switch, which use the badges, list,
		// index view, scroll views and title found in these two calls.
		initBuddyViews();
		initSettingViews();
		updateNoticeCounts();

		// currentTab is 0 on a fresh instance, so this opens the chat tab; the other cases follow
		// the same mapping as onClick.
		switch (currentTab) {
		default:
			showChatTab();
			break;
		case 0:
			showChatTab();
			break;
		case 1:
			showContactTab();
			break;
		case 2:
			showAddBuddyTab();
			break;
		case 3:
			showSettingTab();
		}

		friendList.setOnItemClickListener(new BuddyItemClickListener(this));

		indexView.setOnTouchAssortListener(new AssortTouchListener(this));
		
		shareDialog = new SharePanel(this);
		viewHelper.setPage(1);
		// The receiver is registered last, after the views and currentList its callbacks touch
		// already exist. On API 33 and later it is not exported, so broadcasts from other apps do
		// not reach it.
		IntentFilter intentFilter = new IntentFilter(mainAction);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(actionReceiver, intentFilter);
		}
		
		StatisticsManager.getInstance().onEvent(this, "S007");
	}

	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
		}
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onResume() {
		super.onResume();
		// On return from a chat or profile, the chat rows and badges are read again;
		// refreshChatList changes nothing unless the chat tab is current.
		viewHelper.setPage(1);
		refreshChatList();
		updateNoticeCounts();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}
}

/**
 * What the game connection tells the friends page (extra "msg"): 3 a message came (the chats and
 * counts are shown again), 8 the connection is lost, 9 it is back, 12 a friend request came, 19
 * the friend list came.
 */
class FriendActionReceiver extends BroadcastReceiver {
	private final FriendActivity activity;

	FriendActionReceiver(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts without extras are ignored; a missing "msg" reads as 0 and falls to default.
		Bundle extra = intent.getExtras();
		if (extra == null) {
			return;
		}
		switch (extra.getInt("msg")) {
		case 3:
			activity.refreshChatList();
			activity.updateNoticeCounts();
			break;
		case 8:
			activity.showOfflineMark();
			break;
		case 9:
			activity.hideOfflineMark();
			break;
		case 12:
			activity.updateNoticeCounts();
			break;
		case 19:
			activity.refreshContactList();
			break;
		default:
			break;
		}
	}
}

/**
 * Connects the friends page's chat link; without one, the chat list shows the offline mark.
 */
class FriendConnectThread extends Thread {
	private final FriendActivity activity;

	FriendConnectThread(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// connect(false) blocks this thread. On failure, the offline mark is posted through
		// uiHandler rather than touching the list from here; on success nothing further happens.
		if (!FriendActivity.chatConnection.connect(false)) {
			activity.uiHandler.post(new Runnable() {
				@Override
				public void run() {
					activity.showOfflineMark();
				}
			});
		}
	}
}

/**
 * Opens the user's profile editor.
 */
class PersonalInfoClickListener implements View.OnClickListener {
	private final FriendActivity activity;

	PersonalInfoClickListener(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, FriendMyInfoEditActivity.class));
	}
}

/**
 * Opens the list of game areas to bind.
 */
class BandingAreaClickListener implements View.OnClickListener {
	private final FriendActivity activity;

	BandingAreaClickListener(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showTownDialog();
	}
}

/**
 * Adds the account typed when the keyboard's search or done key is pressed.
 */
class AccountEditorActionListener implements TextView.OnEditorActionListener {
	private final FriendActivity activity;

	AccountEditorActionListener(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
			activity.addBuddyByAccount(activity.accountInput.getText().toString());
		}
		// Returning false leaves the key event to the editor's default handling.
		return false;
	}
}

/**
 * Cancelling the list of game areas binds nothing.
 */
class TownDialogCancelListener implements DialogInterface.OnCancelListener {
	private final FriendActivity activity;

	TownDialogCancelListener(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}

/**
 * Adds the account typed.
 */
class SearchBuddyClickListener implements View.OnClickListener {
	private final FriendActivity activity;

	SearchBuddyClickListener(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.addBuddyByAccount(activity.accountInput.getText().toString());
	}
}

/**
 * Invites friends to the app through the share panel.
 */
class ShareAppClickListener implements View.OnClickListener {
	private final FriendActivity activity;

	ShareAppClickListener(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showShareDialog(v);
	}
}

/**
 * The add-friend button of the chat and contacts tabs: opens the page that finds friends.
 */
class TopRightClickListener implements View.OnClickListener {
	private final FriendActivity activity;

	TopRightClickListener(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, FindBuddyActivity.class));
	}
}

/**
 * A row tapped: on the chat tab the chat with that friend, on the contacts tab the friend's
 * profile.
 */
class BuddyItemClickListener implements AdapterView.OnItemClickListener {
	private final FriendActivity activity;

	BuddyItemClickListener(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getAdapter().getItem(position);
		// Items that are not FriendListEntity are ignored.
		if (!(item instanceof FriendListEntity)) {
			return;
		}
		FriendListEntity buddy = (FriendListEntity) item;
		// On the chat tab a row opens ChatActivity; on any other tab (in practice contacts, the
		// only other tab showing the list) it opens ActivityBuddyInfo. Both receive the same
		// extras.
		Intent intent = new Intent(activity, activity.currentTab == 0 ? ChatActivity.class : ActivityBuddyInfo.class);
		intent.putExtra("uid", buddy.getUid());
		intent.putExtra("remark", buddy.getRemark());
		intent.putExtra("nick", buddy.getNickReally());
		intent.putExtra("avatar", buddy.getAvatar());
		intent.putExtra("sex", buddy.getSex());
		intent.putExtra("sign", buddy.getSign());
		intent.putExtra("areaId", buddy.getAreaId());
		intent.putExtra("privacy", buddy.getPrivacy());
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}
}

/**
 * The contacts' letter index: the list goes to the first contact of the letter touched.
 */
class AssortTouchListener implements M3GAssortView.OnTouchAssortListener {
	private final FriendActivity activity;

	AssortTouchListener(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTouchAssortListener(String str) {
		// Only the first character of the touched label is used; nothing happens before a list is
		// loaded.
		if (str == null || str.length() == 0 || activity.currentList == null) {
			return;
		}
		int position = activity.findLetterPosition(activity.currentList, str.charAt(0));
		// The -1 returned for an empty list is skipped.
		if (position >= 0) {
			activity.friendList.setSelection(position);
		}
	}

	@Override
	public void onTouchAssortUP() {
	}
}
