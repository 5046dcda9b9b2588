/*
 * Shows a tabbed news feed in which seven category keys (zuixin, huodong, shipin, gonglue, meinv,
 * tongren, guanfang) each have their own item list and zero-based page counter, all selected
 * through the shared curType field. A tab tap, swipe or pull gesture sets curType and calls
 * updateInfoList, which starts a GetJSONDataTask for counter + 1. Its callback falls back to JSON
 * cached in SharedPreferences when a first page fails, then posts MSG_17 (first page) or MSG_18
 * (later page) to the Handler. The Handler passes the JSON through resetListData and praseInfoJson
 * to fill the current list, then either rebuilds the adapter or only notifies it. listAction
 * records whether a refresh or load-more is in flight, so the matching list indicator can be
 * stopped.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.control.M3GListView;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.graffiti.GraffitiDetailActivity;
import com.dh.m3g.login.LoginWebService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tab strip and horizontal swipes on the list drive the same curType cycle. Selecting a tab
 * fetches from the server only when that tab's list is empty; otherwise the list already loaded is
 * shown again.
 */
public class ActivityHomeInformation extends BaseActivity {

	private RadioGroup floatMenu;
	private HorizontalScrollView pageOneTopMune;
	private M3GListView infoLV;
	private ImageView floatMenuMoreBtn;
	private ImageView collectionBtn;
	private ImageView backBtn;
	/**
	 * Captured once in initFirst. Every connectivity check in this class reads these two objects
	 * rather than querying the ConnectivityManager again.
	 */
	private NetworkInfo mobileInfo, wifiInfo;
	private LayoutInflater mInflater;
	private MainFrameInfoAdapter infoAdapter;
	private View viewOne;
	private BSDataBaseOperator dbOperator;
	/**
	 * Static, so the selected category is shared by every instance of this activity, and
	 * initViewOne resets it to zuixin. Response routing reads it when a response arrives, not when
	 * the request was sent.
	 */
	private static String curType = "zuixin";
	/**
	 * Each category pairs a list with a zero-based page counter. Requests ask for counter + 1, so
	 * counter 0 means the first page. It also tells resetListData to clear the list and re-cache
	 * the JSON.
	 */
	private List<InfoEntity> lastList = new ArrayList<InfoEntity>();
	private int lastPage = 0;
	private List<InfoEntity> activitiesList = new ArrayList<InfoEntity>();
	private int activitiesPage = 0;
	private List<InfoEntity> colleaguesList = new ArrayList<InfoEntity>();
	private int colleaguesPage = 0;
	private List<InfoEntity> videoList = new ArrayList<InfoEntity>();
	private int videoListPage = 0;
	private List<InfoEntity> officialList = new ArrayList<InfoEntity>();
	private int officialPage = 0;
	private List<InfoEntity> girlLsit = new ArrayList<InfoEntity>();
	private int girlPage = 0;
	private List<InfoEntity> raidersList = new ArrayList<InfoEntity>();
	private int raidersPage = 0;
	private int listAction = 0; // 0 = load nothing;1 = refresh;2 = load more
	/**
	 * MSG_17 carries a first-page (refresh) result and MSG_18 a later-page (load-more) result.
	 * Both store the JSON under the key result, which may be null when the only job is to stop the
	 * indicator.
	 */
	public static final int MSG_17 = 17;
	public static final int MSG_18 = 18;
	/**
	 * IDs the adapter marks as read. They are reloaded from the database each time an adapter is
	 * built or notified.
	 */
	private List<String> isReadList = null;
	/**
	 * Used by formatTime to render event start and end days.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy.MM.dd");
	private RelativeLayout layoutNewbieGuide;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		M3GLOG.logW(getClass().getName(), "ActivityHomeInformation-onCreate", "cjj");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_new_page);
		// initFirst must run first, because it creates dbOperator and the network info that the
		// initial load in initViewOne relies on.
		initFirst();
		initViewOne();
	}

	private void initFirst() {
		// If the system service is unavailable, both NetworkInfo fields stay null and every later
		// connectivity check treats the device as offline.
		ConnectivityManager info = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (info != null) {
			mobileInfo = info.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			wifiInfo = info.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		}
		layoutNewbieGuide = (RelativeLayout) findViewById(R.id.information_newbie_guide);
		// Tapping the guide overlay stores the flag, so the guide is not shown again on later
		// visits.
		layoutNewbieGuide.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserInfoPreference.putBooleanNoLogin(ActivityHomeInformation.this, "graffiti", "newbie_guide_information", true);
				layoutNewbieGuide.setVisibility(View.GONE);
			}
		});
		// The flag is read without a login. false (never dismissed) shows the guide.
		if (!UserInfoPreference.getBooleanNoLogin(ActivityHomeInformation.this, "graffiti", "newbie_guide_information")) {
			layoutNewbieGuide.setVisibility(View.VISIBLE);
		} else {
			layoutNewbieGuide.setVisibility(View.GONE);
		}
		dbOperator = new BSDataBaseOperator(this);
	}

	/**
	 * Shows whatever JSON was cached for curType straight away, so the list is not empty while the
	 * network request runs.
	 */
	private void initPageOneData() {
		String hotsTempData1 = getTempData(curType);
		resetListData(hotsTempData1);
		reflashInfoList(curType);
	}

	/**
	 * Returns the raw JSON last saved by saveTempData for this category, or null if none was
	 * saved.
	 */
	public String getTempData(String type) {
		SharedPreferences mySharedPreferences = getSharedPreferences("information_info", MODE_PRIVATE);
		String data = mySharedPreferences.getString(type, null);
		return data;
	}

	/**
	 * Ends any pending refresh or load-more indicator, then builds a fresh adapter over the list
	 * for type. Only an empty zuixin list skips the rebuild; other categories get an adapter even
	 * when empty. Any type not matched explicitly, such as guanfang, uses officialList. The
	 * adapter is given curType rather than type, and every caller here passes curType.
	 */
	private void reflashInfoList(String type) {
		if (listAction == 1) {
			infoLV.stopRefresh();
		} else if (listAction == 2) {
			infoLV.stopLoadMore();
		}
		listAction = 0;
		if (!lastList.isEmpty() || !"zuixin".equals(type)) {
			isReadList = dbOperator.getInfoReadedIDList();
			if ("zuixin".equals(type)) {
				infoAdapter = new MainFrameInfoAdapter(ActivityHomeInformation.this, lastList, curType, null, isReadList);
			} else if ("tongren".equals(type)) {
				infoAdapter = new MainFrameInfoAdapter(ActivityHomeInformation.this, colleaguesList, curType, null, isReadList);
			} else if ("huodong".equals(type)) {
				infoAdapter = new MainFrameInfoAdapter(ActivityHomeInformation.this, activitiesList, curType, null, isReadList);
			} else if ("meinv".equals(type)) {
				infoAdapter = new MainFrameInfoAdapter(ActivityHomeInformation.this, girlLsit, curType, null, isReadList);
			} else if ("shipin".equals(type)) {
				infoAdapter = new MainFrameInfoAdapter(ActivityHomeInformation.this, videoList, curType, null, isReadList);
			} else if ("gonglue".equals(type)) {
				infoAdapter = new MainFrameInfoAdapter(ActivityHomeInformation.this, raidersList, curType, null, isReadList);
			} else {
				infoAdapter = new MainFrameInfoAdapter(ActivityHomeInformation.this, officialList, curType, null, isReadList);
			}
			infoLV.setAdapter(infoAdapter);
		}
	}

	/**
	 * Null, empty or HTML responses are ignored and the list is left unchanged. When the current
	 * category's counter is 0, the page is a fresh first page: the list is cleared and the JSON
	 * replaces the cached copy before parsing. For later pages, parsed items are appended.
	 */
	private void resetListData(String json) {
		if (json == null || json.length() == 0 || json.startsWith("<html>")) {

		} else {
			if ("zuixin".equals(curType)) {
				if (lastPage == 0) {
					lastList.clear();
					saveTempData(curType, json);
				}
				praseInfoJson(json, lastList);
			} else if ("tongren".equals(curType)) {
				if (colleaguesPage == 0) {
					colleaguesList.clear();
					saveTempData(curType, json);
				}
				praseInfoJson(json, colleaguesList);
			} else if ("huodong".equals(curType)) {
				if (activitiesPage == 0) {
					activitiesList.clear();
					saveTempData(curType, json);
				}
				praseInfoJson(json, activitiesList);
			} else if ("meinv".equals(curType)) {
				if (girlPage == 0) {
					girlLsit.clear();
					saveTempData(curType, json);
				}
				praseInfoJson(json, girlLsit);
			} else if ("shipin".equals(curType)) {
				if (videoListPage == 0) {
					videoList.clear();
					saveTempData(curType, json);
				}
				praseInfoJson(json, videoList);
			} else if ("gonglue".equals(curType)) {
				if (raidersPage == 0) {
					raidersList.clear();
					saveTempData(curType, json);
				}
				praseInfoJson(json, raidersList);
			} else {
				if (officialPage == 0) {
					officialList.clear();
					saveTempData(curType, json);
				}
				praseInfoJson(json, officialList);
			}
		}
	}

	/**
	 * commit writes synchronously, so the cache is stored before the method returns.
	 */
	public void saveTempData(String type, String data) {
		SharedPreferences mySharedPreferences = getSharedPreferences("information_info", MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(type, data);
		editor.commit();
	}

	/**
	 * Appends one InfoEntity per supported list element to infoList. show_type 0 is a plain
	 * article, 1 a graffiti entry with gid and images, and 3 an article with an image set; any
	 * other show_type is skipped. A missing required key throws, and the outer catch swallows it.
	 * Items parsed before the bad element stay in the list and the remaining elements are dropped.
	 */
	private void praseInfoJson(String json, List<InfoEntity> infoList) {
		if (json == null || json.length() == 0 || json.startsWith("<html>")) {

		} else {

			// The shared calendars on MainFrameActivity are reset to now and to one day earlier
			// before any item time is passed to MainFrameActivity.setTimeString.
			MainFrameActivity.systemCalendar = Calendar.getInstance();
			MainFrameActivity.calYesterday = Calendar.getInstance();
			MainFrameActivity.calYesterday.add(Calendar.DATE, -1);
			M3GLOG.logD(ActivityHomeInformation.class.getName(), "资讯 json = " + json, "cjj");
			// One timestamp serves the whole batch, so every item's status flag is judged against
			// the same moment.
			long localtime = System.currentTimeMillis();
			try {
				JSONObject js = new JSONObject(json);
				JSONArray jArray = js.getJSONArray("list");
				for (int i = 0; i != jArray.length(); i++) {
					JSONObject mViewItemJson = (JSONObject) jArray.get(i);
					if (mViewItemJson.getInt("show_type") == 0) {
						InfoEntity infoEntity = new InfoEntity();
						infoEntity.setId(mViewItemJson.getString("id"));
						infoEntity.setTitle(mViewItemJson.getString("title"));
						infoEntity.setType(mViewItemJson.getString("type"));
						infoEntity.setContext(mViewItemJson.getString("context"));
						infoEntity.setImageUrl(mViewItemJson.getString("imageurl"));
						infoEntity.setImageUrl2(mViewItemJson.getString("imageurl2"));
						infoEntity.setVote(mViewItemJson.getInt("vote"));
						infoEntity.setLink(mViewItemJson.getString("link"));
						infoEntity.setTime(MainFrameActivity.setTimeString(mViewItemJson.getString("time")));
						infoEntity.setCC(mViewItemJson.getInt("cc"));
						// pv is optional. Above 10000 it is shown in units of 10000 with one
						// decimal and the 万 suffix: 12345 becomes 1.2345, formatted as 1.2万.
						// Values from 1 to 10000 are shown as they are, and 0 or negative leaves
						// PV unset.
						if (mViewItemJson.has("pv")) {
							int pv = mViewItemJson.getInt("pv");
							if (pv > 10000) {
								DecimalFormat df = new DecimalFormat(".0");
								float fPV = (float) (pv / 10000.0);
								infoEntity.setPV(df.format(fPV) + "万");
							} else if (pv > 0) {
								infoEntity.setPV(pv + "");
							}
						}
						infoEntity.setShowType(0);
						long stime = -1;
						long etime = -1;
						// The inner catch keeps a bad stime or etime from dropping the whole item,
						// so the entity is still added below.
						try {
							if (mViewItemJson.has("stime")) {
								stime = mViewItemJson.getLong("stime");
								infoEntity.setsTime(formatTime(stime));
							}
							if (mViewItemJson.has("etime")) {
								etime = mViewItemJson.getLong("etime");
								infoEntity.seteTime(formatTime(etime));
							}
							// The status flag is set only when both times are present and
							// positive.
							if (stime > 0 && etime > 0) {
								infoEntity.setFlag(isOnTime(mViewItemJson.getLong("stime"), mViewItemJson.getLong("etime"), localtime));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						infoList.add(infoEntity);
					} else if (mViewItemJson.getInt("show_type") == 1) {
						InfoEntity infoEntity = new InfoEntity();
						infoEntity.setGid(mViewItemJson.getString("gid"));
						infoEntity.setTitle(mViewItemJson.getString("title"));
						JSONArray imgs = mViewItemJson.getJSONArray("img");
						// Fixed at three slots. Images beyond the third are ignored, and with
						// fewer images the remaining slots stay null.
						String img[] = new String[3];
						int imgCount = imgs.length();
						if (imgCount > img.length) {
							imgCount = img.length;
						}
						for (int j = 0; j < imgCount; j++) {
							img[j] = imgs.getString(j);
						}
						infoEntity.setGraffitiStr(img);
						infoEntity.setCC(mViewItemJson.getInt("cc"));
						infoEntity.setShowType(1);
						infoList.add(infoEntity);
					} else if (mViewItemJson.getInt("show_type") == 3) {
						InfoEntity infoEntity = new InfoEntity();
						infoEntity.setTitle(mViewItemJson.getString("title"));
						JSONArray imgs = mViewItemJson.getJSONArray("img");
						String img[] = new String[3];
						int imgCount = imgs.length();
						if (imgCount > img.length) {
							imgCount = img.length;
						}
						for (int j = 0; j < imgCount; j++) {
							img[j] = imgs.getString(j);
						}
						infoEntity.setGraffitiStr(img);
						infoEntity.setCC(mViewItemJson.getInt("cc"));
						if (mViewItemJson.has("pv")) {
							int pv = mViewItemJson.getInt("pv");
							if (pv > 10000) {
								DecimalFormat df = new DecimalFormat(".0");
								float fPV = (float) (pv / 10000.0);
								infoEntity.setPV(df.format(fPV) + "万");
							} else if (pv > 0) {
								infoEntity.setPV(pv + "");
							}
						}
						infoEntity.setId(mViewItemJson.getString("id"));
						infoEntity.setType(mViewItemJson.getString("type"));
						infoEntity.setLink(mViewItemJson.getString("link"));
						infoEntity.setTime(MainFrameActivity.setTimeString(mViewItemJson.getString("time")));
						infoEntity.setShowType(3);
						infoList.add(infoEntity);
					}
				}

				// Only the zuixin tab gets the promoted app entry (show_type 2), and only when
				// appid is present and non-empty. It goes at index 3 and replaces a show_type 2
				// entry already there, so later pages do not stack copies in that slot. The list
				// must already hold at least four items: with fewer, get(3) throws and the outer
				// catch skips the insert.
				if (js.has("syConf")) {
					if (("zuixin").equals(curType)) {
						JSONObject newjson = js.getJSONObject("syConf");
						if (newjson != null && newjson.has("appid") && getJSONStringValue(newjson, "appid").length() > 0) {
							InfoEntity infoEntity = new InfoEntity();
							infoEntity.setAppid(getJSONStringValue(newjson, "appid"));
							infoEntity.setAppname(getJSONStringValue(newjson, "appname"));
							infoEntity.setTip(getJSONStringValue(newjson, "tip"));
							infoEntity.setInfo(getJSONStringValue(newjson, "info"));
							infoEntity.setPkg(getJSONStringValue(newjson, "pkg"));
							infoEntity.setDurl(getJSONStringValue(newjson, "durl"));
							infoEntity.setIcon(getJSONStringValue(newjson, "icon"));
							infoEntity.setShowType(2);
							if (infoList.get(3).getShowType() == 2) {
								infoList.remove(3);
							}

							infoList.add(3, infoEntity);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads name as a string and falls back to its int value converted to text. Returns null when
	 * neither read succeeds, for example when the key is absent. Both failures are logged.
	 */
	private String getJSONStringValue(JSONObject json, String name) {
		String value = null;
		try {
			value = json.getString(name);
		} catch (Exception e) {
			M3GLOG.logW(ActivityHomeInformation.class.getName(), e.getMessage());
			try {
				value = json.getInt(name) + "";
			} catch (JSONException e1) {
				M3GLOG.logW(ActivityHomeInformation.class.getName(), e1.getMessage());
				value = null;
			}
		}

		return value;
	}

	/**
	 * time is in seconds. It is multiplied by 1000 for Date, then rendered with timeFormat in the
	 * device's default time zone.
	 */
	private String formatTime(long time) {
		Date d = new Date(time * 1000);
		String strTime = timeFormat.format(d);
		return strTime;
	}

	/**
	 * @param stime
	 * @param etime
	 * @param time
	 *            当前时间
	 * @return int 0：过期 1：进行中 2：未开始
	 */
	private int isOnTime(long stime, long etime, long time) {
		int isTime = 0;
		// A value with fewer than 13 digits is taken as seconds, and both bounds are scaled to
		// milliseconds to match time; for example 1500000000 (10 digits) becomes 1500000000000.
		// The digit count of stime alone decides the scaling for etime as well.
		String sTimeStr = stime + "";
		if (sTimeStr.length() < 13) {
			stime = stime * 1000;
			etime = etime * 1000;
		}
		// A time before the start gives 2, a time within both inclusive bounds gives 1, and a time
		// past the end gives 0.
		if (stime > time) {
			isTime = 2;
		} else if (stime <= time && etime >= time) {
			isTime = 1;
		} else {
			isTime = 0;
		}
		return isTime;
	}

	/**
	 * from is the 1-based page number sent to the server. The callback receives neither type nor
	 * from, so it routes the result by the current curType and page counters.
	 */
	private void updateInfoList(String type, int from) {
		String url = "https://news.example/index.php?c=news&m=getLists&os=and&page=" + from + "&type=" + type;
		M3GLOG.logD(getClass().getName(), "资讯链接url=" + url, "cjj");

		GetJSONDataTask infoLoadData = new GetJSONDataTask();
		infoLoadData.setRequestUrl(url);
		infoLoadData.setTaskCallBack(infoLoadDataCallBack);
		infoLoadData.start();
	}

	private TaskCallBack infoLoadDataCallBack = new TaskCallBack() {

		@Override
		public void callBackResult(String result) {

			// jsonError stays true unless the response is non-blank, does not start with <html>,
			// and parses as a JSON object. The parsed object serves only as a validity check.
			boolean jsonError = true;
			if (result == null || result.trim().length() == 0 || result.startsWith("<html>")) {
			} else {

				try {
					JSONObject json = new JSONObject(result);
					jsonError = false;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The result is treated as a first page only when the current category's counter is 0.
			// In that case a missing or invalid response is replaced by that category's cached
			// JSON, which may itself be null. For later pages the raw result is passed on
			// unchanged, and resetListData and praseInfoJson discard anything they cannot use.
			boolean isFirstPage = false;
			if ("zuixin".equals(curType)) {
				if (lastPage == 0) {
					if ((result == null || result.length() == 0) || jsonError) {
						String hotsTempData1 = getTempData(curType);
						result = hotsTempData1;
					}
					isFirstPage = true;
				}
			} else if ("tongren".equals(curType)) {
				if (colleaguesPage == 0) {
					if ((result == null || result.length() == 0) || jsonError) {
						String hotsTempData1 = getTempData(curType);
						result = hotsTempData1;
					}
					isFirstPage = true;
				}
			} else if ("huodong".equals(curType)) {
				if (activitiesPage == 0) {
					if ((result == null || result.length() == 0) || jsonError) {
						String hotsTempData1 = getTempData(curType);
						result = hotsTempData1;
					}
					isFirstPage = true;
				}
			} else if ("meinv".equals(curType)) {
				if (girlPage == 0) {
					if ((result == null || result.length() == 0) || jsonError) {
						String hotsTempData1 = getTempData(curType);
						result = hotsTempData1;
					}
					isFirstPage = true;
				}
			} else if ("shipin".equals(curType)) {
				if (videoListPage == 0) {
					if ((result == null || result.length() == 0) || jsonError) {
						String hotsTempData1 = getTempData(curType);
						result = hotsTempData1;
					}
					isFirstPage = true;
				}
			} else if ("gonglue".equals(curType)) {
				if (raidersPage == 0) {
					if ((result == null || result.length() == 0) || jsonError) {
						String hotsTempData1 = getTempData(curType);
						result = hotsTempData1;
					}
					isFirstPage = true;
				}
			} else {
				if (officialPage == 0) {
					if ((result == null || result.length() == 0) || jsonError) {
						String hotsTempData1 = getTempData(curType);
						result = hotsTempData1;
					}
					isFirstPage = true;
				}
			}
			Bundle data = new Bundle();
			data.putString("result", result);
			M3GLOG.logD(getClass().getName(), "资讯result=" + result, "cjj");
			// Posting to Handler moves list and adapter work onto the thread that owns the
			// Handler, which was created with the activity.
			if (isFirstPage) {
				Message msg = new Message();
				msg.setData(data);
				msg.what = MSG_17;
				Handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = MSG_18;
				msg.setData(data);
				Handler.sendMessage(msg);
			}
		}
	};

	/**
	 * A null or empty result only stops the indicator and clears listAction. Otherwise MSG_17
	 * rebuilds the adapter through reflashInfoList. MSG_18 keeps the existing adapter and calls
	 * loadMoreList so it picks up the appended items.
	 */
	final Handler Handler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			super.handleMessage(m);
			Bundle data = m.getData();

			switch (m.what) {
			case MSG_17:
				String result = data.getString("result");
				if (result == null || result.length() == 0) {
					listAction = 0;
					infoLV.stopRefresh();
				} else {
					resetListData(result);
					reflashInfoList(curType);
				}
				break;
			case MSG_18:
				String result18 = data.getString("result");
				if (result18 == null || result18.length() == 0) {
					listAction = 0;
					infoLV.stopLoadMore();
				} else {
					resetListData(result18);
					loadMoreList();
				}
				break;
			}
		}
	};

	/**
	 * When 1, the next tab change or swipe is consumed once and only resets this to 0. initViewOne
	 * sets it to 0 before the listeners are attached.
	 */
	private int witchMenu = 1;
	private boolean fromFloatMenu = false;

	/**
	 * Entry points for pull-to-refresh and load-more. While listAction is non-zero, a second
	 * gesture sends an empty message instead of a request; that message stops the indicator and
	 * clears listAction. With no connection, the same empty message is sent.
	 */
	private M3GListView.IXListViewListener lvOnReflashAndLoadMore = new M3GListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			if (listAction != 0) {
				Bundle data = new Bundle();
				data.putString("result", null);
				Message msg = new Message();
				msg.setData(data);
				msg.what = MSG_17;
				Handler.sendMessage(msg);
				return;
			}
			if ((mobileInfo != null && mobileInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())) {
				// Refresh restarts the current category at counter 0, which is server page 1.
				// Because the counter is 0, the handler later clears the list.
				listAction = 1;
				if ("zuixin".equals(curType)) {
					lastPage = 0;
					updateInfoList(curType, lastPage + 1);
				} else if ("huodong".equals(curType)) {
					activitiesPage = 0;
					updateInfoList(curType, activitiesPage + 1);
				} else if ("meinv".equals(curType)) {
					girlPage = 0;
					updateInfoList(curType, girlPage + 1);
				} else if ("gonglue".equals(curType)) {
					raidersPage = 0;
					updateInfoList(curType, raidersPage + 1);
				} else if ("tongren".equals(curType)) {
					colleaguesPage = 0;
					updateInfoList(curType, colleaguesPage + 1);
				} else if ("shipin".equals(curType)) {
					videoListPage = 0;
					updateInfoList(curType, videoListPage + 1);
				} else {
					officialPage = 0;
					updateInfoList(curType, officialPage + 1);
				}
			} else {
				Bundle data = new Bundle();
				data.putString("result", null);
				Message msg = new Message();
				msg.setData(data);
				msg.what = MSG_17;
				Handler.sendMessage(msg);
			}
		}

		@Override
		public void onLoadMore() {
			if (listAction != 0) {
				Bundle data = new Bundle();
				data.putString("result", null);
				Message msg = new Message();
				msg.what = MSG_18;
				msg.setData(data);
				Handler.sendMessage(msg);
				return;
			}
			if ((mobileInfo != null && mobileInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())) {
				// Load-more advances the counter only if the list already holds items. An empty
				// list resets it to 0, so the request is for page 1 and the result is treated as a
				// first page. Example: counter 2 with items becomes 3 and requests page 4.
				listAction = 2;
				if ("zuixin".equals(curType)) {
					if ((lastList != null) && (lastList.size() != 0))
						lastPage++;
					else
						lastPage = 0;
					updateInfoList(curType, lastPage + 1);
				} else if ("huodong".equals(curType)) {
					if ((activitiesList != null) && (activitiesList.size() != 0))
						activitiesPage++;
					else
						activitiesPage = 0;
					updateInfoList(curType, activitiesPage + 1);
				} else if ("meinv".equals(curType)) {
					if ((girlLsit != null) && (girlLsit.size() != 0))
						girlPage++;
					else
						girlPage = 0;
					updateInfoList(curType, girlPage + 1);
				} else if ("gonglue".equals(curType)) {
					if ((raidersList != null) && (raidersList.size() != 0))
						raidersPage++;
					else
						raidersPage = 0;
					updateInfoList(curType, raidersPage + 1);
				} else if ("tongren".equals(curType)) {
					if ((colleaguesList != null) && (colleaguesList.size() != 0))
						colleaguesPage++;
					else
						colleaguesPage = 0;
					updateInfoList(curType, colleaguesPage + 1);
				} else if ("shipin".equals(curType)) {
					if ((videoList != null) && (videoList.size() != 0))
						videoListPage++;
					else
						videoListPage = 0;
					updateInfoList(curType, videoListPage + 1);
				} else {
					if ((officialList != null) && (officialList.size() != 0))
						officialPage++;
					else
						officialPage = 0;
					updateInfoList(curType, officialPage + 1);
				}
			} else {
				Bundle data = new Bundle();
				data.putString("result", null);
				Message msg = new Message();
				msg.setData(data);
				msg.what = MSG_18;
				Handler.sendMessage(msg);
			}
		}
	};

	private int mFirstVisibleItem = -1;

	/**
	 * Called after a later page has been appended. Stops the indicator, refreshes the read IDs and
	 * notifies the existing adapter instead of replacing it.
	 */
	private void loadMoreList() {
		if (listAction == 1) {
			infoLV.stopRefresh();
		} else if (listAction == 2) {
			infoLV.stopLoadMore();
		}
		listAction = 0;
		if (infoAdapter != null) {
			isReadList = dbOperator.getInfoReadedIDList();
			// A null or empty read list leaves the adapter's previous read IDs in place.
			if (isReadList != null && isReadList.size() > 0) {
				infoAdapter.setIsReadedList(isReadList);
			}
			infoAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Wires the header buttons, tab strip and list. It then resets state to the zuixin tab at
	 * counter 0 and shows that tab's cached JSON. If online, it requests page 1 as a refresh
	 * (listAction 1), so the response arrives as MSG_17.
	 */
	private void initViewOne() {
		collectionBtn = (ImageView) findViewById(R.id.btn_collection);
		collectionBtn.setVisibility(View.VISIBLE);
		collectionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the collection also dismisses the newbie guide for good. A user-action
				// code is recorded before InformationCollectionActivity starts.
				UserInfoPreference.putBooleanNoLogin(ActivityHomeInformation.this, "graffiti", "newbie_guide_information", true);
				layoutNewbieGuide.setVisibility(View.GONE);
				M3GUserAction.getInstance().saveOneOption(ActivityHomeInformation.this, "S191");
				Intent intent = new Intent(ActivityHomeInformation.this, InformationCollectionActivity.class);
				startActivity(intent);
			}
		});
		backBtn = (ImageView) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		witchMenu = 0;
		pageOneTopMune = (HorizontalScrollView) findViewById(R.id.information_page_one_hs);
		floatMenuMoreBtn = (ImageView) findViewById(R.id.information_floatmenu_right_btn);
		floatMenuMoreBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoRightZixun();
			}
		});
		floatMenu = (RadioGroup) findViewById(R.id.information_radio_group);
		// Each button maps to one category key: 1 zuixin, 2 huodong, 3 shipin, 4 gonglue, 5 meinv,
		// 6 tongren, 7 guanfang. A tab whose list is empty fetches page 1 from the server;
		// otherwise its stored list is shown again without a request. Each selection also logs its
		// own user-action code.
		floatMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (witchMenu == 1) {
					witchMenu = 0;
				} else {
					fromFloatMenu = true;
					switch (checkedId) {
					case R.id.information_radiobtn1: {
						curType = "zuixin";
						if (lastList.size() == 0) {
							lastPage = 0;
							updateInfoList(curType, lastPage + 1);
						} else {
							reflashInfoList(curType);
						}
						M3GUserAction.getInstance().saveOneOption(ActivityHomeInformation.this, "S077");
					}
						break;
					case R.id.information_radiobtn2: {
						curType = "huodong";
						if (activitiesList.size() == 0) {
							activitiesPage = 0;
							updateInfoList(curType, activitiesPage + 1);
						} else {
							reflashInfoList(curType);
						}
						M3GUserAction.getInstance().saveOneOption(ActivityHomeInformation.this, "S079");
					}
						break;
					case R.id.information_radiobtn3: {
						curType = "shipin";
						if (videoList.size() == 0) {
							videoListPage = 0;
							updateInfoList(curType, videoListPage + 1);
						} else {
							reflashInfoList(curType);
						}
						M3GUserAction.getInstance().saveOneOption(ActivityHomeInformation.this, "S080");
					}
						break;
					case R.id.information_radiobtn4: {
						curType = "gonglue";
						if (raidersList.size() == 0) {
							raidersPage = 0;
							updateInfoList(curType, raidersPage + 1);
						} else {
							reflashInfoList(curType);
						}
						M3GUserAction.getInstance().saveOneOption(ActivityHomeInformation.this, "S081");
					}
						break;
					case R.id.information_radiobtn5: {
						curType = "meinv";
						if (girlLsit.size() == 0) {
							girlPage = 0;
							updateInfoList(curType, girlPage + 1);
						} else {
							reflashInfoList(curType);
						}
						M3GUserAction.getInstance().saveOneOption(ActivityHomeInformation.this, "S082");
					}
						break;
					case R.id.information_radiobtn6: {
						curType = "tongren";
						if (colleaguesList.size() == 0) {
							colleaguesPage = 0;
							updateInfoList(curType, colleaguesPage + 1);
						} else {
							reflashInfoList(curType);
						}
						M3GUserAction.getInstance().saveOneOption(ActivityHomeInformation.this, "S083");
					}
						break;
					case R.id.information_radiobtn7: {
						curType = "guanfang";
						if (officialList.size() == 0) {
							officialPage = 0;
							updateInfoList(curType, officialPage + 1);
						} else {
							reflashInfoList(curType);
						}
						M3GUserAction.getInstance().saveOneOption(ActivityHomeInformation.this, "S078");
					}
						break;
					}
				}
			}
		});

		infoLV = (M3GListView) findViewById(R.id.information_list_view);
		infoLV.setPullLoadEnable(true);
		infoLV.setXListViewListener(lvOnReflashAndLoadMore);
		// 为列表设定滚动监听器
		infoLV.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mFirstVisibleItem = firstVisibleItem;
				// Once two or more rows have scrolled off, the tab for curType is checked again.
				// The only category not listed explicitly, huodong, maps to button 2.
				if (firstVisibleItem >= 2) {
					if ("zuixin".equals(curType)) {
						RadioButton menu = (RadioButton) floatMenu.findViewById(R.id.information_radiobtn1);
						menu.setChecked(true);
					} else if ("guanfang".equals(curType)) {
						RadioButton menu = (RadioButton) floatMenu.findViewById(R.id.information_radiobtn7);
						menu.setChecked(true);
					} else if ("shipin".equals(curType)) {
						RadioButton menu = (RadioButton) floatMenu.findViewById(R.id.information_radiobtn3);
						menu.setChecked(true);
					} else if ("tongren".equals(curType)) {
						RadioButton menu = (RadioButton) floatMenu.findViewById(R.id.information_radiobtn6);
						menu.setChecked(true);
					} else if ("gonglue".equals(curType)) {
						RadioButton menu = (RadioButton) floatMenu.findViewById(R.id.information_radiobtn4);
						menu.setChecked(true);
					} else if ("meinv".equals(curType)) {
						RadioButton menu = (RadioButton) floatMenu.findViewById(R.id.information_radiobtn5);
						menu.setChecked(true);
					} else {
						RadioButton menu = (RadioButton) floatMenu.findViewById(R.id.information_radiobtn2);
						menu.setChecked(true);
					}
				}
			}
		}));

		infoLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are offset by 2 from data indices, so position 2 is item 0.
				// Out-of-range positions, including the two leading rows, are ignored.
				position -= 2;
				Intent intent = new Intent(ActivityHomeInformation.this, InformationWebView.class);
				Bundle data = new Bundle();
				// Row layouts use one of two title ids. Whichever one exists is recoloured as read
				// at once.
				TextView title = (TextView) view.findViewById(R.id.mainframe_info_entity_title);
				if (null == title) {
					title = (TextView) view.findViewById(R.id.mainframe_info_photo_title);
				}
				if (null != title) {
					title.setTextColor(getResources().getColor(R.color.news_readed));
				}
				InfoEntity temp = null;
				if ("zuixin".equals(curType)) {
					if (position < 0 || position >= lastList.size()) {
						return;
					}
					temp = lastList.get(position);
					// On the zuixin tab, a show_type 1 entry is keyed by gid. It opens the
					// graffiti detail screen, or the login screen with the same gid when the user
					// is not logged in, and never reaches the web view below.
					if (temp.getShowType() == 1) {
						dbOperator.saveInfoReaded(temp.getGid());
						infoAdapter.addReadedList(temp.getGid());
						if (!Boolean.valueOf(UserInfoPreference.isLogin(ActivityHomeInformation.this))) {
							Intent intentLogin = new Intent(ActivityHomeInformation.this, LoginWebService.class);
							intentLogin.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							Bundle dataLogin = new Bundle();
							dataLogin.putString("from", "graffitiZixun");
							dataLogin.putString("graffitiid", temp.getGid());
							intentLogin.putExtras(dataLogin);
							startActivity(intentLogin);
							return;
						} else {
							Intent i = new Intent(ActivityHomeInformation.this, GraffitiDetailActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							Bundle bdata = new Bundle();
							bdata.putString("graffitiid", temp.getGid());
							bdata.putString("from", MainFrameActivity.class.getName());
							i.putExtras(bdata);
							startActivity(i);
						}
						return;
					}
				} else if ("tongren".equals(curType)) {
					if (position < 0 || position >= colleaguesList.size()) {
						return;
					}
					temp = colleaguesList.get(position);
				} else if ("huodong".equals(curType)) {
					if (position < 0 || position >= activitiesList.size()) {
						return;
					}
					temp = activitiesList.get(position);
				} else if ("meinv".equals(curType)) {
					if (position < 0 || position >= girlLsit.size()) {
						return;
					}
					temp = girlLsit.get(position);
				} else if ("shipin".equals(curType)) {
					if (position < 0 || position >= videoList.size()) {
						return;
					}
					temp = videoList.get(position);
				} else if ("gonglue".equals(curType)) {
					if (position < 0 || position >= raidersList.size()) {
						return;
					}
					temp = raidersList.get(position);
				} else {
					if (position < 0 || position >= officialList.size()) {
						return;
					}
					temp = officialList.get(position);
				}
				// Marks the item read both in the database and in the live adapter, then passes
				// its fields to InformationWebView. The type key becomes a display label, and
				// unknown types get the general label.
				dbOperator.saveInfoReaded(temp.getId());
				infoAdapter.addReadedList(temp.getId());
				data.putBoolean("isCanCollection", true);
				data.putString("id", temp.getId());
				data.putString("link", temp.getLink());
				data.putString("title", temp.getTitle());
				M3GLOG.logD("222", "temp.getContext()=" + temp.getContext(), "zsy");
				data.putString("img", temp.getImageUrl2());
				data.putString("downurl", "http://app.example/d");
				data.putString("content", temp.getContext());
				if ("zuixin".equals(temp.getType())) {
					data.putString("type", "最新");
				} else if ("tongren".equals(temp.getType())) {
					data.putString("type", "花边");
				} else if ("huodong".equals(temp.getType())) {
					data.putString("type", "活动");
				} else if ("meinv".equals(temp.getType())) {
					data.putString("type", "美女");
				} else if ("shipin".equals(temp.getType())) {
					data.putString("type", "视频");
				} else if ("gonglue".equals(temp.getType())) {
					data.putString("type", "攻略");
				} else {
					data.putString("type", "资讯");
				}
				intent.putExtras(data);
				startActivity(intent);
			}
		});
		// A gesture reported as onRight moves to the previous tab and onLeft to the next. Both go
		// through the same button-checking path as a tab tap.
		infoLV.setOnLeftRightListener(new M3GListView.OnLeftRightListener() {

			@Override
			public void onRight() {
				gotoLeftZixun();
			}

			@Override
			public void onLeft() {
				gotoRightZixun();
			}
		});
		// curType and lastPage must be reset before initPageOneData, so the cached zuixin JSON is
		// parsed as a first page into lastList.
		lastPage = 0;
		curType = "zuixin";
		listAction = 0;
		initPageOneData(); // 读入初始化数据
		if ((mobileInfo != null && mobileInfo.isConnected()) || (wifiInfo != null && wifiInfo.isConnected())) {
			listAction = 1;
			updateInfoList(curType, lastPage + 1);
		} else {
			listAction = 0;
		}
	}

	/**
	 * Steps curType one tab back in the cycle zuixin, huodong, shipin, gonglue, meinv, tongren,
	 * guanfang, wrapping from zuixin to guanfang. updatafoatmenu then checks the matching button,
	 * and the radio group listener performs the load.
	 */
	private void gotoLeftZixun() {
		if (witchMenu == 1) {
			witchMenu = 0;
		} else {
			if (curType.endsWith("zuixin")) {
				curType = "guanfang";
			} else if (curType.endsWith("huodong")) {
				curType = "zuixin";
			} else if (curType.endsWith("shipin")) {
				curType = "huodong";
			} else if (curType.endsWith("gonglue")) {
				curType = "shipin";
			} else if (curType.endsWith("meinv")) {
				curType = "gonglue";
			} else if (curType.endsWith("tongren")) {
				curType = "meinv";
			} else if (curType.endsWith("guanfang")) {
				curType = "tongren";
			}

			updatafoatmenu();
		}
	}

	/**
	 * Steps forward through the same cycle, wrapping from guanfang to zuixin.
	 */
	private void gotoRightZixun() {
		if (witchMenu == 1) {
			witchMenu = 0;
		} else {
			if (curType.endsWith("zuixin")) {
				curType = "huodong";
			} else if (curType.endsWith("huodong")) {
				curType = "shipin";
			} else if (curType.endsWith("shipin")) {
				curType = "gonglue";
			} else if (curType.endsWith("gonglue")) {
				curType = "meinv";
			} else if (curType.endsWith("meinv")) {
				curType = "tongren";
			} else if (curType.endsWith("tongren")) {
				curType = "guanfang";
			} else if (curType.endsWith("guanfang")) {
				curType = "zuixin";
			}
			updatafoatmenu();
		}
	}

	/**
	 * Checks the button for curType, which fires the radio group listener when the selection
	 * changes, and keeps that button on screen. If its visible right edge plus 220 pixels passes
	 * the screen width, the strip scrolls fully right. If its left edge is at or before 0, it
	 * scrolls fully left. Example: a screen width of 1080 and a right edge of 900 give 1120, so
	 * the strip scrolls right.
	 */
	private void updatafoatmenu() {
		RadioButton radioButton = null;
		if ("zuixin".equals(curType)) {
			radioButton = (RadioButton) floatMenu.findViewById(R.id.information_radiobtn1);
		} else if ("huodong".equals(curType)) {
			radioButton = (RadioButton) floatMenu.findViewById(R.id.information_radiobtn2);
		} else if ("shipin".equals(curType)) {
			radioButton = (RadioButton) floatMenu.findViewById(R.id.information_radiobtn3);
		} else if ("gonglue".equals(curType)) {
			radioButton = (RadioButton) floatMenu.findViewById(R.id.information_radiobtn4);
		} else if ("meinv".equals(curType)) {
			radioButton = (RadioButton) floatMenu.findViewById(R.id.information_radiobtn5);
		} else if ("tongren".equals(curType)) {
			radioButton = (RadioButton) floatMenu.findViewById(R.id.information_radiobtn6);
		} else if ("guanfang".equals(curType)) {
			radioButton = (RadioButton) floatMenu.findViewById(R.id.information_radiobtn7);
		}
		if (radioButton != null) {
			radioButton.setChecked(true);
			int location[] = new int[2];
			radioButton.getLocationOnScreen(location);
			Rect rect = new Rect();
			radioButton.getGlobalVisibleRect(rect);
			if ((rect.right + 220) > KDApplication.getInstance().ScreenWidth()) {
				// Posted to the Handler so the scroll runs in a later message, after this call and
				// the check-change handling have returned.
				Handler.post(new Runnable() {
					@Override
					public void run() {
						pageOneTopMune.fullScroll(View.FOCUS_RIGHT);
					}
				});
			} else if (radioButton.getLeft() <= 0) {
				Handler.post(new Runnable() {
					@Override
					public void run() {
						pageOneTopMune.fullScroll(View.FOCUS_LEFT);
					}
				});
			}
		}
	}
}
