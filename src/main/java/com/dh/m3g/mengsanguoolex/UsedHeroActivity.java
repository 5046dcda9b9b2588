/*
 * Shows a paged list of the heroes a user plays most in one game area, each row with games played,
 * win rate and two KDA figures, and opens a hero web page when a row is tapped. initView reads uid
 * and areaid from the launching intent and requests page 0; reaching the list end asks for the
 * next page through the load-more listener. loadingUsedHero posts the query on a background task
 * whose callback forwards the raw text to the handler, which parses it with praseDataFromJson and
 * either builds the adapter or appends to it. isLoading and mPageIndex are shared by these steps:
 * a request sets the flag, the handler clears it, and a failed parse steps the page index back.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.SwipeBackActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.task.PostJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用英雄页面
 */
public class UsedHeroActivity extends SwipeBackActivity {
	public LocationClient mLocationClient = null;
	private M3GListView listView;
	private UsedHeroListAdapter listAdapter;
	private ImageView retBtn;
	private List<UsedHeroUser> usedHeroUserList = new ArrayList<UsedHeroActivity.UsedHeroUser>();
	private PostJSONDataTask pTask;
	private String uid;
	private String areaId;
	private String postData;
	private M3GWaitingProgressDialog waitDg;
	int currentPosition = 0;
	/**
	 * Zero-based page requested last; raised before each load-more request and lowered again when
	 * that page fails to parse, so the same page is asked for next time.
	 */
	private int mPageIndex = 0;
	/**
	 * True while a request is in flight; set by loadingUsedHero and cleared only in the handler
	 * once a result message arrives.
	 */
	private Boolean isLoading = false;
	private ImageLoader mImageLoader;

	// 滚动刷新和Load加载数据的操作.
	private M3GListView.IXListViewListener lvOnReflashAndLoadMore = new M3GListView.IXListViewListener() {

		// Pull-to-refresh is disabled in initView, so nothing is done here.
		public void onRefresh() {
		}

		public void onLoadMore() {
			if (uid == null || areaId == null) {
				return;
			}
			// Checked before the increment so that a busy request does not skip a page number.
			if (isLoading) {
				return;
			}
			mPageIndex++;
			loadingUsedHero(mPageIndex, uid, areaId);

		}
	};

	/**
	 * Created while the activity is constructed on the UI thread, so results from the background
	 * task are handled there, where the list and dialog can be updated.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(final android.os.Message msg) {
			Bundle data = msg.getData();
			// Stays empty if the bundle lacks the key; new JSONObject then throws inside
			// praseDataFromJson, which returns null.
			String result = "";
			if (msg.what == 1) {
				if (data.containsKey("result")) {
					result = data.getString("result");
					M3GLOG.logI(getClass().getName(), "UsedHero.result=" + result, "dev");

				}

				List<UsedHeroUser> dataList = praseDataFromJson(result);
				// null means a failed or rejected response: if page 1 fails the index drops back
				// to 0, so the next load-more asks for page 1 again. An empty but valid list keeps
				// the index and only ends the spinner.
				if (dataList == null) {
					mPageIndex--;
				}

				if ((dataList != null && dataList.size() != 0)) {
					// The first page with rows creates the adapter around the parsed list. Later
					// pages append to that same list.
					if (listAdapter == null) {

						listAdapter = new UsedHeroListAdapter(
								UsedHeroActivity.this, dataList);
						listView.setAdapter(listAdapter);
					} else {
						listAdapter.addMoreItem(dataList);
						listAdapter.notifyDataSetChanged();
					}
				}
				// Runs for every message 1, whether rows arrived or not, so the busy flag, the
				// waiting dialog and the footer spinner are reset each time.
				isLoading = false;
				waitDg.dismiss();
				listView.stopLoadMore();
			}

		}
	};

	List<UsedHeroUser> list = new ArrayList<UsedHeroActivity.UsedHeroUser>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.used_hero_activity);
		initView();
		
		// Shown after initView has already started the first request. If uid or areaid is missing
		// no request starts, so the dialog stays until the user cancels it, which closes the
		// screen.
		waitDg = new M3GWaitingProgressDialog(this);
		waitDg.show(true, false);
		waitDg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
	}
	
	private void initView() {
		// On API 19 and above the status bar is made translucent and content draws under it, so a
		// spacer as tall as the status bar keeps the title below it.
		if((Build.VERSION.SDK_INT) >= 19){
         	RelativeLayout title_small = (RelativeLayout)findViewById(R.id.userd_hero_title_small_top_height);
         	title_small.setVisibility(View.VISIBLE);
         	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) title_small.getLayoutParams();
         	params.setMargins(0, 0, 0, 0);
         	params.height = ScreenUtils.getStatusBarHeight();
         	title_small.setLayoutParams(params);
         	
         	setTranslucentStatus(true);
        }
		listView = (M3GListView) findViewById(R.id.used_hero_m3glistview);
		// Only load-more is enabled; pulling down does nothing.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setCanPullEnable(false);
		listView.setXListViewListener(lvOnReflashAndLoadMore);

		retBtn = (ImageView) findViewById(R.id.used_hero_return);
		retBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		mPageIndex = 0;
		// Both extras are optional; without either no page is ever requested, since onLoadMore
		// checks the same two fields.
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("uid")) {
			uid = bundle.getString("uid");
		}
		if (bundle.containsKey("areaid")) {
			areaId = bundle.getString("areaid");
		}
		if(uid != null && areaId != null)
			loadingUsedHero(mPageIndex, uid, areaId);
	}

	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Sets or clears only the translucent-status bit, leaving the other window flags as they
		// were, then reapplies the attributes.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
	/**
	 * 加载常用英雄数据
	 * 
	 * @param pageIndex
	 * @param uid
	 * @param areaId
	 */
	private void loadingUsedHero(int pageIndex, String uid, String areaId) {
		if (isLoading) {
			return;
		} else {
			isLoading = true;
		}
		// Form-encoded body asking for 20 rows of the given page; for example uid 123, area 4 and
		// page 2 end in &size=20&page=2.
		postData = "method=vaild_tot&iuin=" + uid +
		"&vzoneid=" + areaId + "&size=" + 20 + "&page=" + pageIndex;
		
		pTask = new PostJSONDataTask();
		pTask.setPostData(postData);
		pTask.setRequestUrl("http://service.herogame.example/index.php?/m3gcn_hero_use/m3gcn_hero");
		pTask.setTaskCallBack(new TaskCallBack() {

			@Override
			public void callBackResult(String result) {
				// The result is wrapped as message 1 with the raw response under "result" and
				// passed to handler, so parsing and view updates run on the thread that owns
				// handler.
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}

		});
		pTask.start();
		
	}

	private void goBack() {
		finish();
	}

	private void showToast(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	private void showWaiting() {
		AnimationUtils.loadAnimation(this,
				R.anim.searching_animation);
	}

	private void stopWaiting() {
	}

	private boolean isEidtTextClicked = false;

	protected void onStart() {
		this.isEidtTextClicked = false;
		super.onStart();
	}

	protected void onPause() {
		super.onPause();
		// The handler is registered with ManageHandler under this class name only while the screen
		// is in the foreground; onResume adds it again.
		ManageHandler.removeHandler(UsedHeroActivity.class.getName());
	}

	protected void onResume() {
		super.onResume();
		ManageHandler.addHandler(UsedHeroActivity.class.getName(), this.handler);
	}

	protected void onDestroy() {
		ManageHandler.removeHandler(UsedHeroActivity.class.getName());
		super.onDestroy();
	}

	private void closeSoftInputForEidtTextOutter() {
		// Hides the keyboard only when the flag is set, then clears it.
		if (this.isEidtTextClicked) {
			closeSoftInput();
			this.isEidtTextClicked = false;
		}
	}

	/**
	 * Hides the keyboard for the focused view using the HIDE_NOT_ALWAYS flag (2). If nothing has
	 * focus, getCurrentFocus returns null, and the resulting exception is caught and printed.
	 */
	private void closeSoftInput() {
		try {
			((InputMethodManager) getSystemService("input_method"))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns one response into rows and returns null for null text, for a state other than success,
	 * or for any parse error, so the handler can tell a failure from an empty page. The data field
	 * is read as a string and parsed again, so it can hold nested JSON or JSON text.
	 */
	public List<UsedHeroUser> praseDataFromJson(String json) {
		List<UsedHeroUser> dataList = new ArrayList<UsedHeroUser>();
		if (json == null) {
			return null;
		}
		try {
			JSONObject data = new JSONObject(json);
			if (data.has("state") && !data.getString("state").equals("success")) {
				return null;
			}
			String jsonData = data.getString("data");
			JSONObject jsonParser = new JSONObject(jsonData);
			JSONArray jsonArray = jsonParser.getJSONArray("results");
			UsedHeroUser user = null;
			usedHeroUserList.clear();
			for (int i = 0; i < jsonArray.length(); i++) {
				user = new UsedHeroUser();
				jsonParser = jsonArray.getJSONObject(i);
				M3GLOG.logD(getClass().getName(), "--------------------i=" + i, "dev");
				M3GLOG.logI(getClass().getName(), "jsonParser=" + jsonParser, "dev");
				// Entries without a hero type id are skipped because the icon and detail links are
				// built from it.
				if(jsonParser.isNull("herotypeid")){
					continue;
				}
				user.setHeroTypeId(getJSONStringValue(jsonParser , "herotypeid"));
				user.setGameCnt(getJSONStringValue(jsonParser ,"game_cnt"));
				// 胜率取整数百分比
				user.setWinRate((int)(getJSONFloatValue(jsonParser ,"winRate")*100)+"%");
				user.setKDA(getJSONFloatValue(jsonParser ,"KDA"));
				user.setKDAAll(getJSONFloatValue(jsonParser ,"KDAAll"));
				
				Boolean pasreDone = false;
				// A row is kept only when HeroTypeName is present and its country is one of the
				// four known ids; other entries are dropped without failing the page.
				if(jsonParser.has("HeroTypeName") && !jsonParser.isNull("HeroTypeName"))
				{
					JSONObject heroName = jsonParser.getJSONObject("HeroTypeName");
					M3GLOG.logI(getClass().getName(), "heroName="+heroName, "dev");
					
					//中立：0 ，魏国：1，蜀国：2，吴国：3
					int countryId = Integer.valueOf(getJSONStringValue(heroName ,"country"));
					switch (countryId)
					{
					case 0:
						user.setCountry("neutral");
						break;
					case 1:
						user.setCountry("weiguo");
						break;
					case 2:
						user.setCountry("shuguo");
						break;
					case 3:
						user.setCountry("wuguo");
						break;
					default:
						pasreDone = true;
						break;
					}
					user.setName(getJSONStringValue(heroName ,"Name"));
					
					if(!pasreDone)
					{
						dataList.add(user);
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return dataList;
	}

	
	/**
	 * Returns the value as text, trying getString first and then getInt; null when the key is
	 * missing.
	 */
	private String getJSONStringValue(JSONObject json, String valueName) {
		try {
			return json.getString(valueName);
		} catch (JSONException e) {
			M3GLOG.logW(MainFrameActivity.class.getName(), e.getMessage());
		}
		
		try {
			return "" + json.getInt(valueName);
		} catch (JSONException e) {
			M3GLOG.logW(MainFrameActivity.class.getName(), e.getMessage());
		}
		
		return null;
	}

	/**
	 * Parses the text form of the value, so both 1.93 and "1.93" give 1.93f. A missing key or
	 * non-numeric text gives 0.
	 */
	private float getJSONFloatValue(JSONObject json, String valueName) {
		try {
			return Float.valueOf(json.get(valueName).toString());
		} catch (Exception e) {
			M3GLOG.logW(MainFrameActivity.class.getName(), e.getMessage());
		}

		return 0;
	}

	/**
	 * Reads an int directly and falls back to parsing the string form; returns 0 when both fail.
	 */
	private int getJSONIntValue(JSONObject json, String valueName) {
		try {
			return json.getInt(valueName);
		} catch (JSONException e) {
			M3GLOG.logW(MainFrameActivity.class.getName(), e.getMessage());
		}
		
		try {
			return Integer.valueOf(json.getString(valueName));
		} catch (Exception e) {
			M3GLOG.logW(MainFrameActivity.class.getName(), e.getMessage());
		}

		return 0;
	}
	
	/**
	 * One row of the list. The win rate is kept already formatted as a percent string, while the
	 * two KDA values stay floats.
	 */
	public class UsedHeroUser{
		/*
		 * "herotypeid":5, "game_cnt":10,//游戏局数 "winRate":1.0,//胜率 "KDA":1.93,//kda
		 * "country":"wuguo", "name":"周瑜", "KDAAll":2.799
		 */

		private String herotypeid;
		private String country;
		private String winRate;
		private float kda;
		private float kdaAll;
		private String name;
		private String gameCnt;

		public String getCountry() {
			return country;
		}

		public void setCountry(String country) {
			this.country = country;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getHeroTypeId() {
			return herotypeid;
		}

		public void setHeroTypeId(String id) {
			this.herotypeid = id;
		}

		public String getGameCnt() {
			return gameCnt;
		}

		public void setGameCnt(String gameCnt) {
			this.gameCnt = gameCnt;
		}

		public String getWinRate() {
			return winRate;
		}

		public void setWinRate(String winRate) {
			this.winRate = winRate;
		}

		public float getKDA() {
			return kda;
		}

		public void setKDA(float kda) {
			this.kda = kda;
		}

		public float getKDAAll() {
			return kdaAll;
		}

		public void setKDAAll(float kdaAll) {
			this.kdaAll = kdaAll;
		}
	}
	
	/**
	 * 
	 * adapter
	 * 
	 */
	public class UsedHeroListAdapter extends BaseAdapter {

		private List<UsedHeroUser> list = null;
		LayoutInflater inflater;
		DisplayImageOptions fightFcOptions;
		public RelativeLayout rlItem;
		private ImageView icon;
		private TextView tv_cnt;
		private TextView tv_winRate;
		private TextView tv_KDA;
		private TextView tv_KDAAll;

		/**
		 * Appends to the list the adapter was built with, which is the first page's list from the
		 * handler; the caller must then call notifyDataSetChanged.
		 */
		public void addMoreItem(List<UsedHeroUser> dataList) {
			if (list != null) {
				list.addAll(dataList);
			}
		}

		public UsedHeroListAdapter(Context context, List<UsedHeroUser> list) {
			this.list = list;
			inflater = LayoutInflater.from(context);
			// Sets the activity's image loader, which getView uses for the row icons.
			mImageLoader = ImageLoader.getInstance();
			fightFcOptions = KDApplication.getDioFightOptions();
		}

		public int getCount() {
			if (list == null) {
				return 0;
			}
			return list.size();
		}

		public Object getItem(int position) {
			if (list == null) {
				return null;
			}
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when one is given, but looks up its child views on every call; the
		 * icon URL is built from the hero type id.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater
						.inflate(R.layout.used_hero_list_item, null);
			}

			UsedHeroUser user = list.get(position);
			icon = (ImageView)convertView.findViewById(R.id.user_hero_image);
			String iconUrl = "http://app.herogame.example/img/hero/" + user.getHeroTypeId() + ".png";
			mImageLoader.displayImage(iconUrl, icon, fightFcOptions);
			tv_cnt = (TextView)convertView.findViewById(R.id.used_hero_game_cnt);
			tv_winRate = (TextView)convertView.findViewById(R.id.used_hero_win_rate);
			tv_KDA = (TextView)convertView.findViewById(R.id.used_hero_win_kda);
			tv_KDAAll = (TextView)convertView.findViewById(R.id.used_hero_win_kda_all);

			tv_cnt.setText(user.getGameCnt());
			tv_winRate.setText(user.getWinRate() + "");
			tv_KDA.setText(user.getKDA() + "");
			tv_KDAAll.setText(user.getKDAAll() + "");
			
			// The tag holds the row's current position, so a click on a recycled view opens the
			// hero that view now shows.
			convertView.setTag(position);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					UsedHeroUser usedHeroUser = list.get(position);
					// The detail page path combines the country name chosen during parsing with
					// the hero type id. The web screen receives it as link, along with the from
					// and noShare extras.
					String weburl = "http://www.herogame.example/v2/m/heroes/"+usedHeroUser.getCountry()+"/"+usedHeroUser.getHeroTypeId()+".html";
					M3GLOG.logI(getClass().getName(), "usedhero.url="+weburl, "dev");
					Intent intent = new Intent(UsedHeroActivity.this, InformationWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("link", weburl);
					bundle.putString("from", "usedHerolink");
					bundle.putString("noShare", "noShare");
					intent.putExtras(bundle);
					UsedHeroActivity.this.startActivity(intent);
				}
			});
			
			return convertView;
		}
		
	}
}
