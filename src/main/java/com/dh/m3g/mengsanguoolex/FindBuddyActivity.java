/*
 * Runs the find-friends page: account search, invitation sharing, links to same-area and nearby
 * users, and a recommended-users list built from the device location. onCreate starts the Baidu
 * location client and the refresh spinner. A location fix makes LocationListener ask the game
 * connection for recommendations, and the replies reach FindBuddyHandler, which is registered in
 * ManageHandler from onCreate and onResume until onPause or onDestroy. Recommended users live in
 * the static buddyList, which showBuddyList sorts and displays and RecommendItemClickListener
 * indexes by position. searchingState, set by the spinner methods, keeps refresh from starting a
 * second load.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.dh.m3g.client.ClientData;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.User;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.control.SharePanel;
import com.dh.m3g.control.StatisticsManager;
import com.dh.m3g.data.DataHelper;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.util.NearbyUserDisComparator;
import com.dh.m3g.util.MessageParserUtil;
import com.dh.m3g.util.SystemUtils;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;

import java.util.Collections;
import java.util.List;

public class FindBuddyActivity extends Activity {
	private ImageView searchButton; // 搜索按钮
	private Button backButton; // 返回按钮
	EditText accountInput; // 帐号输入框

	MessageParserUtil listHelper = null;  
	/**
	 * Static, so they outlive the page; case 2 of FindBuddyHandler sets both to the same list.
	 */
	public static List recommendCache = null;
	public static List buddyList = null;

	private LinearLayout shareFriendLayout; // 分享
	private LinearLayout sameAreaLayout; // 同服
	private LinearLayout nearbyLayout; // 附近的人

	private ListView recommendListView; // 推荐列表

	private ImageView refreshButton; // 刷新
	/**
	 * Changed only by startSearchAnimation and stopSearchAnimation; RefreshClickListener reads it.
	 */
	int searchingState = 0; // 0:未进行搜索，1:正在搜索

	DataHelper dataHelper; // 数据助手
	BuddyTaskManager buddyTaskManager;

	private Handler handler = new FindBuddyHandler(this);
	public LocationClient locationClient = null; // 百度定位服务
	public BDLocationListener locationListener = new LocationListener(this); // 百度定位监听者
	private SharePanel sharePanel; // 分享工具

	private void initViews() {
		searchButton = (ImageView) findViewById(R.id.buddy_add_search_buddy_btn);
		backButton = (Button) findViewById(R.id.buddy_find_friend_return);
		backButton.setOnClickListener(new BackClickListener2(this));
		searchButton.setOnClickListener(new SearchClickListener(this));
		accountInput = (EditText) findViewById(R.id.buddy_add_input_buddy_account);
		shareFriendLayout = (LinearLayout) findViewById(R.id.buddy_find_friend_share_friend);
		sameAreaLayout = (LinearLayout) findViewById(R.id.buddy_find_friend_same_erea);
		nearbyLayout = (LinearLayout) findViewById(R.id.buddy_find_friend_nearby);
		refreshButton = (ImageView) findViewById(R.id.buddy_find_friend_recommmand_reflash);
		recommendListView = (ListView) findViewById(R.id.buddy_find_friend_recommand_list);
		shareFriendLayout.setOnClickListener(new ShareClickListener(this));
		sameAreaLayout.setOnClickListener(new SameAreaClickListener(this));
		nearbyLayout.setOnClickListener(new NearbyClickListener(this));
		refreshButton.setOnClickListener(new RefreshClickListener(this));
		accountInput.setOnEditorActionListener(new SearchEditorActionListener(
				this));
		recommendListView
				.setOnItemClickListener(new RecommendItemClickListener(this));
	}

	/**
	 * Shares the invitation's title, text and link from resources, shown at the bottom; sharePanel
	 * must already have been created in onCreate.
	 */
	void showShareDialog(View v) {
		StatisticsManager.getInstance().recordEvent(this, "S069");

		String title = getString(R.string.invite_friend_title);
		String content = getString(R.string.invite_friend_content);
		String url = getString(R.string.invite_friend_link);

		sharePanel.setShareInfo(title, content, url,
				R.drawable.icon_for_share, null, 1);
		sharePanel.prepare();
		sharePanel.show(v, Gravity.BOTTOM, 0,
				0);
	}

	/**
	 * Empty input and input containing spaces are rejected with a toast. If M3GService has no
	 * running connection, nothing is sent and nothing is recorded.
	 */
	void searchBuddy(String input) {
		if (input == null || input.length() == 0) {
			Toast.makeText(FindBuddyActivity.this, "输入不能为空！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (input.indexOf(' ') != -1) {
			Toast.makeText(FindBuddyActivity.this, "输入不能有空格！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (M3GService.getCsThread() != null) {
			M3GService.getCsThread().searchUser(
					input);
			StatisticsManager.getInstance().recordEvent(this, "S073");
		}
	}

	final void exitPage() {
		hideKeyboard();
		this.finish();
	}

	final void showToast(String text) {
		Toast.makeText(FindBuddyActivity.this, text, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Sorts buddyList in place, which also reorders recommendCache because it is the same list; a
	 * null or one-element list is shown unsorted. Item clicks index buddyList, so the adapter is
	 * built from it after sorting.
	 */
	final void showBuddyList() {
		final NearbyUserDisComparator comparator = new NearbyUserDisComparator();
		if (buddyList != null && buddyList.size() >= 2) {
			Collections.sort(buddyList, comparator);
		}
		FriendRecommandListAdapter adapter = new FriendRecommandListAdapter(this, buddyList, 1);
		recommendListView.setAdapter(adapter);
	}

	/**
	 * The keyboard is hidden only when some view has focus, because that view's window token is
	 * needed.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = this.getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Marks a load as running; every path that ends a load calls stopSearchAnimation.
	 */
	final void startSearchAnimation() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.searching_animation);
		refreshButton.startAnimation(animation);
		searchingState = 1;
	}

	final void stopSearchAnimation() {
		refreshButton.clearAnimation();
		searchingState = 0;
	}

	/**
	 * A new fix is requested only while the client is started. Otherwise, including after
	 * onDestroy has nulled it, a toast appears and the spinner stops, so refresh can be tapped
	 * again.
	 */
	final void requestLocation() {
		if (locationClient != null && locationClient.isStarted())
			locationClient.requestLocation();
		else {
			Toast.makeText(FindBuddyActivity.this, "请检查GPS是否打开或者网络是否打开！",
					Toast.LENGTH_SHORT).show();
			stopSearchAnimation();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buddy_find_friend_activity);

		listHelper = new MessageParserUtil();
		// 定位部分
		// 设置定位参数
		locationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		locationClient.registerLocationListener(locationListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		locationClient.setLocOption(option);
		// The first fix reaches LocationListener and loads the recommendations without any tap.
		locationClient.start();

		initViews();
		// Registered before any reply can arrive; onResume registers it again after a pause.
		ManageHandler.addHandler("FindBuddyActivity", handler);

		dataHelper = new DataHelper(this);

		// The spinner runs from the start because the location request above already counts as a
		// load.
		startSearchAnimation();
		sharePanel = new SharePanel(this);
		StatisticsManager.getInstance().recordEvent(this, "S068");
	}

	@Override
	protected void onDestroy() {
		// 停止百度定位
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);// 注销监听函数
			// The listener is removed before the client stops, and the field is nulled so that
			// requestLocation falls back to its toast.
			locationClient.stop();
			locationClient = null;
		}
		ManageHandler.removeHandler("FindBuddyActivity");
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// While the page is paused, the handler is left out of the ManageHandler registry.
		ManageHandler.removeHandler("FindBuddyActivity");
	}

	@Override
	protected void onResume() {
		super.onResume();
		ManageHandler.addHandler("FindBuddyActivity", handler);
	}
}

/**
 * What the page keeps of the buddy tasks it started; nothing reads it.
 */
class BuddyTaskManager {
}

/**
 * The game connection's answers to the page: what 21 the users that an account search found
 * ("content", "contentlen": the packet; one opens that user's profile, several the result list),
 * what 2 the recommended users ("users", a list of User), what 3 none recommended.
 */
class FindBuddyHandler extends Handler {
	private final FindBuddyActivity activity;

	FindBuddyHandler(FindBuddyActivity activity) {
		// The main looper makes handleMessage run on the UI thread, so it can update views.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data = msg.getData();
		switch (msg.what) {
		case 21: {
			byte[] content = data.getByteArray("content");
			// A missing packet counts as no users found.
			List<User> found = content == null ? null
					: activity.listHelper.byteArrayToUserList(content, data.getInt("contentlen"));
			if (found == null || found.size() == 0) {
				activity.showToast("用户不存在！");
			} else if (found.size() == 1) {
				Intent intent = new Intent(activity, UserInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("user_id", found.get(0).getUid());
				activity.startActivity(intent);
			} else {
				AFindBuddyActivityNew.queryKeyUserList = found;
				activity.startActivity(new Intent(activity, ShowUserListActivity.class));
			}
			break;
		}
		case 2:
			// The new list replaces the old one, and the cache refers to the same list.
			FindBuddyActivity.buddyList = (List) data.getSerializable("users");
			FindBuddyActivity.recommendCache = FindBuddyActivity.buddyList;
			activity.stopSearchAnimation();
			activity.showBuddyList();
			break;
		case 3:
			activity.stopSearchAnimation();
			activity.showToast("暂无推荐好友");
			break;
		default:
			break;
		}
	}
}

/**
 * The location fix: with one, asks the game connection for the users to recommend near it.
 */
class LocationListener implements BDLocationListener {
	private final FindBuddyActivity activity;

	LocationListener(FindBuddyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Without a usable fix, the spinner stops and a toast asks the user to check GPS or the
		// network.
		if (!SystemUtils.isLocationFix(location)) {
			activity.stopSearchAnimation();
			activity.showToast("定位失败,请检查GPS是否打开或者网络是否打开！");
			return;
		}
		ClientServerThread connection = M3GService.getCsThread();
		// Without a game connection, the spinner stops and no message is shown.
		if (connection == null) {
			activity.stopSearchAnimation();
			return;
		}
		// AccountHolder.currentUser must be set, since its uid is sent along with the coordinates.
		connection.requestRecommandUserList(AccountHolder.currentUser.getUid(), location.getLatitude(),
				location.getLongitude(), 0);
	}
}

/**
 * Back button of the find-buddy page.
 */
class BackClickListener2 implements View.OnClickListener {
	private final FindBuddyActivity activity;

	BackClickListener2(FindBuddyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitPage();
	}
}

/**
 * Searches the account typed.
 */
class SearchClickListener implements View.OnClickListener {
	private final FindBuddyActivity activity;

	SearchClickListener(FindBuddyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchBuddy(activity.accountInput.getText().toString());
	}
}

/**
 * Searches the account typed when the keyboard's search key is pressed.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {
	private final FindBuddyActivity activity;

	SearchEditorActionListener(FindBuddyActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			activity.searchBuddy(activity.accountInput.getText().toString());
		}
		// Returning false leaves the editor's default action handling in place.
		return false;
	}
}

/**
 * Invites friends through the share panel.
 */
class ShareClickListener implements View.OnClickListener {
	private final FindBuddyActivity activity;
	private final GiftMainActivity gift;

	ShareClickListener(FindBuddyActivity activity) {
		this.activity = activity;
		this.gift = null;
	}

	/** The gift centre's share button: the same invitation, through the centre's share menu. */
	ShareClickListener(GiftMainActivity gift) {
		this.activity = null;
		this.gift = gift;
	}

	@Override
	public void onClick(View v) {
		// gift is null only when the find-buddy constructor was used, and that path uses the
		// page's own share panel.
		if (gift == null) {
			activity.showShareDialog(v);
			return;
		}
		gift.controller.setShareInfo(gift.getString(R.string.invite_friend_title), gift.getString(R.string.invite_friend_content),
				gift.getString(R.string.invite_friend_link), R.drawable.icon_for_share, null, 1);
		gift.controller.prepare();
		gift.controller.show(v, Gravity.BOTTOM, 0, 0);
	}
}

/**
 * Opens the users of the bound area; without a bound area, says to bind one first.
 */
class SameAreaClickListener implements View.OnClickListener {
	private final FindBuddyActivity activity;

	SameAreaClickListener(FindBuddyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A null area name means no area is bound.
		if (ClientData.getAreaNameById(AccountHolder.currentUser.getArea()) == null) {
			activity.showToast("未绑定大区，请先到设置中绑定大区！");
			return;
		}
		Intent intent = new Intent(activity, FriendSameAreaActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}
}

/**
 * Opens the users nearby.
 */
class NearbyClickListener implements View.OnClickListener {
	private final FindBuddyActivity activity;

	NearbyClickListener(FindBuddyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, NearByUserActivity.class));
	}
}

/**
 * Loads the recommended users again, unless a load is running.
 */
class RefreshClickListener implements View.OnClickListener {
	private final FindBuddyActivity activity;

	RefreshClickListener(FindBuddyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while a load is running, so requests don't pile up.
		if (activity.searchingState != 1) {
			activity.startSearchAnimation();
			activity.requestLocation();
			StatisticsManager.getInstance().recordEvent(activity, "S072");
		}
	}
}

/**
 * Opens the profile of the recommended user tapped.
 */
class RecommendItemClickListener implements AdapterView.OnItemClickListener {
	private final FindBuddyActivity activity;

	RecommendItemClickListener(FindBuddyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the static buddyList, the list that showBuddyList built the adapter
		// from.
		User user = (User) FindBuddyActivity.buddyList.get(position);
		Intent intent = new Intent(activity, UserInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("user_id", user.getUid());
		activity.startActivity(intent);
	}
}
