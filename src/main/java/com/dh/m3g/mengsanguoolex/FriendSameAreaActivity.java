package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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
	 * Not filled here. refreshList wraps whatever it holds in a new adapter.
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

		// This literal must match the key unregistered in onDestroy.
		ManageHandler.addHandler("FriendSameAreaActivity", handler);
		findViewById(R.id.same_area_return).setOnClickListener(new SameAreaReturnClickListener(this));

		titleText.setText(ClientData.getAreaNameById(AccountHolder.currentUser.getArea()));
		ClientServerThread connection = M3GService.getCsThread();
		if (connection != null) {
			// The loading indicator appears only when a request was actually sent. With no
			// connection the user gets only the offline toast.
			connection.requestSameAreaUserList(AccountHolder.currentUser.getUid(),
					AccountHolder.currentUser.getGender(), AccountHolder.currentUser.getArea(), 0);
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
	 * Builds a new adapter on every call instead of updating the existing one.
	 */
	final void refreshList() {
		SameAreaUserAdapter adapter = new SameAreaUserAdapter(
				this, userList);
		areaList.setAdapter(adapter);

	}

	final void close() {
		finish();
	}

}
