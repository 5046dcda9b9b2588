/*
 * Fetches one player's game data and shows it as text. onCreate builds a form body from the "uid"
 * and "zone" extras, posts it with PostJSONDataTask and calls contextHelper.show. The task's
 * callback hands the raw answer to a Handler on the main looper, which calls dismiss and parses
 * the answer with KDM3GBaseInfo. The launch intent must carry extras, since getExtras is used
 * without a null check.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.widget.TextView;

import com.dh.m3g.common.KDM3GBaseInfo;
import com.dh.m3g.task.TaskCallBack;

import com.dh.m3g.net.NetResources;
import com.dh.m3g.task.PostJSONDataTask;
import com.dh.m3g.service.BindPhoneService;
import com.dh.mengsanguoolex.R;

public class FriendM3GInfo extends Activity {
	private PostJSONDataTask dataFetcher;
	Handler handler = new M3GInfoHandler(this);
	TextView m3gInfoText;
	BindPhoneService contextHelper;
	private String userId;
	private int zone;
	private String signedQuery;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_m3g_info);
		m3gInfoText = (TextView) findViewById(R.id.user_info_m3g_tv);
		Bundle launchExtras = getIntent().getExtras();
		// A missing "zone" reads as 0; a missing uid becomes the text "null" in the body.
		userId = launchExtras.getString("uid");
		zone = launchExtras.getInt("zone");
		signedQuery = ("uid=" + userId + "&zone=" + zone + "&sys=net&key=" + "YOUR_API_KEY");
		contextHelper = new BindPhoneService(this);
		dataFetcher = new PostJSONDataTask();
		dataFetcher.setPostData(signedQuery);
		// The app id parameter is followed by the shared request parameters from
		// NetResources.makeRequestParam.
		String requestUrl = "http://service.data.example/index.php/m3g_interface/game_base_data?appId=YOUR_APP_ID"
				+ NetResources.makeRequestParam(this);
		dataFetcher.setRequestUrl(requestUrl);
		dataFetcher.setTaskCallBack(new M3GInfoResultListener(this));
		dataFetcher.start();
		// Called after the task starts; the handler calls dismiss whatever the answer is.
		contextHelper.show(true, false);
	}
}

/**
 * Shows the game data that came back (obj: the answer's text, null when the request failed): the
 * player's name and the titles of the five abilities, or a notice when there is none.
 */
class M3GInfoHandler extends Handler {
	private final FriendM3GInfo activity;

	M3GInfoHandler(FriendM3GInfo activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.contextHelper.dismiss();
		KDM3GBaseInfo info = new KDM3GBaseInfo();
		// Shows the no-data notice when the request failed or the answer cannot be parsed.
		if (msg.obj == null || !info.initDataFromJson((String) msg.obj)) {
			activity.m3gInfoText.setText("暂无该用户的游戏数据");
			return;
		}
		activity.m3gInfoText.setText(info.getPlayerName() + "\n" + info.getTitlekName() + " "
				+ info.getTitleaName() + " " + info.getTitletName() + " " + info.getTitlepName() + " "
				+ info.getTitleeName());
	}
}

/**
 * Hands the POST's answer to the page's handler, on the main thread.
 */
class M3GInfoResultListener implements TaskCallBack {
	private final FriendM3GInfo activity;

	M3GInfoResultListener(FriendM3GInfo activity) {
		this.activity = activity;
	}

	@Override
	public void callBackResult(String result) {
		// The handler ignores the what value 0. The result may be null, which handleMessage treats
		// as a failure.
		activity.handler.obtainMessage(0, result).sendToTarget();
	}
}
