/*
 * Lists the users in the current user's game area. onCreate sets the title to the area's name and
 * asks the game connection for the list with the user's uid, sex, area and 0, and shows a loading
 * box; without a connection it only toasts that the user is offline. The answer arrives through
 * the handler registered with ManageHandler. SameAreaHandler stores the users in userList and
 * calls refreshList, which builds a new adapter for them.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.mengsanguoolex.R;
import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.control.StatisticsManager;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.client.ClientData;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.util.MessageParserUtil;
import com.dh.m3g.service.BindPhoneService;

import java.util.List;

/**
 * 伙伴活动-查找同区用户界面
 */
public class FriendSameAreaActivity extends Activity{
	private ListView areaList;
	private TextView titleText;
	/**
	 * Raw list that SameAreaHandler fills on message 2; null until then.
	 */
	List userList;
	BindPhoneService loadingHelper;
	MessageParserUtil areaService = null;
	private Handler handler = new SameAreaHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_same_area_user);
		areaList = (ListView) findViewById(R.id.same_area_list);
		titleText = (TextView) findViewById(R.id.same_area_title);
		loadingHelper = new BindPhoneService(this);
		areaService = new MessageParserUtil();

		// The key must match the one removeHandler uses in onDestroy.
		ManageHandler.addHandler("FriendSameAreaActivity", handler);
		findViewById(R.id.same_area_return).setOnClickListener(new SameAreaReturnClickListener(this));

		titleText.setText(ClientData.getAreaNameById(AccountHolder.currentUser.getArea()));
		ClientServerThread connection = M3GService.getCsThread();
		if (connection != null) {
			connection.requestSameAreaUserList(AccountHolder.currentUser.getUid(),
					AccountHolder.currentUser.getGender(), AccountHolder.currentUser.getArea(), 0);
			// The loading box stays until SameAreaHandler gets any message.
			loadingHelper.showDefaultLoading(true, false);
		} else {
			Toast.makeText(this, R.string.off_line, Toast.LENGTH_SHORT).show();
		}

		// 页面统计
		StatisticsManager.getInstance().onPageView(this, "S070");
	}

	@Override
	protected void onDestroy() {
		ManageHandler.removeHandler("FriendSameAreaActivity");
		super.onDestroy();
	}

	/**
	 * A fresh adapter is built on each answer, so the list shows exactly the latest userList.
	 */
	final void refreshList() {
		FriendSameAreaListAdapter adapter = new FriendSameAreaListAdapter(
				this, userList);
		areaList.setAdapter(adapter);

	}

	final void close() {
		finish();
	}

}

/**
 * The same-area users that the game connection answers: what 2 carries them ("users", a list of
 * User), what 3 says there are none. Either way the loading box goes.
 */
class SameAreaHandler extends Handler {
	private final FriendSameAreaActivity activity;
	private final AFriendSameAreaActivity aActivity;

	SameAreaHandler(FriendSameAreaActivity activity) {
		// Main looper, so the list and toast are updated on the UI thread whatever thread posts
		// the answer.
		super(Looper.getMainLooper());
		this.activity = activity;
		this.aActivity = null;
	}

	SameAreaHandler(AFriendSameAreaActivity activity) {
		super(Looper.getMainLooper());
		this.activity = null;
		this.aActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Whichever constructor ran, exactly one of the two page fields is non-null; page is the
		// one in use.
		android.app.Activity page = activity != null ? activity : aActivity;
		if (activity != null) {
			// The loading box goes for any message, unknown codes included.
			activity.loadingHelper.dismiss();
		} else {
			aActivity.loadingDialog.dismiss();
		}
		Bundle data = msg.getData();
		// A message 2 without "users" changes nothing on the page.
		if (msg.what == 2 && data != null && data.containsKey("users")) {
			List users = (List) data.getSerializable("users");
			if (activity != null) {
				activity.userList = users;
				activity.refreshList();
			} else {
				aActivity.users = users;
				aActivity.refreshList();
			}
		} else if (msg.what == 3) {
			Toast.makeText(page, "暂无同区用户", Toast.LENGTH_SHORT).show();
		}
	}
}

/**
 * Back button of the same-area page.
 */
class SameAreaReturnClickListener implements View.OnClickListener {
	private final FriendSameAreaActivity activity;

	SameAreaReturnClickListener(FriendSameAreaActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.close();
	}
}
