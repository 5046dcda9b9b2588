/*
 * Screen listing star users. onCreate shows a waiting dialog and starts a worker thread that
 * fetches the first page of the list over HTTP and parses it into the static starList. The thread
 * then posts message 1 to the handler. On the main thread, the handler builds a
 * StarComesListAdapter over starList, attaches it and dismisses the dialog. The same handler is
 * registered with ManageHandler under the class name between onResume and onPause.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.dh.m3g.common.StarComesUser;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.util.SystemUtils;
import com.dh.m3g.util.MessageParserUtil;
import com.dh.mengsanguoolex.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StarComesActivity extends BaseActivity{
	private ListView listView;// 明星
	/**
	 * Static, so it is shared by every instance and outlives the activity; setUsersList refills it
	 * from the worker thread.
	 */
	public static List<StarComesUser> starList = new ArrayList<StarComesUser>();// 明星列表
	private StarComesListAdapter mStarComesListAdapter;// 明星列表适配器
	private MessageParserUtil mpu = null;
	private ImageView retBtn;// 取消按钮
	private M3GWaitingProgressDialog waitDg;
	public LocationClient mLocationClient = null;
	int currentPosition = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.star_comes_activity);

		initView();
		waitDg = new M3GWaitingProgressDialog(this);
		// The dialog is dismissed only by the handler's message 1, which the fetch thread sends
		// even when the request fails.
		waitDg.show(false, false);

		// 获取服务信息
		new Thread(getCalendarAcitivityRunnable).start();
	}

	// 初始化看一下界面
	private void initView() {
		listView = (ListView) findViewById(R.id.star_comes_list);
		retBtn = (ImageView) findViewById(R.id.star_comes_return);
		retBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		if (listView != null && mStarComesListAdapter != null) {
			// set listview
			if (listView.getAdapter() == null) {
				listView.setAdapter(mStarComesListAdapter);
			}

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				}
			});
		}
	}

	/**
	 * 转化json数据为“明星来了”用户信息列表
	 * 
	 * @param json
	 *            （列表格式）
	 */
	private void setUsersList(String json) {
		JSONObject jo;
		// Cleared before parsing, so a result other than 1 leaves the list empty. A JSONException
		// from a missing field stops the loop, keeping only the users already added.
		starList.clear();
		try {
			jo = new JSONObject(json);
			// 返回结果：1为成功
			int result = jo.getInt("result");

			if (result == 1) {
				JSONArray ja = jo.getJSONArray("list");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo2 = ja.getJSONObject(i);
					StarComesUser starComesUser = new StarComesUser();
					// 用户id
					starComesUser.setUid(jo2.getString("uid"));
					// 昵称
					starComesUser.setNick(jo2.getString("nick"));
					// 头像路径
					starComesUser.setIcon(jo2.getString("icon"));
					// 明星粉丝总数
					starComesUser.setAtc(jo2.getInt("atc"));
					// 角色类型
					starComesUser.setType(jo2.getInt("type"));
					// 角色所在区
					starComesUser.setArea(jo2.getInt("area"));
					// 角色性别
					starComesUser.setSex(jo2.getInt("sex"));
					// 是否已关注
					starComesUser.setAt(jo2.getInt("at"));

					starList.add(starComesUser);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 获取“明星来了”列表ListView Runnable
	private Runnable getCalendarAcitivityRunnable = new Runnable() {
		public void run() {
			// 拼接URL
			StringBuilder urlBuilder = new StringBuilder();

			urlBuilder.append(NetResources.M3G_FRIENDCIRCLE_URL).append("?op=star_people&uid=")
					.append(UserManager.loginUser.getUid());
			urlBuilder.append("&token=").append(UserManager.loginUser.getToken());
			// Always requests page 0. The uid and token come from UserManager.loginUser, which
			// must be set before this runs.
			urlBuilder.append("&page=").append("0");
			String strUrl = urlBuilder.toString();
			String response = null;
			HttpURLConnection connection = null;
			InputStream in = null;
			try {
				connection = (HttpURLConnection) new URL(strUrl).openConnection();
				connection.setConnectTimeout(15000);
				in = connection.getInputStream();
				// The body is read into a fixed 256 KB buffer in chunks of at most 50 KB. Anything
				// past 256 KB is dropped, and the bytes are decoded with the platform default
				// charset.
				byte[] data = new byte[256 * 1024];
				int total = 0;
				int nRead = 0;
				while (total < data.length
						&& (nRead = in.read(data, total, Math.min(50 * 1024, data.length - total))) != -1) {
					total += nRead;
				}
				response = new String(data, 0, total);
				in.close();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				SystemUtils.closeRequest(in, connection);
			}
			// A missing or empty body skips parsing, leaving starList as it was.
			if (response != null && response.length() > 0) {
				setUsersList(response);
			}
			// Sent on success and failure alike, so the waiting dialog always closes.
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};
	// 句柄
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();

			switch (msg.what) {
			case 1:
				mStarComesListAdapter = new StarComesListAdapter(StarComesActivity.this, starList);
				updateListView();
				waitDg.dismiss();
				break;
			default:
				break;
			}
		}
	};

	// 更新Updata ListView
	public void updateListView() {
		if (listView != null && mStarComesListAdapter != null) {
			// Attaches an adapter only when the ListView has none; a later adapter built by the
			// handler is not set on the list.
			if (listView.getAdapter() == null) {
				listView.setAdapter(mStarComesListAdapter);
			}
		}
	}

	/**
	 * 响应“取消”按钮
	 */
	private void goBack() {
		finish();
	}

	private void showToast(String strToastInfo) {
		Toast.makeText(this, strToastInfo, Toast.LENGTH_SHORT).show();
	}

	private boolean isEidtTextClicked = false;

	/**
	 * 开始Start
	 */
	@Override
	protected void onStart() {
		isEidtTextClicked = false;
		super.onStart();
	}

	protected void onPause() {
		super.onPause();
		// The handler is removed here and again in onDestroy, so ManageHandler holds it only while
		// the screen is in the foreground.
		ManageHandler.removeHandler(StarComesActivity.class.getName());
	}

	protected void onResume() {
		super.onResume();
		ManageHandler.addHandler(StarComesActivity.class.getName(), handler);
	}

	protected void onDestroy() {
		ManageHandler.removeHandler(StarComesActivity.class.getName());
		super.onDestroy();
	}

	private void closeSoftInputForEidtTextOutter() {
		// Hides the keyboard only when the flag is set, then clears the flag.
		if (isEidtTextClicked) {
			closeSoftInput();
			isEidtTextClicked = false;
		}
	}

	private void closeSoftInput() {
		InputMethodManager im = null;
		try {
			// getCurrentFocus returns null when no view has focus; the resulting exception is
			// caught and printed.
			im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(StarComesActivity.this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void stopWaiting() {
	}

	private void showWaiting() {
		Animation mSearchAniamtion = AnimationUtils.loadAnimation(this, R.anim.searching_animation);
	}
}
