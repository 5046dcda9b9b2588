/*
 * Shows a month calendar of the user's daily check-ins and lets the user check in for today, bind
 * a phone number and a game area, browse activities by weekday and set a daily reminder alarm.
 * Network calls run on plain threads or GetJSONDataTask callbacks and report back through handler
 * messages, so view changes are made in handleMessage on the main thread. The state they share is
 * the 42-cell DayEntity list, the area list tList, the check-in date list cList and the activity
 * lists, which worker threads fill before posting. Startup runs onCreate, then initData, which
 * lays out the grid before starting the two fetch threads whose results mark those cells.
 */
package com.dh.m3g.mengsanguoolex;

import SystemBarTintManager.BaseActivity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.bamboo.ActivityDigBamboo;
import com.dh.m3g.broadcastreceiver.AlarmReceiver;
import com.dh.m3g.calendar.CalActivities;
import com.dh.m3g.calendar.CalendarAdapter;
import com.dh.m3g.calendar.CheckInEverydayActivities;
import com.dh.m3g.calendar.DateWidgetDayHeader;
import com.dh.m3g.calendar.DayEntity;
import com.dh.m3g.calendar.DayStyle;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.ParamCode;
import com.dh.m3g.common.User;
import com.dh.m3g.common.UserManager;
import com.dh.m3g.control.M3GNotification;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.dialog.ClockSettingDialog;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.login.LoginWebService;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sdk.M3GGridView;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.SystemUtils;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCheckInNew extends BaseActivity {
	/**
	 * Result and request codes for the phone-binding screen; onActivityResult only accepts a reply
	 * whose result code equals RESUST_CODE and that carries a "phone" extra.
	 */
	public static final int RESUST_CODE = 1;
	public static final int REQUEST_CODE = 1;
	/**
	 * Codes handled by handler: MSG_1 renders the fetched month, MSG_2 and MSG_3 start and finish
	 * the area-binding request, MSG_4 checks the picked area for a character, MSG_8 and MSG_9
	 * start and finish a check-in, MSG_10 forces a new login, MSG_11 toasts the text under
	 * "result", MSG_14 runs initData and MSG_18 trims the loaded info list. The literal 15 redraws
	 * the weekday activity strip.
	 */
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;
	public static final int MSG_4 = 4;
	public static final int MSG_5 = 5;
	public static final int MSG_6 = 6;
	public static final int MSG_7 = 7;
	public static final int MSG_8 = 8;
	public static final int MSG_9 = 9;
	public static final int MSG_10 = 10;
	public static final int MSG_11 = 11;
	public static final int MSG_12 = 12;
	public static final int MSG_13 = 13;
	public static final int MSG_14 = 14;
	public static final int MSG_18 = 18;

	/**
	 * Formats the server-reported time as yyyy-MM-dd so it can be compared string for string with
	 * the entries of cList in setCheckInList.
	 */
	private static SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

	private M3GImageLoader imageLoader;
	private RadioGroup weekMenu;

	private LayoutInflater mInflater;
	private int[] mImgIds;
	private ScrollView scrollView;
	private LinearLayout mGallery;
	private BSDataBaseOperator dbOperator;// 数据库操作器
	private int screenWidth;
	private int screenHeight;
	private Bundle mBundle;
	private boolean isLogin;
	private LinearLayout calendarHeader;

	private M3GGridView calendarGV;

	private ImageView avatarIv, cImageV;

	private TextView name, title, showWelcomeTx;

	private Button preMonth;// 上一月

	private Button nextMonth;// 下一月

	private TextView topDate;

	private LinearLayout phoneBtn;

	private TextView phoneTv, phoneGift;

	private Button checkInBtn;

	private LinearLayout clockSetting;

	private TextView clockTime;

	private List<DayEntity> list = new ArrayList<DayEntity>();

	private List<CalActivities> aList = new ArrayList<CalActivities>();

	private List<CheckInEverydayActivities> everydayActivitesJsonList = new ArrayList<CheckInEverydayActivities>();

	private List<List<CheckInEverydayActivities>> weekActivitesList = new ArrayList<List<CheckInEverydayActivities>>();

	M3GWaitingProgressDialog waitingDlg;

	private List<String> cList = new ArrayList<String>();// 签到情况列表

	private List<Town> tList = new ArrayList<Town>();// 大区列表

	private String phone;

	/**
	 * Id of the bound area as the server sends it under "area"; null or empty makes MSG_1 open the
	 * area picker.
	 */
	private String bandingTownId;

	/**
	 * Position of the bound area inside tList, or -1 when none matched; updateTextView only shows
	 * an area name when this is a valid index.
	 */
	private int bandingTownIndex = -1;

	/**
	 * Row the user tapped in the area picker; changeAreaId and the confirm dialog read tList at
	 * this index, and the negative button of showComfirmTownDialog resets it to -1.
	 */
	private int tListIndex = -1;

	/**
	 * Number of checked-in cells that belong to the shown month, recounted from list on each pass.
	 */
	private int checkInCount = 0;

	/**
	 * Count shown in the monthly total label; -1 means not computed yet, and setCheckInList only
	 * fills it while it is still negative.
	 */
	private int localCheckInCount = -1;
	
	/**
	 * Longest run of consecutive checked-in cells inside the shown month, as counted from list.
	 */
	private int checkInContinueDay = 0;

	private ClockSettingDialog csDialog;

	/**
	 * Streak as text from the server's "continue" field, shown in the streak label; null shows
	 * zero.
	 */
	private String continueDay;

	private Calendar calToday = Calendar.getInstance();

	private int Calendar_Width = 0;

	/**
	 * Each of the seven columns is a seventh of the screen width plus one pixel, as set in
	 * onCreate.
	 */
	private int Cell_Width = 0;// 每天日期显示格的宽度

	/**
	 * Zero-based month (0 = January) and the year the grid shows; gotoNextMonth and gotoPreMonth
	 * roll them over at 11 and 0.
	 */
	private int iMonthViewCurrentMonth = 0; // 日历显示的当月份

	private int iMonthViewCurrentYear = 0; // 日历显示的当年

	/**
	 * Set when today's cell is found among the check-ins or a check-in succeeds; it turns the
	 * check-in button into the non-clickable done state.
	 */
	private boolean isTodayCheckIn = false;

	private int iFirstDayOfWeek = Calendar.SUNDAY;

	/**
	 * Date of the first grid cell: the first weekday, per iFirstDayOfWeek, on or before the 1st of
	 * the shown month.
	 */
	public Calendar calStartDate = Calendar.getInstance();// 当前显示的日历的第一天

	/**
	 * Six rows of seven days, so 42 cells hold any month however its first day falls.
	 */
	private int ShowDays = 42;

	Dialog selTown;

	TextView tvCheckinAll;

	private TextView tvAreaText;

	private TextView tvCheckinContinue;

	private String downurl;

	private int hour, minute;

	private String mFrom = "unknown";

	View view;

	LayoutInflater factory;

	ListView popListView;

	Dialog popupWindow;

	Dialog phoneDlg;

	int offsetx;

	int offsety;

	ImageView imageBackground;

	String phoneTemp;

	ImageView giftIV;

	/**
	 * Runs the bind-area request off the main thread with the URL startToBandingTown stored, then
	 * hands the raw reply, possibly null, to MSG_3.
	 */
	private Runnable bandingTownRunnable = new Runnable() {
		@Override
		public void run() {
			String result = getJSONfromUrl(bandingTownUrl);
			Message msg = new Message();
			msg.what = MSG_3;
			Bundle data = new Bundle();
			data.putString("result", result);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};

	String bandingTownUrl;

	private String giftUrl;

	/**
	 * Fetches the weekday activity list for the user's area. The body is read into a 256 KiB
	 * buffer in chunks of at most 50 KiB, so a longer reply is cut off at 256 KiB, and the bytes
	 * are decoded with the platform default charset.
	 */
	private Runnable getCheckInEverydayAcitivityRunnable = new Runnable() {
		@Override
		public void run() {
			String result_string = null;
			String url = NetResources.GetDayActivityUrl + "&area="+UserManager.user.getAreaId();
			int count;
			HttpURLConnection connection = null;
			InputStream in = null;
			try {
				URL url_temp = new URL(url);
				connection = (HttpURLConnection) url_temp
						.openConnection();
				connection.setConnectTimeout(15000);
				in = connection.getInputStream();// 获得返回的输入流
				byte[] buffer = new byte[256 * 1024];
				int i = 0;
				count = 0;
				while (i < buffer.length
						&& (count = in.read(buffer, i,
								Math.min(50 * 1024, buffer.length - i))) != -1) {
					i += count;
				}
				result_string = new String(buffer, 0, i);
				in.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				result_string = null;
			} catch (IOException e) {
				e.printStackTrace();
				result_string = null;
			} finally {
				SystemUtils.closeRequest(in, connection);
			}
			try {
				if (result_string != null) {
					JSONObject totalObject = new JSONObject(result_string);
					JSONArray jsonEverydayArray = totalObject
							.getJSONArray("list");
					// Only a reply whose "list" array has entries is parsed; an empty list leaves
					// weekActivitesList as it was, so the strip keeps what it showed.
					if (jsonEverydayArray.length() > 0) {
						if (result_string != null
								&& result_string.length() > 0) {
							setCheckInActivitesList(result_string);
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Loads the calendar activities and the user's check-in data for the 42 days on screen, then
	 * posts MSG_1 to render them.
	 */
	private Runnable getCalendarAcitivityRunnable = new Runnable() {
		@Override
		public void run() {

			String result_string = null;

			// A copy is used so that adding ShowDays below does not move calStartDate itself.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(calStartDate.getTimeInMillis());
			calendar.setFirstDayOfWeek(iFirstDayOfWeek);

			String url = "http://www.portal.example/Wbsrv/GetTelAD.aspx"
					+ "?appid=APP_ID";

			// Dates go out unpadded as year-month-day; the end date is 42 days after the first
			// cell, the day after the last one shown.
			String st = calendar.get(Calendar.YEAR) + "-"
					+ (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DATE);
			url = url + "&s=" + st;
			calendar.add(Calendar.DATE, ShowDays);
			String et = calendar.get(Calendar.YEAR) + "-"
					+ (calendar.get(Calendar.MONTH) + 1) + "-"
					+ calendar.get(Calendar.DATE);
			url = url + "&e=" + et;
			int count;
			HttpURLConnection connection = null;
			InputStream in = null;
			try {
				URL url_temp = new URL(url);
				connection = (HttpURLConnection) url_temp
						.openConnection();
				connection.setConnectTimeout(15000);
				in = connection.getInputStream();
				byte[] buffer = new byte[256 * 1024];
				int i = 0;
				count = 0;
				while (i < buffer.length
						&& (count = in.read(buffer, i,
								Math.min(50 * 1024, buffer.length - i))) != -1) {
					i += count;
				}
				result_string = new String(buffer, 0, i);
				in.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				result_string = null;
			} catch (IOException e) {
				e.printStackTrace();
				result_string = null;
			} finally {
				SystemUtils.closeRequest(in, connection);
			}

			if (result_string != null && result_string.length() > 0) {
				setCalAcitivitiesList(result_string);
			}

			String checkInInfo_result = null;
			// Without a logged-in user no check-in data is requested and tList keeps its contents,
			// so MSG_1 closes the screen if tList is empty.
			if (UserManager.loginUser != null) {
				checkInInfo_result = getCheckInInfo(st, et,
						UserManager.loginUser.getUid(),
						UserManager.loginUser.getToken());
				int checkInListReturnValue = setCheckInList(checkInInfo_result);
				// -1 means the server reported the session as taken over; MSG_10 is already
				// queued, so MSG_1 is not sent.
				if (checkInListReturnValue == -1) {
					return;
				}
			}

			Message msg = new Message();
			msg.what = MSG_1;
			handler.sendMessage(msg);
		}
	};

	/**
	 * Set in onDestroy so a late MSG_1 does not open the area picker on a closing screen.
	 */
	private boolean isClose = false;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_1:
				// Rebuilding the adapter over list picks up the check-in and activity flags the
				// worker thread has just set on the cells.
				CalendarAdapter adapter = new CalendarAdapter(
						ActivityCheckInNew.this, list, 7);

				calendarGV.setAdapter(adapter);
				updateTextView();
				// An empty area list is treated as a failed load: a toast, then the screen closes.
				if (tList.size() == 0) {
					connectWifiFail();
					goBack();
				} else {
					waitingDlg.dismiss();
					// No bound area yet, so the user has to pick one before using the page.
					if (bandingTownId == null || bandingTownId.length() == 0) {
						if (!isClose) {
							showTownSelect();
						}
					}
				}

				break;
			case MSG_2:
				waitingDlg.show(false, false);
				new Thread(bandingTownRunnable).start();
				break;
			case MSG_3:
				waitingDlg.dismiss();
				String result = msg.getData().getString("result");
				boolean rbln = praseBandingTownResult(result);
				if (rbln) {
					showToastText("绑定成功！");
					selTown.dismiss();
					// Records the area picked in the dialog as the bound one; tListIndex was set
					// when the row was tapped.
					bandingTownId = String.valueOf(tList.get(tListIndex).getId());
					bandingTownIndex = tListIndex;

				} else {
					goBack();
				}
				break;
			case MSG_4:
				result = msg.getData().getString("result");
				changeAreaId(result);
				waitingDlg.dismiss();
				break;
			case MSG_8:
				waitingDlg.show(false, false);
				new Thread(checkInRunnable).start();
				break;
			case MSG_9:
				result = msg.getData().getString("result");
				String date = praseCheckinResult(result);
				M3GLOG.logD(ActivityCheckInNew.class.getName(), "date ="
						+ date, "zsy checkin");
				// A non-empty date means the check-in went through; it is stored in the
				// bamboo-task preferences and marked on the calendar.
				if (date != null && date.length() > 0) {
					UserInfoPreference.putString(ActivityCheckInNew.this,
							"bamboo_task", "bamboo_task_signin_time_str", date);
					UserInfoPreference.putBoolean(ActivityCheckInNew.this,
							"bamboo_task", "bamboo_task_signin", true);
					showCheckInSuccess();
					doCheckInSecussOption(date);
				}
				waitingDlg.dismiss();
				break;
			case MSG_10:
				showToastText("账号在其他手机登陆过，请重新登陆！");
				relogin();
				break;
			case MSG_11:
				result = msg.getData().getString("result");
				showToastText(result);
				break;
			case MSG_14:
				initData();
				waitingDlg.dismiss();
				break;
			case 15:
				updateEverydayActivity(weekClickInt);
				break;
			case MSG_18:
				// Keeps at most the first four info entries.
				if(ielist.size() >= 4){
					ielist = ielist.subList(0, 4);
				}
				CheckInSuccessInfoAdapter infoadapter = new CheckInSuccessInfoAdapter(
						ActivityCheckInNew.this, ielist);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Selected weekday tab, 1 = Monday through 7 = Sunday; it indexes weekActivitesList as
	 * weekClickInt - 1.
	 */
	private int weekClickInt = 1;

	Dialog dlg = null;

	/**
	 * Activities of the day tapped in the calendar; the popup's item listener reads it by
	 * position.
	 */
	private List<CalActivities> bufferList = new ArrayList<CalActivities>();

	/**
	 * Sends the check-in request. MSG_9 is posted with or without a reply so the waiting dialog is
	 * always dismissed; with no reply the "result" string is null and praseCheckinResult shows the
	 * connection-failure toast.
	 */
	private Runnable checkInRunnable = new Runnable() {
		@Override
		public void run() {
			String result = startToCheckIn();
			if (result != null) {
				Message msg = new Message();
				msg.what = MSG_9;
				Bundle data = new Bundle();
				data.putString("result", result);
				msg.setData(data);
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(MSG_9);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		M3GLOG.logW(getClass().getName(),
				"ActivityCheckInNew-onCreate",
				"cjj");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_check_in_new);
		// The metrics object taken here is refilled from the default display below, and the width
		// and height come from that second call.
		DisplayMetrics dm = new DisplayMetrics();
	    dm = getApplicationContext().getResources().getDisplayMetrics();
		
		imageLoader = new M3GImageLoader(ActivityCheckInNew.this,
				R.drawable.default_buddy_avatar);
		dbOperator = new BSDataBaseOperator(ActivityCheckInNew.this);
		waitingDlg = new M3GWaitingProgressDialog(this);

		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		Calendar_Width = screenWidth;
		// On a 1080-pixel screen the column width is 1080 / 7 = 154, plus one, so 155.
		Cell_Width = (Calendar_Width / 7) + 1;

		// Registers the handler under this class name so messages can reach it through
		// ManageHandler; onDestroy and the early-finish paths remove it.
		ManageHandler.addHandler(ActivityCheckInNew.class.getName(), handler);

		setView();

		Intent intent = getIntent();
		if (intent != null) {
			mBundle = intent.getExtras();
			if (intent.hasExtra("from")) {
				mFrom = intent.getStringExtra("from");
			}
		} else {
			mBundle = null;
		}
		isLogin = UserInfoPreference.isLogin(this);

		// A logged-out user never sees the page: the handler is unregistered and the activity
		// finishes at once.
		if (!isLogin) {
			ManageHandler.removeHandler(ActivityCheckInNew.class.getName());
			finish();
		} else {
			// Connection details in the extras re-initialise UserManager.
			if (mBundle != null && mBundle.containsKey("ip")
					&& mBundle.containsKey("port")) {
				UserManager.init(this, mBundle);
			}
			M3GNotification mn = new M3GNotification(this);
			mn.removeNotification(4);

			// Without a cached user the profile is read from the local database by the login uid;
			// if it is not there, only a loading dialog is shown here and initData is left to the
			// handler's MSG_14 case.
			if (UserManager.user == null) {
				try {
					if (UserManager.loginUser == null
							|| UserManager.loginUser.getIp() == null
							|| UserManager.loginUser.getIp().equals("")) {
						UserManager.init(this, null);
					}

					User u = dbOperator
							.getUserById(UserManager.loginUser.getUid());
					if (u != null) {
						UserManager.fillManagerUserInfo(u);
						initData();
					} else {
						waitingDlg.show(
								getString(R.string.friendcircle_notice_loading),
								false, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ManageHandler.removeHandler(ActivityCheckInNew.class.getName());
					finish();
				}
			} else {
				initData();
			}
			findViewById(R.id.checkin_close).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
		}
	}

	/**
	 * Fills in the profile, wires the check-in button, builds the grid for the current month and
	 * starts both fetch threads. The waiting dialog shown here can be cancelled, which closes the
	 * screen; MSG_1 dismisses it once the month data is in. Each call adds seven more header views
	 * through generateCalendarHeader.
	 */
	private void initData() {
		if (UserManager.user != null) {
			name.setText(UserManager.user.getNick());
			imageLoader.loadAvatar(UserManager.user.getAvatar(), avatarIv);
		}
		if (isTodayCheckIn == false) {
			checkInBtn.setClickable(true);
			checkInBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doCheckInOption();
				}
			});
		} else {
			checkInBtn
			.setBackgroundResource(R.drawable.checkin_btn_signin_successfully);
			checkInBtn.setClickable(false);
		}
		
		generateCalendarHeader(calendarHeader);
		// The start date has to be set before generateCalendarMain fills the cells from it.
		setCalendarStartDate();
		generateCalendarMain();
		
		updateTextView();
		// 获取日历活动
		new Thread(getCalendarAcitivityRunnable).start();
		// 获取每日活动
		new Thread(getCheckInEverydayAcitivityRunnable).start();

		waitingDlg.show(true, false);
		waitingDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ActivityCheckInNew.this.finish();
			}
		});
		setGiftButton();
	}

	/**
	 * Looks up the views, wires the month buttons, the reminder row and the weekday tabs, and
	 * preselects today's tab.
	 */
	private void setView() {
		tvCheckinAll = (TextView) findViewById(R.id.checkin_day_all);
		tvAreaText = (TextView) findViewById(R.id.checkin_page_main_area);

		tvCheckinContinue = (TextView) findViewById(R.id.checkin_day_continue);
		phoneBtn = (LinearLayout) findViewById(R.id.checkin_page_phone_rl);
		avatarIv = (ImageView) findViewById(R.id.checkin_main_page_user_avatar);
		phoneTv = (TextView) findViewById(R.id.checkin_page_phone_btn);
		phoneGift = (TextView) findViewById(R.id.checkin_page_phone_gift_text);
		checkInBtn = (Button) findViewById(R.id.checkin_check_in_btn);

		name = (TextView) findViewById(R.id.checkin_page_main_name);

		preMonth = (Button) findViewById(R.id.checkin_btn_pre_month);
		nextMonth = (Button) findViewById(R.id.checkin_btn_next_month);
		topDate = (TextView) findViewById(R.id.Top_Date);

		clockSetting = (LinearLayout) findViewById(R.id.check_in_clock_setting_ll);
		clockTime = (TextView) findViewById(R.id.check_in_clock_setting_time);

		showWelcomeTx = (TextView) findViewById(R.id.show_welcome_icon);

		calendarHeader = (LinearLayout) findViewById(R.id.checkin_calendar_hear_title_ll);
		calendarGV = (M3GGridView) findViewById(R.id.calendar_view);
		weekMenu = (RadioGroup) findViewById(R.id.cal_activity_page_one_radio_group);

		// Calendar counts Sunday as 1 and Saturday as 7; this maps to Monday = 1 through Sunday =
		// 7, so Monday (2) becomes 1 and Sunday (1) becomes 7.
		int week = calToday.get(Calendar.DAY_OF_WEEK);
		if(week == 1){
			week = 7;
		}else{
			week -= 1;
		}
		weekClickInt = week;
		RadioButton todayradioButton = null;
		switch (week) {
		case 1:
			todayradioButton = (RadioButton) findViewById(R.id.mainframe_page_one_radiobtn_mon);
			break;
		case 2:
			todayradioButton = (RadioButton) findViewById(R.id.mainframe_page_one_radiobtn_tue);
			break;
		case 3:
			todayradioButton = (RadioButton) findViewById(R.id.mainframe_page_one_radiobtn_wed);
			break;
		case 4:
			todayradioButton = (RadioButton) findViewById(R.id.mainframe_page_one_radiobtn_thu);
			break;
		case 5:
			todayradioButton = (RadioButton) findViewById(R.id.mainframe_page_one_radiobtn_fri);
			break;
		case 6:
			todayradioButton = (RadioButton) findViewById(R.id.mainframe_page_one_radiobtn_sat);
			break;
		case 7:
			todayradioButton = (RadioButton) findViewById(R.id.mainframe_page_one_radiobtn_sun);
			break;

		default:
			break;
		}

		// Today's tab is relabelled and checked before the listener is attached, so this first
		// check posts no redraw.
		todayradioButton.setText("今日");
		todayradioButton.setChecked(true);


		weekMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.mainframe_page_one_radiobtn_mon:
					weekClickInt = 1;
					break;
				case R.id.mainframe_page_one_radiobtn_tue:
					weekClickInt = 2;
					break;
				case R.id.mainframe_page_one_radiobtn_wed:
					weekClickInt = 3;
					break;
				case R.id.mainframe_page_one_radiobtn_thu:
					weekClickInt = 4;
					break;
				case R.id.mainframe_page_one_radiobtn_fri:
					weekClickInt = 5;
					break;
				case R.id.mainframe_page_one_radiobtn_sat:
					weekClickInt = 6;
					break;
				case R.id.mainframe_page_one_radiobtn_sun:
					weekClickInt = 7;
					break;
				default:
					break;
				}
				// The redraw goes through the handler as message 15, which calls
				// updateEverydayActivity with the new weekClickInt.
				Message msg = new Message();
				msg.what = 15;
				handler.sendMessage(msg);
			}
		});

		preMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gotoPreMonth();
			}
		});
		nextMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				gotoNextMonth();
			}
		});

		clockSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClockSettingDialog();
			}
		});
	}

	/**
	 * Rebuilds the horizontal strip of activity cards for one weekday from weekActivitesList,
	 * which setCheckInActivitesList fills. The container is looked up on the first call and
	 * emptied on later ones. Nothing is added while the weekday lists have not been built.
	 */
	private void updateEverydayActivity(int weekClickInt) {
		if (mGallery == null) {
			mGallery = (LinearLayout) findViewById(R.id.id_gallery);
		} else {
			mGallery.removeAllViews();
		}
		mInflater = LayoutInflater.from(this);
		
		CheckInEverydayActivities cea = new CheckInEverydayActivities();
		if(weekActivitesList.size() != 0)
		{
			int listSize = weekActivitesList.get(weekClickInt-1).size();
			for (int i = 0; i < listSize; i++) {
				cea = weekActivitesList.get(weekClickInt-1).get(i);
				View view = mInflater.inflate(R.layout.check_in_calendar_activity,
						mGallery, false);
				ImageView iv = (ImageView) view.findViewById(R.id.ivBackground);
				String url = cea.getBgImageurl();

				imageBackground = (ImageView) view.findViewById(R.id.ivBackground);
				imageLoader.loadImage(url, imageBackground, R.drawable.calendaractivity_bg_guandu);

				TextView viewTitle = (TextView) view.findViewById(R.id.tvName);
				String tname = cea.getName();
				// Names longer than nine characters are cut to nine plus "...": a twelve-character
				// name keeps its first nine characters and gets the ellipsis.
				if (tname.length() > 9) {
					tname = tname.substring(0, 9) + "...";
				}
				viewTitle.setText(tname);

				TextView viewTime = (TextView) view.findViewById(R.id.tvTime);
				String time = cea.getTime();
				viewTime.setText(time);

				TextView viewValue = (TextView) view.findViewById(R.id.tvValue);
				String value = cea.getCdn();
				viewValue.setText(value);

				mGallery.addView(view);
			}
		}
	}

	/**
	 * Refreshes every label and button that depends on loaded state: monthly total, area name,
	 * streak, phone row, check-in button and reminder text. The phone row and check-in listeners
	 * are set anew on each call, so repeated calls just replace them.
	 */
	private void updateTextView() {
		if (localCheckInCount < 0) {
			tvCheckinAll.setText("本月累计签到0天");
		} else {
			String ct = "本月累计签到" + localCheckInCount + "天";
			tvCheckinAll.setText(ct);
		}

		if (bandingTownIndex >= 0 && bandingTownIndex < tList.size()) {
			tvAreaText.setText(tList.get(bandingTownIndex).getName());
		}
		if (continueDay == null) {
			
			tvCheckinContinue.setText("您已连续签到0天");
		} else {
			tvCheckinContinue.setText("您已连续签到" + continueDay + "天");
		}

		// With no phone bound the row invites binding and opens the binding screen; once bound it
		// shows the masked number and taps do nothing.
		if (phone == null || phone.length() <= 0) {
			phoneTv.setText("绑定手机");
			phoneGift.setVisibility(View.VISIBLE);
			phoneBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startToBandingPhone();
				}
			});
		} else {
			phoneTv.setText(makeCover(phone));
			phoneGift.setVisibility(View.GONE);
			phoneBtn.setOnClickListener(null);
		}

		if (isTodayCheckIn == false) {
			checkInBtn.setClickable(true);
			checkInBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doCheckInOption();
				}
			});
		} else {
			checkInBtn.setClickable(false);
			checkInBtn
					.setBackgroundResource(R.drawable.checkin_btn_signin_successfully);
		}
		scrollView = (ScrollView) findViewById(R.id.check_in_scroll_view);
		// Posting the scroll makes it run after the pending layout pass, so the page returns to
		// the top once the new content is measured.
		scrollView.post(new Runnable() {

			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});

		// The reminder text is only refreshed while the saved flag says a reminder is on;
		// otherwise the label keeps its text.
		int isClk = isClock();
		if (isClk == 1) {
			readClock();
			setClockTxt();
		}
	}

	/**
	 * A check-in needs a bound phone: without one the user is offered the binding screen,
	 * otherwise MSG_8 starts the request.
	 */
	private void doCheckInOption() {

		if (phone == null || phone.length() == 0) {
			new AlertDialog.Builder(this)
					.setTitle("提示！")
					.setMessage("您未绑定手机号，先绑定手机号后签到，是否确定绑定？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									startToBandingPhone();
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

								}
							}).show();
		} else {
			Message msg = new Message();
			msg.what = MSG_8;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Takes the number returned by the binding screen and redraws, so the next check-in tap goes
	 * straight to the request.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CODE == requestCode && RESUST_CODE == resultCode
				&& data != null && data.hasExtra("phone")) {
			phone = data.getStringExtra("phone");
			M3GLOG.logI(getClass().getName(), "phone=" + phone, "zsy");
			updateTextView();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startToBandingPhone() {
		Intent intent = new Intent(ActivityCheckInNew.this,
				BindingPhoneActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(intent, REQUEST_CODE);
	}

	/**
	 * Shows a non-cancellable list of the areas in tList. Tapping a row stores its index and asks
	 * the server whether the account has a character in that area; the answer comes back as MSG_4
	 * and leads to the confirm dialog in changeAreaId. The close icon leaves the whole screen.
	 */
	private void showTownSelect() {
		M3GLOG.logD(getClass().getName(), "showTownSelect",
				"cjj");
		selTown = new Dialog(this);
		selTown.requestWindowFeature(Window.FEATURE_NO_TITLE);
		factory = LayoutInflater.from(this);
		view = factory.inflate(R.layout.select_town_dialog, null);
		ImageView closeIV = (ImageView) view
				.findViewById(R.id.town_dialog_close);
		closeIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goBack();
			}
		});
		ListView lv = (ListView) view.findViewById(R.id.town_dialog_list);
		TownAdapter adapter = new TownAdapter(this, tList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int index, long id) {
				tListIndex = index;
				checkUserInf(String.valueOf(tList.get(index).getId()), UserManager.user.getUid());
			}
		});
		
		selTown.setCancelable(false);
		selTown.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				goBack();
			}
		});
		selTown.getWindow().setContentView(view);
		M3GLOG.logD(getClass().getName(),
				"showTownSelect_selTown.show_1", "cjj");
		selTown.show();
		M3GLOG.logD(getClass().getName(),
				"showTownSelect_selTown.show_2", "cjj");
	}

	/**
	 * The positive button runs the same character lookup as a row tap; the negative button clears
	 * the picked row.
	 */
	private void showComfirmTownDialog(final String townId, String townName) {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(
						"您选择绑定" + townName + "大区，绑定大区后，不支持解绑，是否确认绑定？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						//发送http请求验证用户信息
						checkUserInf(townId, UserManager.user.getUid());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						tListIndex = -1;
					}
				}).show();
	}
	
	//验证用户信息
	private void checkUserInf(String town, String accountId) {
		// Fills the area, account and type 1 into the lookup URL's placeholders; the JSON reply,
		// possibly null, is posted as MSG_4 for changeAreaId.
		GetJSONDataTask task = new GetJSONDataTask();
		String url = "http://api.portal-cdn.example/GetGameNick.aspx?acArea=acAreaValue&acAccount=acAccountValue&getType=getTypeValue";
		url = url.replace("acAreaValue", town);
		url = url.replace("acAccountValue", accountId);
		url = url.replace("getTypeValue", "1");
		task.setRequestUrl(url);
		task.setTaskCallBack(new TaskCallBack() {
			@Override
			public void callBackResult(String json) {
				Message msg = new Message();
				msg.what = MSG_4;
				Bundle data = new Bundle();
				data.putString("result", json);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		task.start();
	}

	/**
	 * Builds the bind-area URL from the login uid, token and area id plus the common request
	 * parameters, then lets MSG_2 show the waiting dialog and start bandingTownRunnable. The URL
	 * is kept in a field because the runnable reads it from there.
	 */
	private void startToBandingTown(String town_id) {
		bandingTownUrl = "https://news.portal.example/index.php";
		bandingTownUrl += "?c=mobile_interface";
		bandingTownUrl += "&m=userlogin";
		bandingTownUrl += "&op=bind_area";
		bandingTownUrl += "&id=" + UserManager.loginUser.getUid();
		bandingTownUrl += "&token=" + UserManager.loginUser.getToken();
		bandingTownUrl += "&areaid=" + town_id;
		bandingTownUrl += NetResources.makeRequestParam(this);
		Message msg = new Message();
		msg.what = MSG_2;
		handler.sendMessage(msg);
	}

	/**
	 * Returns true when the reply's code is non-zero; code 0 toasts the server's msg, and a null,
	 * empty or unparsable reply toasts a failure and returns false, which makes MSG_3 close the
	 * screen.
	 */
	private boolean praseBandingTownResult(String result) {
		boolean rbl = false;
		if (result != null && result.length() != 0) {
			try {
				JSONObject json = new JSONObject(result);
				int code = json.getInt("code");
				if (code != 0) {
					rbl = true;
				} else {
					Toast.makeText(this, json.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "数据异常！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "绑定大区失败,链接服务器失败或服务器繁忙，请重试~",
					Toast.LENGTH_SHORT).show();
		}
		return rbl;
	}

	/**
	 * Returns the "date" of a reply whose code is non-zero and stores its "continue" value in
	 * continueDay; any other reply toasts a message and returns null, which MSG_9 treats as a
	 * failed check-in.
	 */
	private String praseCheckinResult(String result) {
		String date = null;
		if (result != null && result.length() != 0) {
			try {
				JSONObject json = new JSONObject(result);
				int code = json.getInt("code");
				if (code != 0) {
					continueDay = json.getString("continue");
					date = json.getString("date");
				} else {
					Toast.makeText(this, json.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(this, "数据格式有误！", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "签到失败,链接服务器失败或服务器繁忙，请重试~",
					Toast.LENGTH_SHORT).show();
		}
		return date;
	}

	/**
	 * Adds seven weekday headers, each one cell wide and two thirds as tall: with 155-pixel cells
	 * that is 155 by 103.
	 */
	private void generateCalendarHeader(LinearLayout _layoutHeader) {

		DateWidgetDayHeader itemHeader = null;
		for (int i = 0; i < 7; i++) {
			itemHeader = new DateWidgetDayHeader(this, Cell_Width,
					(Cell_Width * 2 / 3));
			itemHeader.setData(DayStyle.getWeekDay(i, iFirstDayOfWeek));
			_layoutHeader.addView(itemHeader);
		}
	}

	/**
	 * Fills list with 42 new DayEntity cells from calStartDate onward and binds them to the grid.
	 * Each cell records its date and whether it is today, inside the shown month or on a weekend.
	 * Check-in and activity flags start cleared; setCheckInList and setCalAcitivitiesList set them
	 * later, so both have to run after this to mark a new month.
	 */
	private void generateCalendarMain() {
		Calendar calV = Calendar.getInstance();
		calV.setTimeInMillis(calStartDate.getTimeInMillis());
		calV.setFirstDayOfWeek(iFirstDayOfWeek);
		
		list.clear();

		for (int i = 0; i < ShowDays; i++) {

			DayEntity dayEntity = new DayEntity();
			int year = calV.get(Calendar.YEAR);
			dayEntity.setYear(year);
			int month = calV.get(Calendar.MONTH);
			dayEntity.setMonth(month);
			int day = calV.get(Calendar.DATE);
			dayEntity.setDay(day);
			if (year == calToday.get(Calendar.YEAR)
					&& month == calToday.get(Calendar.MONTH)
					&& day == calToday.get(Calendar.DATE)) {
				dayEntity.setToday(true);
			}
			if (year == iMonthViewCurrentYear
					&& iMonthViewCurrentMonth == month) {
				dayEntity.setiActiveMonth(true);
			}

			if (calV.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
					|| calV.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
				dayEntity.setbHoliday(true);
			}
			list.add(dayEntity);
			calV.add(Calendar.DATE, 1);

		}

		CalendarAdapter adapter = new CalendarAdapter(ActivityCheckInNew.this,
				list, 7);

		calendarGV.setAdapter(adapter);
	}

	/**
	 * Resets today and the view to the current month, then moves calStartDate back to the first
	 * grid cell.
	 */
	private void setCalendarStartDate() {
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);

		calStartDate.setTimeInMillis(System.currentTimeMillis());
		calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR);
		UpdateStartDateForMonth();
	}

	/**
	 * Moves calStartDate to midnight on the 1st, updates the title, then steps back to the start
	 * of that week. With Sunday first, a month starting on a Wednesday (DAY_OF_WEEK 4) gives 4 - 1
	 * = 3, so the grid opens three days earlier on the Sunday.
	 */
	private void UpdateStartDateForMonth() {
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.HOUR_OF_DAY, 0);
		calStartDate.set(Calendar.MINUTE, 0);
		calStartDate.set(Calendar.SECOND, 0);
		UpdateCurrentMonthDisplay();
		// 更新日历控件的日期
		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0) {
				iDay = 6;
			}
		}
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	//设置顶部显示的年月
	private void UpdateCurrentMonthDisplay() {
		// MONTH is zero-based, hence the + 1 in the title.
		String Top_Date = "" + calStartDate.get(Calendar.YEAR) + "年"
				+ (calStartDate.get(Calendar.MONTH) + 1) + "月";
		topDate.setText(Top_Date);
	}

	/**
	 * Advances the shown month, wrapping 11 to 0 of the next year, rebuilds the grid and reloads
	 * its data; MSG_1 dismisses the waiting dialog shown here.
	 */
	private void gotoNextMonth() {
		waitingDlg.show(false, false);
		iMonthViewCurrentMonth++;
		if (iMonthViewCurrentMonth == 12) {
			iMonthViewCurrentMonth = 0;
			iMonthViewCurrentYear++;
		}
		// DATE goes to 1 before the month changes so a late day such as the 31st cannot roll the
		// new month over.
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		UpdateStartDateForMonth();
		generateCalendarMain();
		new Thread(getCalendarAcitivityRunnable).start();
	}

	/**
	 * Steps back one month, wrapping 0 to 11 of the year before, rebuilds the grid and reloads its
	 * data.
	 */
	private void gotoPreMonth() {
		waitingDlg.show(false, false);
		iMonthViewCurrentMonth--;
		if (iMonthViewCurrentMonth == -1) {
			iMonthViewCurrentMonth = 11;
			iMonthViewCurrentYear--;
		}
		calStartDate.set(Calendar.DATE, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
		UpdateStartDateForMonth();
		generateCalendarMain();
		new Thread(getCalendarAcitivityRunnable).start();
	}

	/**
	 * Closes the area picker if it exists and finishes the activity.
	 */
	private void goBack() {
		if (selTown != null) {
			selTown.dismiss();
			M3GLOG
					.logD(getClass().getName(), "selTown.dismiss()",
							"cjj");
		}
		finish();
	}

	/**
	 * Same fetch as getCheckInEverydayAcitivityRunnable, but on the calling thread and without
	 * checking the list for entries before parsing.
	 */
	private void getCheckInEverydayAcitivity() {
		String result_string = null;
		String url = NetResources.GetDayActivityUrl + "&area="+UserManager.user.getAreaId();
		int count;
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			URL url_temp = new URL(url);
			connection = (HttpURLConnection) url_temp
					.openConnection();
			connection.setConnectTimeout(15000);
			in = connection.getInputStream();// 获得返回的输入流
			byte[] buffer = new byte[256 * 1024];
			int i = 0;
			count = 0;
			while (i < buffer.length
					&& (count = in.read(buffer, i,
							Math.min(50 * 1024, buffer.length - i))) != -1) {
				i += count;
			}
			result_string = new String(buffer, 0, i);
			in.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result_string = null;
		} catch (IOException e) {
			e.printStackTrace();
			result_string = null;
		} finally {
			SystemUtils.closeRequest(in, connection);
		}
		if (result_string != null && result_string.length() > 0) {
			setCheckInActivitesList(result_string);
		}
	}

	/**
	 * Handles the character lookup for the picked area: the reply must carry result 1 and a
	 * non-empty NickName, and then the user is asked to confirm binding that area and nickname;
	 * otherwise a toast says there is no character there. A null or empty reply is reported as a
	 * network failure, and a parse error is only logged.
	 */
	private void changeAreaId(String res) {
		if (res != null && res.length() != 0) {
			try {
				JSONObject json = new JSONObject(res);
				int result = json.getInt("result");
				String nickName = json.optString("NickName");
				if (result != 1 || nickName == null || nickName.length() == 0) {
					Toast.makeText(
							this,
							"您在大区("
									+ tList.get(tListIndex).getName()
									+ ")未创角，请重新选择大区或登陆游戏创角！",
							Toast.LENGTH_SHORT).show();
				}else
				{
					showComfirmDialog("大区："+tList.get(tListIndex).getName()+"，昵称："+nickName+"\n您确定绑定该大区么？");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "绑定大区失败，请检查您的网络后再重试，谢谢！",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Confirm dialog at 80 percent of the display width, 864 pixels on a 1080-pixel screen.
	 * Confirming records the picked area as bound, sends it through bandingArea and closes both
	 * this dialog and the picker; cancelling leaves the picker open for another choice.
	 */
	private void showComfirmDialog(String msg) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.common_dialog_alert, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the custom layout draw its own frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView confirmBtn = (TextView) layout.findViewById(R.id.btn_confirm);
		TextView noteText = (TextView) layout.findViewById(R.id.note_text);
		
		noteText.setText(msg);
		
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bandingTownId = String.valueOf(tList.get(tListIndex).getId());
				bandingTownIndex = tListIndex;
				bandingArea();
				dialog.cancel();
				if (selTown != null) {
					selTown.dismiss();
				}
			}
		});
		TextView cancelBtn = (TextView) layout.findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(layout);
		dialog.show();
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (display.getWidth() * 0.8);
		dialog.getWindow().setAttributes(params);
	}
	
	/**
	 * Sends the new area id through the service's client-server thread; only when that call
	 * returns true is the cached user updated and the page redrawn. Without the thread the user is
	 * told they are offline.
	 */
	private void bandingArea(){
		ClientServerThread clientServerThread = M3GService.getCsThread();
		if (clientServerThread != null) {
			if(clientServerThread.updateUserInfo(ParamCode.AREAID.number, ""+tList.get(tListIndex).getId())){
				UserManager.user.setAreaId(tList.get(tListIndex).getId());
				updateTextView();
			}
		} else {
			Toast.makeText(this, "您处于离线状态，无法绑定大区，请登录。谢谢！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Applies a successful check-in locally: marks the cell matching the server date, rebinds the
	 * grid, recounts the month and redraws. Only the first matching cell is marked, and none if
	 * the date lies outside the 42 shown days.
	 */
	private void doCheckInSecussOption(String date) {
		isTodayCheckIn = true;
		String ct = "您已连续签到" + continueDay + "天";
		tvCheckinContinue.setText(ct);
		checkInBtn.setClickable(false);

		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).isTheSameDayy(date)) {
				list.get(i).setCheckIn(true);
				break;
			}
		}

		CalendarAdapter adapter = new CalendarAdapter(ActivityCheckInNew.this,
				list, 7);
		calendarGV.setAdapter(adapter);
		countCheckinList();
		updateTextView();
	}

	private void connectWifiFail() {
		Toast.makeText(this, "链接服务器失败或服务器繁忙，请重试~", Toast.LENGTH_SHORT).show();
	}

	private void showToastText(String txt) {
		Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Parses the weekday activities and sorts them into seven per-weekday lists, Monday first,
	 * then posts message 15 to redraw the strip. A parse error stops parsing at that entry, but
	 * the entries already read are still sorted.
	 */
	private void setCheckInActivitesList(String res) {
		everydayActivitesJsonList.clear();
		try {
			JSONObject totalObject = new JSONObject(res);
			JSONArray jsonEverydayArray = totalObject.getJSONArray("list");
			for (int i = 0; i < jsonEverydayArray.length(); i++) {
				JSONObject jo = jsonEverydayArray.getJSONObject(i);
				CheckInEverydayActivities cea = new CheckInEverydayActivities();
				cea.setTime(jo.getString("time"));
				cea.setId(jo.getString("id"));
				cea.setDes(jo.getString("des"));
				cea.setStart(jo.getLong("s"));
				cea.setEnd(jo.getLong("e"));
				cea.setCdn(jo.getString("cdn"));
				cea.setName(jo.getString("name"));
				cea.setBgImageurl(jo.getString("bg"));
				cea.setWeek(jo.getString("week"));
				everydayActivitesJsonList.add(cea);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String weekTxet = "";
		CheckInEverydayActivities cea = new CheckInEverydayActivities();
		List<CheckInEverydayActivities>everydayList0 = new ArrayList<CheckInEverydayActivities>();
		List<CheckInEverydayActivities>everydayList1 = new ArrayList<CheckInEverydayActivities>();
		List<CheckInEverydayActivities>everydayList2 = new ArrayList<CheckInEverydayActivities>();
		List<CheckInEverydayActivities>everydayList3 = new ArrayList<CheckInEverydayActivities>();
		List<CheckInEverydayActivities>everydayList4 = new ArrayList<CheckInEverydayActivities>();
		List<CheckInEverydayActivities>everydayList5 = new ArrayList<CheckInEverydayActivities>();
		List<CheckInEverydayActivities>everydayList6 = new ArrayList<CheckInEverydayActivities>();
		
		// The seven buckets are appended to weekActivitesList once per activity, so its first
		// seven entries are the Monday-to-Sunday buckets that updateEverydayActivity reads.
		for (int i = 0; i < everydayActivitesJsonList.size(); i++) {
			cea = everydayActivitesJsonList.get(i);
			weekTxet = cea.getWeek();
			int weekLength = weekTxet.length();
			// The week field holds a weekday digit every second character, 1 = Monday: "1,3,5"
			// puts the activity in the Monday, Wednesday and Friday buckets.
			if(weekLength >0){
				for (int j = 0; j < weekLength; j+=2) {
					int weekTemp = Integer.parseInt(weekTxet.substring(j,j+1));
					switch (weekTemp-1) {
					case 0:
						everydayList0.add(cea);
						break;
					case 1:
						everydayList1.add(cea);
						break;
					case 2:
						everydayList2.add(cea);
						break;
					case 3:
						everydayList3.add(cea);
						break;
					case 4:
						everydayList4.add(cea);
						break;
					case 5:
						everydayList5.add(cea);
						break;
					case 6:
						everydayList6.add(cea);
						break;

					default:
						break;
					}
				}
			}else{
				// Without a week field the activity goes into each day of the current week whose
				// date it covers, with dates from getDateOfThisWeek.
				for (int j = 1; j <= 7; j++) {
					String weekT = getDateOfThisWeek(j);
					int listSize = everydayActivitesJsonList.size();
					if (cea.isTheDayAcitivty(weekT)) {
						switch (j-1) {
						case 0:
							everydayList0.add(cea);
							break;
						case 1:
							everydayList1.add(cea);
							break;
						case 2:
							everydayList2.add(cea);
							break;
						case 3:
							everydayList3.add(cea);
							break;
						case 4:
							everydayList4.add(cea);
							break;
						case 5:
							everydayList5.add(cea);
							break;
						case 6:
							everydayList6.add(cea);
							break;
						default:
							break;
						}
					}
				}
			}

			weekActivitesList.add(everydayList0);
			weekActivitesList.add(everydayList1);
			weekActivitesList.add(everydayList2);
			weekActivitesList.add(everydayList3);
			weekActivitesList.add(everydayList4);
			weekActivitesList.add(everydayList5);
			weekActivitesList.add(everydayList6);
		}
		Message msg = new Message();
		msg.what = 15;
		handler.sendMessage(msg);
	}

	/**
	 * Returns day i of the current Monday-first week as "yyyy-MM-dd 00:00:00". Today is mapped to
	 * Monday = 1 through Sunday = 7 and the difference added: on a Wednesday (3), i = 1 moves back
	 * two days to Monday and i = 7 forward four days to Sunday. Only the value formatted by sdf is
	 * returned.
	 */
	public String getDateOfThisWeek(int i)
	{
		//获取今天是一周中的第几天
		Calendar cal = Calendar.getInstance();

		int wayOfThisDay = cal.get(Calendar.DAY_OF_WEEK)-1;
		if(wayOfThisDay == 0){
			wayOfThisDay = 7;
		}
		//当前日期加上或减去星期天数
		wayOfThisDay = -wayOfThisDay + i;
		//基于该天，作加减法
		cal.add(Calendar.DAY_OF_MONTH, wayOfThisDay);
		//获取本周第i天的日期(String型)
		int day = cal.getTime().getDay();
		int month = cal.getTime().getMonth();
		String date = ""+(cal.getTime().getYear())+"-"+month+"-"+day+" 00:00:00";

		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		date = sdf.format(cal.getTime())+" 00:00:00";
		return date;
	}

	/**
	 * Parses the calendar activities into aList and tags each grid cell with the index of the
	 * first activity covering that day. A result of 0 toasts a failure through MSG_11 and returns
	 * with aList empty, so no cell is tagged. The day string is unpadded, so month 3 day 7 gives
	 * "-3-7 00:00:00", the same form showPopupWindow builds.
	 */
	private void setCalAcitivitiesList(String res) {
		aList.clear();
		try {
			JSONObject totalObject = new JSONObject(res);
			int result = totalObject.getInt("result");
			if (result == 0) {
				Message msg = new Message();
				msg.what = MSG_11;
				Bundle data = new Bundle();
				data.putString("result", "获取日历活动失败！");
				msg.setData(data);
				handler.sendMessage(msg);
				return;
			}
			JSONArray jsonArray = totalObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = jsonArray.getJSONObject(i);
				CalActivities ca = new CalActivities();
				ca.setId(jo.getInt("Id"));
				ca.setName(jo.getString("Name"));
				ca.setImageurl(jo.getString("Imageurl"));
				ca.setOrder(jo.getInt("Order"));
				ca.setLink(jo.getString("Link"));
				ca.setStart(jo.getString("Start"));
				ca.setEnd(jo.getString("End"));
				ca.setInfo(jo.getString("Info"));
				ca.setIsTop(jo.getInt("Istop"));
				aList.add(ca);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		DayEntity dayEntity;
		CalActivities activity;
		for (int i = 0; i < list.size(); i++) {
			dayEntity = list.get(i);
			String t_date = dayEntity.getYear() + "-"
					+ (dayEntity.getMonth() + 1) + "-" + dayEntity.getDay()
					+ " 00:00:00";
			for (int j = 0; j < aList.size(); j++) {
				activity = aList.get(j);
				if (activity.isTheDayAcitivty(t_date)) {
					dayEntity.setCalAcitivitiesIndex(j);
					if (dayEntity.isToday()) {
					}
					break;
				}
			}
		}
	}
	

	/**
	 * Shows a dialog listing every activity on the tapped cell, found by matching its date against
	 * aList. The dialog and its list are built on the first call and reused. Tapping an entry
	 * opens its link in InformationWebView when the link is longer than five characters. On
	 * dismiss today's cell gets its pale yellow colour back and other cells the day background.
	 */
	public void showPopupWindow(int x, int y, final int pos, final View anchorView,
			final int index) {
		if (popupWindow == null) {
			view = LayoutInflater.from(this).inflate(
					R.layout.calendar_activities_popwindow, null);
			popListView = (ListView) view.findViewById(R.id.activity_list);
			title = (TextView) view.findViewById(R.id.activity_day);
			popupWindow = new Dialog(this);
			popupWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
			popupWindow.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setContentView(view,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		
		DayEntity dayEntity = list.get(index);
		String date = dayEntity.getYear() + "年";
		date += (dayEntity.getMonth() + 1) + "月";
		date += dayEntity.getDay() + "日";
		String t_date = "" + dayEntity.getYear();
		t_date += "-" + (dayEntity.getMonth() + 1);
		t_date += "-" + dayEntity.getDay();
		t_date += " 00:00:00";

		bufferList.clear();
		for (int j = 0; j < aList.size(); j++) {
			CalActivities calActivities = aList.get(j);
			if (calActivities.isTheDayAcitivty(t_date)) {
				bufferList.add(calActivities);
			}

		}

		BufferActivityAdapter abAdapter = new BufferActivityAdapter(this,
				bufferList);
		popListView.setAdapter(abAdapter);
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				if (bufferList != null && bufferList.size() > index && index >= 0) {
					CalActivities ca = bufferList.get(index);
					String url = ca.getLink();
					if (url != null && url.length() > 5) {
						Intent intent = new Intent(ActivityCheckInNew.this,
								InformationWebView.class);
						Bundle bl = new Bundle();
						bl.putString("link", url);
						bl.putString("title", ca.getName());
						bl.putString("content", ca.getInfo());
						bl.putString("img", ca.getImageurl());
						intent.putExtras(bl);
						startActivity(intent);
					}
				}
			}
		});
		title.setText(date);
		anchorView.setBackgroundResource(R.drawable.check_in_activity_day_bg);
		popupWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				if (anchorView != null) {
					if (list.get(index).getYear() == calToday
							.get(Calendar.YEAR)
							&& list.get(index).getMonth() == calToday
									.get(Calendar.MONTH)
							&& list.get(index).getDay() == calToday
									.get(Calendar.DATE)) {
						anchorView.setBackgroundColor(Color.rgb(255, 240, 177));
					} else {
						anchorView
								.setBackgroundResource(R.drawable.check_in_activity_day_bg);
					}
				}
			}
		});
		popupWindow.show();
	}

	/**
	 * Parses the check-in reply on the worker thread. Code -1 posts MSG_10 and returns -1 so the
	 * caller stops; code 0 toasts the server message and returns 0. Otherwise it fills cList and
	 * tList, finds the bound area, stores phone, download link, streak and gift link, then marks
	 * checked-in cells and counts the month. A null or empty reply clears cList and returns 0.
	 */
	private int setCheckInList(String str) {
		cList.clear();
		if (str != null && str.length() != 0) {
			long current = System.currentTimeMillis();
			try {
				M3GLOG.logD(ActivityCheckInNew.class.getName(), str, "zsy");
				JSONObject json = new JSONObject(str);
				int code = json.getInt("code");
				if (code == -1) {
					Message msg = new Message();
					msg.what = MSG_10;
					Bundle data = new Bundle();
					data.putString("result", json.getString("msg"));
					handler.sendMessage(msg);
					return -1;
				} else if (code == 0) {
					Message msg = new Message();
					msg.what = MSG_11;
					Bundle data = new Bundle();
					data.putString("result", json.getString("msg"));
					msg.setData(data);
					handler.sendMessage(msg);
					return 0;
				}
				JSONArray checkInList = json.getJSONArray("checkinList");
				// A positive server time replaces the device clock when deciding which check-in is
				// today's.
				if (json.has("time")) {
					current = json.getLong("time");
					if (current <= 0) {
						current = System.currentTimeMillis();
					}
				}
				for (int i = 0; i < checkInList.length(); i++) {
					cList.add(checkInList.getString(i));
				}
				JSONArray areaList = json.getJSONArray("areaList");
				tList.clear();
				for (int i = 0; i < areaList.length(); i++) {
					JSONObject jo = areaList.getJSONObject(i);
					Town t = new Town();
					t.setId(jo.getString("aid"));
					t.setName(jo.getString("aname"));
					tList.add(t);
				}

				bandingTownId = json.getString("area");
				if (bandingTownId != null && bandingTownId.length() != 0) {
					for (int i = 0; i < tList.size(); i++) {
						if (bandingTownId.equals(String.valueOf(tList.get(i).getId()))) {
							bandingTownIndex = i;
							break;
						}
					}
				}

				phone = json.getString("phone");
				UserManager.user.setPhone(phone);
				downurl = json.getString("downurl");
				continueDay = json.getString("continue");
				giftUrl = json.getString("giftLinkUrl");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String sys_time = sf.format(current);
			for (int i = 0; i < cList.size(); i++) {
				for (int j = 0; j < list.size(); j++) {
					DayEntity dayEntity = list.get(j);
					// Each check-in date marks at most one cell; a date equal to the formatted
					// server time also records today's check-in in the bamboo-task preferences,
					// and the cell matching the device's today sets isTodayCheckIn.
					if (dayEntity.isTheSameDayy(cList.get(i))) {
						dayEntity.setCheckIn(true);
						M3GLOG.logD(ActivityCheckInNew.class.getName(),
								"cList.get(j) = " + cList.get(i), "zsy checkin");
						if (sys_time.equals(cList.get(i))) {
							M3GLOG.logD(ActivityCheckInNew.class.getName(),
									"sys_time = " + sys_time, "zsy checkin");
							M3GLOG.logD(ActivityCheckInNew.class.getName(),
									"Today has already signed in!!", "zsy checkin");
							UserInfoPreference.putLong(this, "bamboo_task",
									"bamboo_task_signin_time", current);
							UserInfoPreference.putBoolean(this, "bamboo_task",
									"bamboo_task_signin", true);
						}
						if (dayEntity.getYear() == calToday
								.get(Calendar.YEAR)
								&& dayEntity.getMonth() == calToday
										.get(Calendar.MONTH)
								&& dayEntity.getDay() == calToday
										.get(Calendar.DATE)) {
							isTodayCheckIn = true;
						}
						break;
					}
				}
			}

			// Counts checked-in cells of the shown month and the longest run of neighbouring ones.
			// Checked cells at positions 3, 4, 5 and 8 give a count of 4 and a run of 3, since
			// position 8 starts again at 1.
			checkInCount = 0;
			checkInContinueDay = 0;
			int l_checkInContinueDay = 0;
			if (list.get(0).isCheckIn()
					&& list.get(0).getMonth() == iMonthViewCurrentMonth) {
				checkInCount++;
				l_checkInContinueDay++;
				checkInContinueDay = l_checkInContinueDay;
			} else {
				l_checkInContinueDay = 0;
			}
			for (int i = 1; i < list.size(); i++) {
				if (list.get(i).isCheckIn()
						&& list.get(i).getMonth() == iMonthViewCurrentMonth) {
					checkInCount++;
					if (list.get(i - 1).isCheckIn()
							&& list.get(i - 1).getMonth() == iMonthViewCurrentMonth) {
						l_checkInContinueDay++;
					} else {
						l_checkInContinueDay = 1;
					}
					if (l_checkInContinueDay > checkInContinueDay) {
						checkInContinueDay = l_checkInContinueDay;
					}
				} else {
					l_checkInContinueDay = 0;
				}
			}
			// Only the first computation fills the label's count; later month loads leave it as it
			// is.
			if(localCheckInCount < 0)
			localCheckInCount = checkInCount;
		}
		return 0;
	}
	
	/**
	 * Same count as the end of setCheckInList, but it always overwrites localCheckInCount, so
	 * after a check-in the label shows the new total.
	 */
	private void countCheckinList(){
				checkInCount = 0;
				checkInContinueDay = 0;
				int l_checkInContinueDay = 0;
				if (list.get(0).isCheckIn()
						&& list.get(0).getMonth() == iMonthViewCurrentMonth) {
					checkInCount++;
					l_checkInContinueDay++;
					checkInContinueDay = l_checkInContinueDay;
				} else {
					l_checkInContinueDay = 0;
				}
				for (int i = 1; i < list.size(); i++) {
					if (list.get(i).isCheckIn()
							&& list.get(i).getMonth() == iMonthViewCurrentMonth) {
						checkInCount++;
						if (list.get(i - 1).isCheckIn()
								&& list.get(i - 1).getMonth() == iMonthViewCurrentMonth) {
							l_checkInContinueDay++;
						} else {
							l_checkInContinueDay = 1;
						}
						if (l_checkInContinueDay > checkInContinueDay) {
							checkInContinueDay = l_checkInContinueDay;
						}
					} else {
						l_checkInContinueDay = 0;
					}
				}
				localCheckInCount = checkInCount;
	}

	/**
	 * Requests the check-in data for the date range; the token is masked only in the log line, and
	 * the request itself carries it.
	 */
	private String getCheckInInfo(String st, String et, String id, String token) {
		String cinfo_url = "https://news.portal.example/index.php?c=mobile_interface&m=userlogin&op=get_qiandao_info";
		cinfo_url += "&s=" + st;
		cinfo_url += "&e=" + et;
		cinfo_url += "&id=" + id;
		cinfo_url += "&token=" + token;
		cinfo_url += NetResources.makeRequestParam(this);
		M3GLOG.logD(ActivityCheckInNew.class.getName(), "获取签到信息链接："
				+ cinfo_url.replace("&token=" + token, "&token=***"),
				"zsy");
		return getJSONfromUrl(cinfo_url);
	}

	private String startToCheckIn() {// 参与签到
		String url = "https://news.portal.example/index.php?c=mobile_interface&m=userlogin&op=qiandao";
		url += "&id=" + UserManager.loginUser.getUid();
		url += "&token=" + UserManager.loginUser.getToken();
		url += NetResources.makeRequestParam(this);
		return getJSONfromUrl(url);
	}

	/**
	 * Blocking GET that returns the body as a string, or null on any exception. The body goes into
	 * a 126 KiB buffer in chunks of at most 32 KiB, so longer replies are cut at that size, and it
	 * is decoded with the platform default charset. It has to run off the main thread.
	 */
	private String getJSONfromUrl(String url) {
		String result_string = null;
		int count;
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			URL url_temp = new URL(url);
			connection = (HttpURLConnection) url_temp
					.openConnection();
			connection.setConnectTimeout(15000);
			in = connection.getInputStream();
			byte[] buffer = new byte[126 * 1024];
			int i = 0;
			count = 0;
			while (i < buffer.length
					&& (count = in.read(buffer, i,
							Math.min(1024 * 32, buffer.length - i))) != -1) {
				i += count;
			}
			result_string = new String(buffer, 0, i);
			in.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result_string = null;
		} catch (Exception e) {
			e.printStackTrace();
			result_string = null;
		} finally {
			SystemUtils.closeRequest(in, connection);
		}
		return result_string;
	}

	/**
	 * Masks the middle of a phone number. Six or more characters keep three leading characters and
	 * the last four: "12345678901" becomes "123****8901". For shorter input the star count drops
	 * to zero and the kept tail overlaps the head, so "123" comes back unchanged.
	 */
	public static String makeCover(String phone) {
		int binCarLen = 1;
		int endLen = 1;
		if (phone.length() < 4) {
			binCarLen = 1;
			endLen = 1;
		} else if (phone.length() < 6) {
			binCarLen = 2;
			endLen = 2;
		} else {
			binCarLen = 3;
			endLen = 3;
		}
		String sPhone = phone.substring(0, binCarLen);
		for (int i = 0; i < phone.length() - binCarLen - endLen - 1; i++) {
			sPhone += "*";
		}
		sPhone += phone.substring(phone.length() - binCarLen - 1, phone
				.length());
		return sPhone;
	}

	/**
	 * Clears the saved login flag, opens the login screen with from set to "checkin" and closes
	 * this one.
	 */
	private void relogin() {
		UserInfoPreference.setIsLogin(this, false);
		Intent intent = new Intent(this, LoginWebService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bd = new Bundle();
		bd.putString("from", "checkin");
		intent.putExtras(bd);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	/**
	 * Sets the gift icon wobbling between -3 and +3 degrees about the centre of its layout size,
	 * reversing every 50 ms without end. A tap records action S002 and opens giftUrl, which
	 * setCheckInList fills; until then a tap does nothing.
	 */
	private void setGiftButton() {
		giftIV = (ImageView) findViewById(R.id.check_in_pop_gift);
		RotateAnimation anim = new RotateAnimation(-3, 3, giftIV
				.getLayoutParams().width / 2, giftIV.getLayoutParams().height / 2);
		anim.setDuration(50);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		giftIV.startAnimation(anim);
		giftIV.startAnimation(anim);
		giftIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (giftUrl == null || giftUrl.length() == 0) {
					return;
				}
				M3GUserAction.getInstance().saveOneOption(ActivityCheckInNew.this, "S002");

				Intent intent = new Intent(ActivityCheckInNew.this,
						InformationWebView.class);
				Bundle bl = new Bundle();
				bl.putString("link", giftUrl);
				bl.putString("title",
						"口袋梦三国签到有好礼,快来签到吧~~！");
				bl.putString(
						"type",
						getString(R.string.announcement));
				intent.putExtras(bl);
				startActivity(intent);
			}
		});
	}

	/**
	 * Marks the screen closed so MSG_1 opens no picker, unregisters the handler and dismisses the
	 * dialogs still on screen.
	 */
	@Override
	protected void onDestroy() {
		isClose = true;
		M3GLOG.logD(getClass().getName(), "onDestroy",
				"cjj");
		ManageHandler.removeHandler(ActivityCheckInNew.class.getName());
		waitingDlg.dismiss();
		if (selTown != null) {
			selTown.dismiss();
			M3GLOG.logD(getClass().getName(),
					"onDestroy_selTown.dismiss()", "cjj");
		}
		super.onDestroy();
	}

	/**
	 * Saved gift-icon position, 50 on each axis by default; saveX and saveY write the same keys.
	 */
	private int getX() {
		return this.getSharedPreferences("user_info", MODE_PRIVATE)
				.getInt("calendar_gift_x", 50);
	}

	private int getY() {
		return this.getSharedPreferences("user_info", MODE_PRIVATE)
				.getInt("calendar_gift_y", 50);
	}

	private void saveX(int x) {
		SharedPreferences.Editor editor = this
				.getSharedPreferences("user_info", MODE_PRIVATE).edit();
		editor.putInt("calendar_gift_x", x);
		editor.commit();
	}

	private void saveY(int y) {
		SharedPreferences.Editor editor = this
				.getSharedPreferences("user_info", MODE_PRIVATE).edit();
		editor.putInt("calendar_gift_y", y);
		editor.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Opens the reminder dialog at the saved time. Setting a time schedules a repeating daily
	 * broadcast to AlarmReceiver and saves the time with the flag on; switching it off cancels
	 * that broadcast and saves the flag off.
	 */
	private void showClockSettingDialog() {
		readClock();
		csDialog = new ClockSettingDialog(this, hour, minute);
		csDialog.show();
		csDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});

		csDialog.setOnDateDialogListener(new ClockSettingDialog.DateDialogListener() {
			@Override
			public void getDate() {
				hour = csDialog.getSettingHour();
				minute = csDialog.getSettingMinute();
				// A minute of 60 or more from the dialog is stored as 0.
				if (minute >= 60) {
					minute = 0;
				}
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				Intent intent = new Intent(ActivityCheckInNew.this,
						AlarmReceiver.class);
				PendingIntent pIntent = PendingIntent.getBroadcast(
						ActivityCheckInNew.this, 0, intent, 0);

				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				// A time already past today starts tomorrow: picking 08:30 at 20:00 sets the first
				// alarm 24 hours after today's 08:30, then one every 86,400,000 ms.
				if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
					am.setRepeating(AlarmManager.RTC_WAKEUP, calendar
							.getTimeInMillis()
							+ 24 * 60 * 60 * 1000L,
							24 * 60 * 60 * 1000L, pIntent);
				} else {
					am.setRepeating(AlarmManager.RTC_WAKEUP, calendar
							.getTimeInMillis(), 24 * 60 * 60 * 1000L, pIntent);
				}
				setClockTxt();
				saveClock(1);
			}

			@Override
			public void shutdown() {
				Intent intent = new Intent(ActivityCheckInNew.this,
						AlarmReceiver.class);
				// Built from the same intent and request code 0 as when scheduling, so cancel
				// matches and removes that alarm.
				PendingIntent sender = PendingIntent.getBroadcast(
						ActivityCheckInNew.this, 0, intent, 0);
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				am.cancel(sender);
				clockTime.setText("设置闹钟提醒");
				saveClock(0);
			}
		});
	}

	/**
	 * Writes hour, minute and the on/off flag (1 on, 0 off) to the user_info preferences.
	 */
	private void saveClock(int notify) {
		SharedPreferences.Editor editor = this
				.getSharedPreferences("user_info", MODE_PRIVATE).edit();
		editor.putInt("check_in_clock_hour", hour);
		editor.putInt("check_in_notify", notify);
		editor.putInt("check_in_clock_minute", minute);
		editor.commit();
	}

	/**
	 * Reads the saved reminder time, 12:00 when none is stored.
	 */
	private void readClock() {
		hour = this.getSharedPreferences("user_info", MODE_PRIVATE)
				.getInt("check_in_clock_hour", 12);
		minute = this.getSharedPreferences("user_info", MODE_PRIVATE)
				.getInt("check_in_clock_minute", 0);
	}

	/**
	 * Returns the saved reminder flag, 0 when none is stored.
	 */
	private int isClock() {
		return this.getSharedPreferences("user_info", MODE_PRIVATE)
				.getInt("check_in_notify", 0);
	}

	/**
	 * Writes the time with two-digit fields: 7 and 5 become "07:05".
	 */
	private void setClockTxt() {
		String str = "签到提醒  ";
		if (hour > 9) {
			str += hour;
		} else {
			str += ("0" + hour);
		}
		str += ":";
		if (minute > 9) {
			str += minute;
		} else {
			str += ("0" + minute);
		}
		clockTime.setText(str);
	}

	/**
	 * Fades in a greeting that includes the user's nickname.
	 */
	private void showWelcomeText() {
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.enteralpha);
		showWelcomeTx.setVisibility(View.VISIBLE);
		showWelcomeTx.setText("亲爱的" + UserManager.user.getNick() + "\n"
				+ "欢迎您回来！");
		showWelcomeTx.startAnimation(hyperspaceJumpAnimation);
	}

	/**
	 * Hides the greeting and plays the exit fade on it.
	 */
	private void hideWelcomeText() {
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.exitalpha);
		showWelcomeTx.setVisibility(View.GONE);
		showWelcomeTx.startAnimation(hyperspaceJumpAnimation);
	}

	private Dialog CheckInSuccessDl;
	
	private AnimationDrawable rocketAnimation;

	/**
	 * Shows the success dialog with the frame animation taken from its image's background and a
	 * button to the bamboo-digging screen, then fetches the activity news list into ielist through
	 * infoLoadDataCallBack. Dismissing stops the animation and drops both references.
	 */
	private void showCheckInSuccess() {
		CheckInSuccessDl = new Dialog(this, R.style.check_in_success_dialog);
		CheckInSuccessDl.requestWindowFeature(Window.FEATURE_NO_TITLE);

		factory = LayoutInflater.from(this);
		view = factory.inflate(R.layout.check_in_success_dialog, null);

		LinearLayout digBambooBtn = (LinearLayout) view
				.findViewById(R.id.goto_dig_bamboo);
		digBambooBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				M3GUserAction.getInstance().saveOneOption(ActivityCheckInNew.this, "S115");
				Intent intent = new Intent(ActivityCheckInNew.this,
						ActivityDigBamboo.class);
				// Opened from the bamboo screen, that screen is brought back to the front and this
				// one finishes.
				if (mFrom != null && mFrom.equals("digbamboo")) {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
							| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}
				startActivity(intent);
				CheckInSuccessDl.cancel();
				if (mFrom != null && mFrom.equals("digbamboo")) {
					ActivityCheckInNew.this.finish();
				}
			}
		});

		cImageV = (ImageView) view.findViewById(R.id.check_in_success_iv);

		CheckInSuccessDl.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(rocketAnimation != null){
					rocketAnimation.stop();
				}
				cImageV = null;
				rocketAnimation = null;
			}
		});
		
		rocketAnimation = (AnimationDrawable) this.cImageV.getBackground(); 
		rocketAnimation.start();  

		CheckInSuccessDl.getWindow().setContentView(view);
		CheckInSuccessDl.show();
		new GetJSONDataTask();
		GetJSONDataTask task = new GetJSONDataTask();
		task.setRequestUrl("https://news.portal.example/index.php?c=news&m=get_news_active_lists&os=and&type=huodong");
		task.setTaskCallBack(infoLoadDataCallBack);
		task.start();
	}
	
	/**
	 * Activity news entries loaded after a check-in; MSG_18 keeps the first four.
	 */
	private List<InfoEntity> ielist = new ArrayList<InfoEntity>();
	private TaskCallBack infoLoadDataCallBack = new TaskCallBack() {
		@Override
		public void callBackResult(String returnJson) {
			praseInfoJson(returnJson,ielist);
			Message msg = new Message();
			msg.what = MSG_18;
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * Appends one InfoEntity per item of the reply's "list" array to the given list without
	 * clearing it first; any exception stops parsing and keeps the items read so far.
	 */
	private void praseInfoJson(String returnJson,List<InfoEntity>ielist) {
		if (returnJson != null && returnJson.length() != 0) {
			try {
				JSONObject tempJson = new JSONObject(returnJson);
				JSONArray infoJsonArray = tempJson.getJSONArray("list");
				for (int i = 0; i < infoJsonArray.length(); i++) {
					JSONObject type = (JSONObject) infoJsonArray.get(i);
					InfoEntity ie = new InfoEntity();
					ie.setId(type.getString("id"));
					ie.setTitle(type.getString("title"));
					ie.setType(type.getString("type"));
					ie.setContext(type.getString("context"));
					ie.setImageUrl2(type.getString("imageurl2"));
					ie.setVote(type.getInt("vote"));
					ie.setLink(type.getString("link"));
					ie.setTime(type.getString("time"));
					ielist.add(ie);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
