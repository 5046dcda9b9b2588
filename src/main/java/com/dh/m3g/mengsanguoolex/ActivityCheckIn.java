/*
 * Shows a six-week calendar of the user's daily check-ins and lets them check in for today. When
 * no game area or phone number is bound, it walks them through binding one first. Every server
 * call runs on a short-lived worker thread through httpGet and hands its text to CheckInHandler.
 * The handler's numbered steps run on the main thread: they parse the answer, update the shared
 * fields and views, and start the next step. The grid's 42 cells start at calendarCurrentDisplay,
 * while month and year hold the month shown, and previousMonth and nextMonth move both before
 * reloading. The shared waiting dialog is shown before each worker starts and dismissed by the
 * step that receives its answer.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.calendar.CalendarActivitiesData;
import com.dh.m3g.calendar.CalendarActivitiesEntity;
import com.dh.m3g.calendar.CalendarWeekdayView;
import com.dh.m3g.calendar.CalendarWeekdays;
import com.dh.m3g.calendar.GridCalendarAdapter;
import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.sdk.ImageLoader;
import com.dh.m3g.sdk.M3GGridView;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.tjl.util.PhoneUtil;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.mengsanguoolex.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCheckIn extends Activity {

	/**
	 * The day grid, seven cells per row, built from lstCalendarEntity; it gets a new
	 * GridCalendarAdapter after each rebuild, load or check-in.
	 */
	M3GGridView gridCalendar;

	private Button btnPreMonth;

	private Button btnNextMonth;

	private TextView txtDate;

	private TextView txtCheckinAll;

	private TextView txtCheckinConti;

	private RelativeLayout rlPhone;

	private Button btnCheckin;

	private TextView txtPhone;

	private TextView txtUsername;

	private ImageView txtUseravatar;

	private TextView txtMainarea;

	private LinearLayout llTitle;

	/**
	 * The first phone form; showBindPhoneDialog creates it anew each time, and step 4 or its close
	 * image dismisses it.
	 */
	Dialog bindPhoneDialog;

	LayoutInflater inflater;

	/**
	 * Built by sendBindArea on the main thread and read by RegToBandAreaTask on a worker, so it
	 * must be set before step 2 is sent.
	 */
	String requestUrl;

	/**
	 * Shared by every dialog builder and the popup; each one overwrites it, so it holds only the
	 * view inflated most recently.
	 */
	View contentView;

	Dialog confirmDialog;

	/**
	 * The number typed in the confirmation form; step 6 requires it to equal pendingPhone,
	 * RetryTask sends it and step 7 stores it as boundPhone.
	 */
	String confirmPhone;

	Dialog tdialog;

	/**
	 * The number typed in the first phone form, kept until the confirmation form is checked
	 * against it.
	 */
	String pendingPhone;

	/**
	 * From the load's "phone" field or a successful bind; null or empty makes a check-in tap ask
	 * for a phone first.
	 */
	String boundPhone;

	/**
	 * From the load's "area" field or a successful bind; when it is empty after a load and areas
	 * exist, the area list opens.
	 */
	String boundAreaId;

	/**
	 * Consecutive-days text from the server's "continue" field, set by a load or a check-in;
	 * updateStats shows "0" while it is null.
	 */
	private String qiandaoDays;

	private String downloadUrl;

	ImageLoader m3gImageLoader;

	/**
	 * The 42 CalendarActivitiesEntity cells, index 0 being the grid's first day; refreshCalendar
	 * rebuilds it and later loads only flag its cells.
	 */
	List lstCalendarEntity = new ArrayList();

	/**
	 * Activities parsed by parseActivities; a cell's activity index points into this list.
	 */
	List lstCalendarActivities = new ArrayList();

	/**
	 * Checked-in day strings from the load's "checkinList", matched to cells with isSameDay.
	 */
	private List lstCalendarCheckin = new ArrayList();

	/**
	 * AreaItem list. parseCalendarData only appends to it, so step 1 clears it before each parse;
	 * the area dialog's adapter is built over this same list.
	 */
	List lstAreaItem = new ArrayList();

	/**
	 * Position in lstAreaItem of the bound area, -1 when none; updateStats shows a name only for a
	 * position inside the list.
	 */
	int aindex = -1;

	/**
	 * Checked days within the shown month, recounted after each load or check-in.
	 */
	private int currMonth_checkin = 0;

	/**
	 * Longest run of consecutive checked days within the shown month.
	 */
	private int checkMaxCount = 0;

	private int screenWidth = 0;

	/**
	 * Width of a weekday header cell, set in onCreate before initViews uses it.
	 */
	private int itemWidth = 0;

	/**
	 * The shown month, 0-based like Calendar.MONTH; cells are marked and counted as current-month
	 * by comparing with it.
	 */
	int month = 0;

	private int year = 0;

	/**
	 * Activity index of the last current-month cell that has an activity, set by parseActivities
	 * and reset to -1 on each month change.
	 */
	private int index = -1;

	/**
	 * Weekday that opens each grid row; moveToMonthStart shifts the start only for SUNDAY or
	 * MONDAY.
	 */
	int calendarFirstDay = Calendar.SUNDAY;

	/**
	 * Becomes true once today's cell is checked, by a load or a check-in; it puts the button into
	 * its non-clickable done state.
	 */
	private boolean todayQiandao = false;

	private Bundle bdExtra;

	/**
	 * After moveToMonthStart this is the grid's first cell at 00:00:00, which may fall in the
	 * previous month, so read month and year for the month shown.
	 */
	public Calendar calendarCurrentDisplay = Calendar.getInstance();

	Calendar calendarToday = Calendar.getInstance();

	/**
	 * Six rows of seven; a 31-day month starting in the last column needs 6 + 31 = 37 cells, so
	 * six rows are enough for any month.
	 */
	int maxCalendardays = 42;

	Runnable regToBandAreaTask = new RegToBandAreaTask(this);

	Runnable checkinTask = new CheckinTask(this);

	/**
	 * Written by TownItemClickListener with an area position and by GridItemClickListener with a
	 * grid position; step 3 reads it as the position of the area just bound.
	 */
	int selectedPosition = -1;

	Runnable retryTask = new RetryTask(this);

	private Runnable bgLoadData = new LoadDataTask(this);

	/**
	 * Runs on the main looper, so workers can send to it and every step it runs may touch views.
	 */
	Handler messageHandler = new CheckInHandler(this);

	Dialog dialog = null;

	Runnable reloadTask = new ReloadTask(this);

	/**
	 * Queries the month's check-in info for the first and last grid day, account id and token,
	 * appending them as given. The fetch is synchronous, so call it from a worker; it returns null
	 * when the request fails.
	 */
	final String requestCheckInInfo(String start, String end, String id, String token) {
		String url = "http://checkin.example/index.php?c=mobile_interface&m=userlogin&op=get_qiandao_info";
		url = (new StringBuilder(String.valueOf(url))).append("&s=").append(start)
				.toString();
		url = (new StringBuilder(String.valueOf(url))).append("&e=").append(end)
				.toString();
		url = (new StringBuilder(String.valueOf(url))).append("&id=").append(id)
				.toString();
		url = (new StringBuilder(String.valueOf(url))).append("&token=").append(token)
				.toString();
		return httpGet(url);
	}

	private void initViews() {
		// The return control closes the page through CloseClickListener.
		View returnView = findViewById(R.id.checkin_return);
		returnView.setOnClickListener(new CloseClickListener(this));

		txtCheckinAll = (TextView) findViewById(R.id.checkin_day_all);
		txtMainarea = (TextView) findViewById(R.id.checkin_page_main_area);
		txtCheckinConti = (TextView) findViewById(R.id.checkin_day_continue);
		rlPhone = (RelativeLayout) findViewById(R.id.checkin_page_phone_rl);
		txtUseravatar = (ImageView) findViewById(R.id.checkin_main_page_user_avatar);
		txtPhone = (TextView) findViewById(R.id.checkin_page_phone_btn);
		btnCheckin = (Button) findViewById(R.id.checkin_check_in_btn);
		txtUsername = (TextView) findViewById(R.id.checkin_page_main_name);
		btnPreMonth = (Button) findViewById(R.id.checkin_btn_pre_month);
		btnNextMonth = (Button) findViewById(R.id.checkin_btn_next_month);
		txtDate = (TextView) findViewById(R.id.Top_Date);
		// Fake bold on the month title's paint.
		TextPaint tp = txtDate.getPaint();
		tp.setFakeBoldText(true);
		llTitle = (LinearLayout) findViewById(R.id.checkin_calendar_hear_title_ll);
		gridCalendar = (M3GGridView) findViewById(R.id.calendar_view);

		// Only the name is guarded against a missing userInfo here.
		if (AccountHolder.userInfo != null)
			txtUsername.setText(AccountHolder.userInfo.getName());

		// When onCreate reaches here todayQiandao still holds its initial false; updateStats sets
		// the button again once a load reports today's state.
		if (!todayQiandao) {
			btnCheckin.setClickable(true);
			btnCheckin.setOnClickListener(new CheckInButtonListener(this));
		} else {
			btnCheckin.setText("签到成功");
			btnCheckin.setBackgroundResource(R.drawable.checkin_btn_signin_successfully);
			btnCheckin.setTextColor(Color.rgb(228, 64, 73));
			btnCheckin.setClickable(false);
		}

		btnPreMonth.setOnClickListener(new PrevMonthListener(this));
		btnNextMonth.setOnClickListener(new NextMonthListener(this));

		// The touch listener only records the point and returns false, so item clicks still reach
		// GridItemClickListener.
		gridCalendar.setOnTouchListener(new GridTouchListener(this));
		gridCalendar.setOnItemClickListener(new GridItemClickListener(this));

		m3gImageLoader.display(AccountHolder.userInfo.getAvatarUrl(), txtUseravatar);

		// Weekday headers use itemWidth, which onCreate sets before calling this method.
		addWeekHeader(llTitle);

		// initDates must come before refreshCalendar, which builds cells from
		// calendarCurrentDisplay, month and year.
		initDates();
		refreshCalendar();
		updateStats();

		// The waiting dialog exists before the load thread starts because step 1 dismisses it when
		// the answer arrives.
		loader = new M3GWaitingProgressDialog(this);
		loader.show(false, false);
		Thread oThread = new Thread(bgLoadData);
		oThread.start();
	}

	/**
	 * Adds seven weekday cells in grid order from calendarFirstDay, each itemWidth wide and half
	 * as tall; for example, itemWidth 155 gives cells 155 by 77 after integer division.
	 */
	private void addWeekHeader(LinearLayout layout) {
		for (int i = 0; i < 7; i++) {
			CalendarWeekdayView entity = new CalendarWeekdayView(this, itemWidth,
					itemWidth / 2);
			entity.setData(CalendarWeekdays.getWeekdayData(i, calendarFirstDay));
			layout.addView(entity);
		}
	}

	/**
	 * Rejects null, empty or space-containing text, then text PhoneUtil does not accept, each with
	 * a toast. A valid number goes into pendingPhone, and step 4 swaps the first form for the
	 * confirmation form.
	 */
	void submitPhone(String text) {

		if (text == null || text.length() == 0 || text.indexOf(' ') != -1) {
			Toast.makeText(ActivityCheckIn.this, "输入不能为空或带空格！", Toast.LENGTH_SHORT)
					.show();
		} else if (!PhoneUtil.isPhoneNumber(text)) {
			Toast.makeText(ActivityCheckIn.this, "输入不是有效的手机号码！", Toast.LENGTH_SHORT)
					.show();
		} else {
			pendingPhone = text;
			Message msg = new Message();
			msg.what = 4;
			messageHandler.sendMessage(msg);
		}
	}

	/**
	 * Asks the user to confirm binding the named area, warning that it cannot be undone; the
	 * positive button's listener receives the area id.
	 */
	final void showBindAreaDialog(String id, String aname) {
		new AlertDialog.Builder(ActivityCheckIn.this)
				.setTitle("提示")
				.setMessage(
						"您选择绑定" + aname
								+ "大区，绑定大区后，不支持解绑，是否确认绑定？")
				.setPositiveButton("确定", new BindAreaConfirmListener(this, id))
				.setNegativeButton("取消", new BindAreaCancelListener(this))
				.show();
	}

	/**
	 * Copies the fields into the views: this month's count, the bound area's name, the
	 * consecutive-days text and the button state. Call it after any of them change.
	 */
	final void updateStats() {
		txtCheckinAll.setText("本月累计签到" + currMonth_checkin + "天");

		if (aindex >= 0 && aindex < lstAreaItem.size()) {
			AreaItem areaItem = (AreaItem) lstAreaItem.get(aindex);
			txtMainarea.setText(areaItem.getName());
		}

		if (qiandaoDays == null)
			txtCheckinConti.setText("0");
		else
			txtCheckinConti.setText("" + qiandaoDays);

		// While today is unchecked the button is made clickable again with a fresh listener; once
		// it is checked, the button shows the done text, colour and background.
		if (!todayQiandao) {
			btnCheckin.setClickable(true);
			btnCheckin.setOnClickListener(new StatsCheckInListener(this));
		} else {
			btnCheckin.setText("签到成功");
			btnCheckin.setClickable(false);
			btnCheckin.setTextColor(Color.rgb(228, 64, 73));
			btnCheckin.setBackgroundResource(R.drawable.checkin_btn_signin_successfully);
		}

	}

	/**
	 * Applies the same checks as submitPhone; a valid number goes into confirmPhone, and step 6
	 * compares it with pendingPhone before binding.
	 */
	final void submitConfirmPhone(String id) {

		if (id == null || id.length() == 0 || id.indexOf(' ') != -1) {
			Toast.makeText(ActivityCheckIn.this, "输入不能为空或带空格！", Toast.LENGTH_SHORT)
					.show();
		} else if (!PhoneUtil.isPhoneNumber(id)) {
			Toast.makeText(ActivityCheckIn.this, "输入不是有效的手机号码！", Toast.LENGTH_SHORT)
					.show();
		} else {
			confirmPhone = id;
			Message msg = new Message();
			msg.what = 6;
			messageHandler.sendMessage(msg);
		}

	}

	/**
	 * Without a bound phone the user is first asked to bind one; otherwise step 8 starts the
	 * check-in request.
	 */
	final void onCheckInClick() {
		if (boundPhone == null || boundPhone.length() == 0) {
			new AlertDialog.Builder(ActivityCheckIn.this)
					.setTitle("提示！")
					.setMessage("您未绑定手机号，先绑定手机号后签到，是否确定绑定？")
					.setPositiveButton("确定", new ConfirmBindPhoneListener(this))
					.setNegativeButton("取消", new CancelBindPhoneListener(this))
					.show();
			return;
		} else {
			Message msg = new Message();
			msg.what = 8;
			messageHandler.sendMessage(msg);
			return;
		}

	}

	/**
	 * Builds the area-binding query into requestUrl from the account id, token and area id, then
	 * sends step 2, which runs RegToBandAreaTask on a worker. AccountHolder.CurrentAccount must be
	 * set.
	 */
	final void sendBindArea(String id) {
		StringBuilder sb = new StringBuilder("http://checkin.example/index.php");
		requestUrl = sb.toString();
		sb = new StringBuilder(requestUrl);
		sb.append("?c=mobile_interface&m=userlogin&op=bind_area");
		requestUrl = sb.toString();
		sb = new StringBuilder(requestUrl);
		sb.append("&id=").append(AccountHolder.CurrentAccount.getId());
		requestUrl = sb.toString();
		sb = new StringBuilder(requestUrl);
		sb.append("&token=").append(AccountHolder.CurrentAccount.getToken());
		requestUrl = sb.toString();
		sb = new StringBuilder(requestUrl);
		sb.append("&areaid=").append(id);
		requestUrl = sb.toString();
		Message msg = new Message();
		msg.what = 2;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Opens the first phone form; SubmitPhoneListener reads the field when clicked, and the form
	 * can be cancelled with the back key.
	 */
	final void showBindPhoneDialog() {
		bindPhoneDialog = new Dialog(this);

		// use a custom layout file
		bindPhoneDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = LayoutInflater.from(this);
		contentView = inflater.inflate(R.layout.banding_phone_dialog,
				null);

		// set the custom dialog components - text, image and button
		ImageView image = (ImageView) contentView
				.findViewById(R.id.banding_phone_close);
		image.setOnClickListener(new CloseBindDialogListener(this));

		EditText phonetext = (EditText) contentView
				.findViewById(R.id.banding_phone_edit_phone);

		Button dialogComfirm = (Button) contentView
				.findViewById(R.id.banding_phone_comfirm);
		dialogComfirm.setOnClickListener(new SubmitPhoneListener(this,
				phonetext));

		bindPhoneDialog.setCancelable(true);
		bindPhoneDialog.getWindow().setContentView(contentView);
		bindPhoneDialog.show();

	}

	/**
	 * Judges an area-binding answer. Null or empty text fails with a connection toast, and a
	 * "code" of 0 fails and shows the server's "msg". Any other code succeeds, while unparsable
	 * JSON or a missing "code" fails with a data toast; for example {"code":1} gives true.
	 */
	final boolean parseResultCode(String data) {
		boolean isSuccess = false;
		if (data != null && data.length() != 0) {
			JSONObject json;
			try {
				json = new JSONObject(data);
				int code = json.getInt("code");
				if (code == 0) {
					isSuccess = false;
					Toast.makeText(ActivityCheckIn.this,
							json.getString("msg"), Toast.LENGTH_SHORT).show();
				} else
					isSuccess = true;
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ActivityCheckIn.this, "数据异常！", Toast.LENGTH_SHORT).show();
			}

		} else {
			isSuccess = false;
			Toast.makeText(ActivityCheckIn.this, "绑定大区失败，请检查是否联网！", Toast.LENGTH_SHORT)
					.show();
		}
		return isSuccess;
	}

	/**
	 * Opens the confirmation form; it is not cancelable, so only its close image or a successful
	 * bind (step 7) dismisses it.
	 */
	final void showBindPhoneConfirmDialog() {

		confirmDialog = new Dialog(this);

		// use a custom layout file
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = LayoutInflater.from(this);
		contentView = inflater.inflate(
				R.layout.banding_phone_comfirm_dialog, null);

		// set the custom dialog components - text, image and button
		ImageView image = (ImageView) contentView
				.findViewById(R.id.banding_phone_comfirm_close);
		image.setOnClickListener(new CloseConfirmDialogListener(this));

		EditText editView = (EditText) contentView
				.findViewById(R.id.banding_phone_comfirm_edit_phone);

		Button dialogConfirm = (Button) contentView
				.findViewById(R.id.banding_phone_comfirm_comfirm);
		dialogConfirm.setOnClickListener(new SubmitConfirmPhoneListener(this,
				editView));

		confirmDialog.setCancelable(false);
		confirmDialog.getWindow().setContentView(contentView);
		confirmDialog.show();

	}

	/**
	 * Follows the same rules as parseResultCode; only the toast for empty text differs.
	 */
	final boolean parseNetResult(String result) {
		boolean isSuccess = false;
		if (result != null && result.length() != 0) {
			JSONObject json;
			try {
				json = new JSONObject(result);
				int code = json.getInt("code");
				if (code == 0) {
					isSuccess = false;
					Toast.makeText(ActivityCheckIn.this,
							json.getString("msg"), Toast.LENGTH_SHORT).show();
				} else
					isSuccess = true;
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ActivityCheckIn.this, "数据异常！", Toast.LENGTH_SHORT).show();
			}
		} else {
			isSuccess = false;
			Toast.makeText(ActivityCheckIn.this, "联网失败！", Toast.LENGTH_SHORT).show();
		}
		return isSuccess;
	}

	/**
	 * Opens the area list over lstAreaItem. Picking an area goes through TownItemClickListener,
	 * and the close image dismisses the list without binding.
	 */
	final void showTownDialog() {

		tdialog = new Dialog(this);

		// use a custom layout file
		tdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = LayoutInflater.from(this);
		contentView = inflater.inflate(R.layout.select_town_dialog, null);

		// set the custom dialog components - text, image and button
		ImageView image = (ImageView) contentView
				.findViewById(R.id.town_dialog_close);
		image.setOnClickListener(new CloseTownDialogListener(this));
		ListView lstArea = (ListView) contentView
				.findViewById(R.id.town_dialog_list);

		ListAdapter adapter = new TownListAdapter(this, lstAreaItem);
		lstArea.setAdapter(adapter);

		lstArea.setOnItemClickListener(new TownItemClickListener(this));

		// The back key does not cancel this dialog; TownCancelListener closes the page only when
		// the dialog is cancelled, and the close image dismisses rather than cancels.
		tdialog.setCancelable(false);
		tdialog.setOnCancelListener(new TownCancelListener(this));
		tdialog.getWindow().setContentView(contentView);
		tdialog.show();

	}

	/**
	 * Follows the same rules as parseResultCode for the phone-binding answer that step 7 handles.
	 */
	final boolean parseBindPhoneResult(String retstring) {
		boolean isSuccess = false;
		if (retstring != null && retstring.length() != 0) {
			JSONObject json;
			try {
				json = new JSONObject(retstring);
				int code = json.getInt("code");
				if (code == 0) {
					isSuccess = false;
					Toast.makeText(ActivityCheckIn.this,
							json.getString("msg"), Toast.LENGTH_SHORT).show();
				} else
					isSuccess = true;
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ActivityCheckIn.this, "数据异常！", Toast.LENGTH_SHORT).show();
			}

		} else {
			isSuccess = false;
			Toast.makeText(ActivityCheckIn.this, "绑定手机号码失败！", Toast.LENGTH_SHORT).show();
		}
		return isSuccess;
	}

	/**
	 * On a non-zero "code" it stores "continue" in qiandaoDays and returns the "date" text. It
	 * returns null when the text is empty, the code is 0 or parsing fails; if "continue" parses
	 * but "date" is missing, qiandaoDays is already updated.
	 */
	final String parseCheckInResult(String jsonData) {
		String dateStr = null;
		if (jsonData != null && jsonData.length() != 0) {
			JSONObject json;
			try {
				json = new JSONObject(jsonData);
				int code = json.getInt("code");
				if (code == 0) {
					Toast.makeText(ActivityCheckIn.this,
							json.getString("msg"), Toast.LENGTH_SHORT).show();
				} else {
					qiandaoDays = json.getString("continue");
					dateStr = json.getString("date");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ActivityCheckIn.this, "数据格式有误！", Toast.LENGTH_SHORT)
						.show();
			}
		} else
			Toast.makeText(ActivityCheckIn.this, "签到失败,请检查网络连接！", Toast.LENGTH_SHORT).show();
		return dateStr;
	}

	private void refreshCalendar() {
		// A copy walks the 42 days so calendarCurrentDisplay stays at the grid start.
		Calendar calender = Calendar.getInstance();
		calender.setTimeInMillis(calendarCurrentDisplay.getTimeInMillis());
		calender.setFirstDayOfWeek(calendarFirstDay);

		lstCalendarEntity.clear();
		for (int i = 0; i < maxCalendardays; i++) {
			CalendarActivitiesEntity entity = new CalendarActivitiesEntity();

			int recal_year = calender.get(Calendar.YEAR);
			entity.setYear(recal_year);

			int cal_month = calender.get(Calendar.MONTH);
			entity.setMonth(cal_month);

			int cal_day = calender.get(Calendar.DAY_OF_MONTH);
			entity.setDay(cal_day);

			// A cell is today only when year, month and day all match calendarToday.
			if (recal_year == calendarToday.get(Calendar.YEAR)
					&& cal_month == calendarToday.get(Calendar.MONTH)
					&& cal_day == calendarToday.get(Calendar.DAY_OF_MONTH)) {
				entity.setToday(true);
			}
			// Compared with the month and year fields, not calendarCurrentDisplay, because the
			// grid start may lie in the previous month.
			if (year == recal_year && month == cal_month)
				entity.setCurrentMonth(true);
			// Weekend cells follow the real weekday, whatever calendarFirstDay is.
			if (calender.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || calender.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
				entity.setWeekend(true);

			lstCalendarEntity.add(entity);

			calender.add(Calendar.DAY_OF_MONTH, 1);
		}

		// A new adapter with seven columns replaces the old one, so cell flags from a previous
		// month are dropped.
		GridCalendarAdapter adapter = new GridCalendarAdapter(this,
				lstCalendarEntity, 7);
		gridCalendar.setAdapter(adapter);
	}

	/**
	 * month and year are read before moveToMonthStart, which may move calendarCurrentDisplay back
	 * into the previous month; a month starting on a Wednesday moves back three days.
	 */
	private void initDates() {
		calendarToday.setTimeInMillis(System.currentTimeMillis());
		calendarToday.setFirstDayOfWeek(calendarFirstDay);

		calendarCurrentDisplay.setTimeInMillis(System.currentTimeMillis());
		calendarCurrentDisplay.setFirstDayOfWeek(calendarFirstDay);

		month = calendarCurrentDisplay.get(Calendar.MONTH);
		year = calendarCurrentDisplay.get(Calendar.YEAR);
		moveToMonthStart();
	}

	/**
	 * Marks the first cell matching the server's date, rebuilds the adapter, recounts the month
	 * and refreshes the stats. A date outside the 42 cells marks nothing, but the counts are still
	 * redone.
	 */
	final void onCheckInSuccess(String date) {
		todayQiandao = true;
		btnCheckin.setText("签到成功");
		txtCheckinConti.setText("连续签到" + qiandaoDays + "天");
		btnCheckin.setClickable(false);
		for (int i = 0; i < lstCalendarEntity.size(); i++) {
			if (((CalendarActivitiesEntity) lstCalendarEntity.get(i))
					.isSameDay(date)) {
				((CalendarActivitiesEntity) lstCalendarEntity.get(i))
						.setChecked(true);
				break;
			}
		}
		GridCalendarAdapter adapter = new GridCalendarAdapter(this,
				lstCalendarEntity, 7);
		gridCalendar.setAdapter(adapter);
		countMonthCheckins();
		updateStats();
	}

	// Moves to the first day of the month, then back to the start of that week.
	private void moveToMonthStart() {

		// Day 1 is set before the time fields so the week shift below starts from the first of the
		// shown month.
		calendarCurrentDisplay.set(Calendar.DAY_OF_MONTH, 1);
		calendarCurrentDisplay.set(Calendar.HOUR_OF_DAY, 0);
		calendarCurrentDisplay.set(Calendar.MINUTE, 0);
		calendarCurrentDisplay.set(Calendar.SECOND, 0);

		// The title is written before the shift, so it names the shown month rather than the month
		// the grid starts in.
		updateMonthTitle();

		int weekday = 0;

		// For Monday-first rows, Monday (2) gives 0 and Sunday (1) gives -1, which wraps to 6.
		if (calendarFirstDay == Calendar.MONDAY) {
			weekday = calendarCurrentDisplay.get(Calendar.DAY_OF_WEEK) - 2;
			if (weekday < 0)
				weekday = 6;
		}

		// For Sunday-first rows, Sunday (1) gives 0 and Saturday (7) gives 6; a first day on
		// Wednesday (4) moves back 3 days.
		if (calendarFirstDay == Calendar.SUNDAY) {
			weekday = calendarCurrentDisplay.get(Calendar.DAY_OF_WEEK) - 1;
			if (weekday < 0)
				weekday = 6;
		}
		// Adding to DAY_OF_WEEK moves by whole days and can cross into the previous month and
		// year.
		calendarCurrentDisplay.add(Calendar.DAY_OF_WEEK, -weekday);
	}

	final void showToast(String text) {
		Toast.makeText(ActivityCheckIn.this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Calendar.MONTH is 0-based, so MONTH 2 is written as month 3.
	 */
	private void updateMonthTitle() {
		String strTitle = new StringBuilder(String
				.valueOf(calendarCurrentDisplay.get(Calendar.YEAR))).append("年")
				.append(calendarCurrentDisplay.get(Calendar.MONTH) + 1).append("月")
				.toString();
		txtDate.setText(strTitle);
	}

	/**
	 * Fills lstCalendarActivities from the "list" array and gives each grid cell the index of the
	 * first activity active on its day.
	 */
	final void parseActivities(String jsonData) {
		lstCalendarActivities.clear();
		try {
			int i = 0;
			JSONObject jsonobject = new JSONObject(jsonData);
			int result = jsonobject.getInt("result");
			// On a "result" of 0 it toasts and returns before any cell is marked, with the
			// activity list already emptied.
			if (result == 0) {
				Toast.makeText(this, "获取日历活动失败！", Toast.LENGTH_SHORT).show();
				return;
			} else {
				JSONArray array = jsonobject.getJSONArray("list");
				do {
					if (i >= array.length())
						break;
					JSONObject actJson = array.getJSONObject(i);
					CalendarActivitiesData activity = new CalendarActivitiesData();
					activity.setId(actJson.getInt("Id"));
					activity.setName(actJson.getString("Name"));
					activity.setImageUrl(actJson.getString("Imageurl"));
					activity.setOrder(actJson.getInt("Order"));
					activity.setLink(actJson.getString("Link"));
					activity.setStart(actJson.getString("Start"));
					activity.setEnd(actJson.getString("End"));
					activity.setInfo(actJson.getString("Info"));
					activity.setTop(actJson.getInt("Istop"));

					lstCalendarActivities.add(activity);
					i++;
				} while (true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		for (int d = 0; d < lstCalendarEntity.size(); d++) {
			CalendarActivitiesEntity entity = (CalendarActivitiesEntity) lstCalendarEntity
					.get(d);
			// The day key uses a 1-based month and unpadded month and day, the form isActiveOn
			// receives.
			String day = (new StringBuilder(String.valueOf(entity.getYear())))
					.append("-").append(entity.getMonth() + 1).append("-")
					.append(entity.getDay()).toString();
			// The first active activity wins for a cell; index ends as the last such match among
			// current-month cells.
			for (int i = 0; i < lstCalendarActivities.size(); i++) {
				CalendarActivitiesData activity = (CalendarActivitiesData) lstCalendarActivities
						.get(i);
				boolean activeInDay = activity.isActiveOn(day);
				if (activeInDay) {
					entity.setActivityIndex(i);
					boolean selected = entity.isCurrentMonth();
					if (selected)
						index = i;
					break;
				}
			}
		}

		return;
	}

	/**
	 * Parses a month load: check-in days, areas, the bound area, phone, download link and
	 * consecutive days. It then marks checked cells and counts the month. Code 0 hands the
	 * server's "msg" to step 11 and code -1 hands it to step 10; both return early, and only code
	 * -1 returns -1.
	 */
	final int parseCalendarData(String json) {
		int result = 0;

		lstCalendarCheckin.clear();

		if (json != null && json.length() != 0) {
			JSONObject jsonResult;
			try {
				jsonResult = new JSONObject(json);
				int parseCode = jsonResult.getInt("code");
				String msg;
				switch (parseCode) {
				case 0:
					Message myMessage = new Message();
					myMessage.what = 11;
					msg = jsonResult.getString("msg");
					Bundle msgData = new Bundle();
					msgData.putString("result", msg);
					myMessage.setData(msgData);
					messageHandler.sendMessage(myMessage);
					return result;
				// Step 10 runs after the current step, so step 1 still finishes its view updates
				// before the login page opens.
				case -1:
					Message myMessage1 = new Message();
					myMessage1.what = 10;
					msg = jsonResult.getString("msg");
					Bundle msgData1 = new Bundle();
					msgData1.putString("result", msg);
					myMessage1.setData(msgData1);
					messageHandler.sendMessage(myMessage1);
					return -1;
				default:
					JSONArray arrayCheckin = jsonResult
							.getJSONArray("checkinList");
					for (int j = 0; j < arrayCheckin.length(); j++)
						lstCalendarCheckin.add(arrayCheckin.getString(j));

					JSONArray array = jsonResult.getJSONArray("areaList");
					for (int i = 0; i < array.length(); i++) {
						JSONObject entityJson = array.getJSONObject(i);
						AreaItem areaItem = new AreaItem();
						areaItem.setId(entityJson.getString("aid"));
						areaItem.setName(entityJson.getString("aname"));
						lstAreaItem.add(areaItem);
					}

					// The bound area is found by comparing its id with each area's id; aindex
					// stays as it was when none matches.
					boundAreaId = jsonResult.getString("area");
					if (boundAreaId != null && boundAreaId.length() != 0) {
						for (int j = 0; j < lstAreaItem.size(); j++) {
							if (!boundAreaId
									.equals(((AreaItem) lstAreaItem.get(j))
											.getId()))
								continue;
							aindex = j;
							break;
						}
					}

					boundPhone = jsonResult.getString("phone");
					downloadUrl = jsonResult.getString("downurl");
					qiandaoDays = jsonResult.getString("continue");
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Each check-in day marks at most one cell, since the 42 cells are distinct days; a
			// checked cell for today sets todayQiandao.
			for (int k = 0; k < lstCalendarCheckin.size(); k++) {
				for (int l = 0; l < lstCalendarEntity.size(); l++) {
					CalendarActivitiesEntity entity = (CalendarActivitiesEntity) lstCalendarEntity
							.get(l);
					boolean isEqualDate = entity.isSameDay((String) lstCalendarCheckin
							.get(k));
					if (isEqualDate) {
						entity.setChecked(true);
						if (entity.getYear() == calendarToday.get(Calendar.YEAR)
								&& entity.getMonth() == calendarToday.get(Calendar.MONTH)
								&& entity.getDay() == calendarToday.get(Calendar.DAY_OF_MONTH))
							todayQiandao = true;
						break;
					}
				}

			}

			// Counts only current-month checked cells and tracks the longest run. Checked days 3,
			// 4, 5 and 8 give currMonth_checkin 4 and checkMaxCount 3. Checked days from the
			// neighbouring months do not count and break a run. Within 42 cells no other month
			// shares the shown month's number, so the year needs no check.
			currMonth_checkin = 0;
			checkMaxCount = 0;
			int maxCount;
			if (((CalendarActivitiesEntity) lstCalendarEntity.get(0)).isChecked()
					&& ((CalendarActivitiesEntity) lstCalendarEntity.get(0)).getMonth() == month) {
				currMonth_checkin++;
				checkMaxCount = 1;
				maxCount = 1;
			} else {
				maxCount = 0;
			}
			for (int m = 1; m < lstCalendarEntity.size(); m++) {
				if (((CalendarActivitiesEntity) lstCalendarEntity.get(m)).isChecked()
						&& ((CalendarActivitiesEntity) lstCalendarEntity
								.get(m)).getMonth() == month) {
					currMonth_checkin++;
					if (((CalendarActivitiesEntity) lstCalendarEntity
							.get(m - 1)).isChecked()
							&& ((CalendarActivitiesEntity) lstCalendarEntity
									.get(m - 1)).getMonth() == month) {
						maxCount++;
					} else {
						maxCount = 1;
					}
					if (maxCount > checkMaxCount)
						checkMaxCount = maxCount;
				} else {
					maxCount = 0;
				}
			}
		}

		return result;
	}

	/**
	 * Moves the grid one month ahead, wrapping from 11 to 0 and advancing the year, then rebuilds
	 * the cells and reloads them on a worker.
	 */
	final void nextMonth() {
		loader.show(false, false);
		month++;
		index = -1;
		if (month == 12) {
			month = 0;
			year++;
		}
		// Day 1 is set before the month so a start such as the 30th does not roll over when the
		// new month is shorter.
		calendarCurrentDisplay.set(Calendar.DAY_OF_MONTH, 1);
		calendarCurrentDisplay.set(Calendar.MONTH, month);
		calendarCurrentDisplay.set(Calendar.YEAR, year);
		moveToMonthStart();
		refreshCalendar();
		Thread bgThread = new Thread(bgLoadData);
		bgThread.start();
	}

	M3GWaitingProgressDialog loader;

	/**
	 * Fetches the URL with 10-second connect and read timeouts and returns the body as text. It
	 * returns null on a malformed URL or any I/O failure, including an error status that makes
	 * getInputStream throw.
	 */
	final String httpGet(String urlStr) {
		String result = null;
		HttpURLConnection urlConn = null;
		InputStream urlIn = null;

		try {
			URL url = new URL(urlStr);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setConnectTimeout(10 * 1000);// 设置连接超时为10秒
			urlConn.setReadTimeout(10 * 1000);
			urlIn = urlConn.getInputStream();
			// Reads in 1024-byte chunks into a 10240-byte buffer. At curlen 9300, 9300 + 1024
			// exceeds 10240, so the buffer doubles to 20480 before the next read.
			byte[] inputBytes = new byte[1024 * 10];
			int curlen = 0;
			while (true) {
				// make room for the next chunk before reading it
				if (curlen + 1024 > inputBytes.length)
					inputBytes = Arrays.copyOf(inputBytes, inputBytes.length * 2);
				int len = urlIn.read(inputBytes, curlen, 1024);
				if (len == -1)
					break;
				curlen += len;
			}
			// Decoded with the platform's default charset.
			result = new String(inputBytes, 0, curlen);
			urlIn.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result = null;
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		} finally {
			if (urlIn != null) {
				try {
					urlIn.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (urlConn != null)
				urlConn.disconnect();
		}

		return result;
	}

	/**
	 * Moves the grid one month back, wrapping from 0 to 11 and reducing the year, then rebuilds
	 * the cells and reloads them.
	 */
	final void previousMonth() {
		loader.show(false, false);

		month--;
		index = -1;
		if (month == -1) {
			month = 11;
			year--;
		}

		// Day 1 is set first for the same reason as in nextMonth.
		calendarCurrentDisplay.set(Calendar.DAY_OF_MONTH, 1);
		calendarCurrentDisplay.set(Calendar.MONTH, month);
		calendarCurrentDisplay.set(Calendar.YEAR, year);
		moveToMonthStart();
		refreshCalendar();

		Thread threadLoad = new Thread(bgLoadData);
		threadLoad.start();
	}

	float touchX;

	float touchY;

	final void close() {
		finish();
	}

	final void showLinkError() {
		Toast.makeText(ActivityCheckIn.this, "链接服务器失败！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Repeats parseCalendarData's counting after a check-in; lstCalendarEntity must already hold
	 * its cells.
	 */
	private void countMonthCheckins() {
		currMonth_checkin = 0;
		checkMaxCount = 0;
		int maxCount;
		if (((CalendarActivitiesEntity) lstCalendarEntity.get(0)).isChecked()
				&& ((CalendarActivitiesEntity) lstCalendarEntity.get(0)).getMonth() == month) {
			currMonth_checkin++;
			checkMaxCount = 1;
			maxCount = 1;
		} else {
			maxCount = 0;
		}
		for (int m = 1; m < lstCalendarEntity.size(); m++) {
			if (((CalendarActivitiesEntity) lstCalendarEntity.get(m)).isChecked()
					&& ((CalendarActivitiesEntity) lstCalendarEntity
							.get(m)).getMonth() == month) {
				currMonth_checkin++;
				if (((CalendarActivitiesEntity) lstCalendarEntity
						.get(m - 1)).isChecked()
						&& ((CalendarActivitiesEntity) lstCalendarEntity
								.get(m - 1)).getMonth() == month) {
					maxCount++;
				} else {
					maxCount = 1;
				}
				if (maxCount > checkMaxCount)
					checkMaxCount = maxCount;
			} else {
				maxCount = 0;
			}
		}
	}

	/**
	 * Sends today's check-in for the current account's id and token; synchronous, with null on
	 * failure.
	 */
	final String fetchCheckInStatus() {
		StringBuilder sb = new StringBuilder(
				"http://checkin.example/index.php?c=mobile_interface&m=userlogin&op=qiandao");
		sb.append("&id=").append(AccountHolder.CurrentAccount.getId());
		String url = sb.toString();
		sb = new StringBuilder(url);
		sb.append("&token=").append(AccountHolder.CurrentAccount.getToken());
		url = sb.toString();
		return httpGet(url);
	}

	/**
	 * Marks the user logged out and opens LoginWebService with "from" set to "checkin", then
	 * finishes this page.
	 */
	final void openLoginPage() {
		UserInfoPreference.setIsLogin(this, false);
		Intent intent = new Intent(this, LoginWebService.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle data = new Bundle();
		data.putString("from", "checkin");
		intent.putExtras(data);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		finish();
	}

	PopupWindow popupWindow;

	ImageView itemImage;

	TextView itemText;

	TextView itemTitle;

	/**
	 * Shows the activity at index in a popup under the tapped cell; index must be valid in
	 * lstCalendarActivities, which GridItemClickListener checks.
	 */
	public void showActivityPopup(int index, int itemwidth, int itemheight,
			View anchor, int position) {
		// The popup and its views are built once and reused for later taps.
		if (this.popupWindow == null) {

			contentView = LayoutInflater.from(this).inflate(R.layout.calendar_activities_entity,
					null);
			itemImage = (ImageView) contentView.findViewById(R.id.ItemImage);
			itemTitle = (TextView) contentView.findViewById(R.id.ItemTitle);
			itemText = (TextView) contentView.findViewById(R.id.ItemText);

			popupWindow = new PopupWindow(this);

			// A background drawable is set so outside touches can dismiss the popup on platform
			// versions that need one.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			// The popup takes three quarters of the screen width and a quarter of its height.
			popupWindow.setWidth(getWindowManager().getDefaultDisplay()
					.getWidth() * 3 / 4);
			popupWindow.setHeight(getWindowManager().getDefaultDisplay()
					.getHeight() * 1 / 4);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(contentView);
		}
		// 显示数据
		CalendarActivitiesData data = (CalendarActivitiesData) lstCalendarActivities
				.get(index);
		itemTitle.setText(data.getName());
		itemText.setText(data.getInfo());

		if (data.getImageUrl() != null && data.getImageUrl().length() != 0) {
			// A new loader with the default activity icon handles each image.
			ImageLoader imageLoader = new ImageLoader(this,
					R.drawable.activities_default_icon);
			imageLoader.load(data.getImageUrl(), itemImage);
		}

		// The tapped cell takes the highlight background; dismissing the popup makes the grid
		// adapter rebind its views.
		anchor.setBackgroundResource(R.drawable.cal_activities_list_item_bg);

		popupWindow
				.setOnDismissListener(new PopupDismissListener(this, anchor,
						position));

		popupWindow.showAsDropDown(anchor, 0, 0);// 第2,3个参数指定相对与anchor在x,y方向的偏移

	}

	/**
	 * Sets up the page, the account and the sizes, then hands over to initViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_check_in);

		Intent in = getIntent();
		if (in != null)
			bdExtra = in.getExtras();
		else
			bdExtra = null;

		m3gImageLoader = new ImageLoader(this,
				R.drawable.default_buddy_avatar);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		// For a 1080-pixel screen, 1080 / 7 = 154 plus one gives 155.
		itemWidth = screenWidth / 7 + 1;

		UserInfoPreference.setIsLogin(this, true);

		// Extras from the intent re-initialise the account; without them it is initialised only
		// when user info or account is missing.
		if (bdExtra != null) {
			AccountHolder.init(this, bdExtra);
		} else if (AccountHolder.userInfo == null
				|| AccountHolder.CurrentAccount == null) {
			AccountHolder.init(this, null);
		}

		// initViews runs last because it uses itemWidth, m3gImageLoader and the account.
		initViews();
	}

}

/**
 * A game area that the check-in server offers for binding ("aid", "aname"); its id is text.
 */
class AreaItem {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The area list shows the name. */
	@Override
	public String toString() {
		return name;
	}
}

/**
 * The check-in page's steps on the main thread. 1: the month's check-ins, areas and phone loaded
 * (without a bound area the area list opens); 2: bind the area picked (3: its answer); 4: the
 * phone typed, typed again to confirm (6: bind it, 7: its answer, then the check-in is tried
 * again); 8: check in (9: its answer); 10: the sign-in is no longer valid; 11: the server refused.
 */
class CheckInHandler extends Handler {
	private final ActivityCheckIn activity;

	CheckInHandler(ActivityCheckIn activity) {
		// The main looper makes each step run on the UI thread, even when a worker sends it.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	/**
	 * Shows the waiting dialog, then runs the task on a new worker; the answering step dismisses
	 * the dialog.
	 */
	private void run(Runnable task) {
		activity.loader.show(false, false);
		new Thread(task).start();
	}

	@Override
	public void handleMessage(Message msg) {
		// getData creates an empty bundle when none was attached, so steps sent without data read
		// null here.
		String data = msg.getData().getString("result");
		switch (msg.what) {
		case 1:
			activity.loader.dismiss();
			if (data == null || data.length() == 0) {
				activity.showLinkError();
				return;
			}
			// Areas are cleared before parsing because parseCalendarData appends them.
			activity.lstAreaItem.clear();
			activity.parseCalendarData(data);
			// A new adapter shows the checked flags the parse has just set.
			activity.gridCalendar.setAdapter(new GridCalendarAdapter(activity, activity.lstCalendarEntity, 7));
			activity.updateStats();
			// The area list opens only when no area is bound, areas exist and the list is not
			// already showing.
			if ((activity.boundAreaId == null || activity.boundAreaId.length() == 0) && !activity.lstAreaItem.isEmpty()
					&& (activity.tdialog == null || !activity.tdialog.isShowing()))
				activity.showTownDialog();
			break;
		case 2:
			run(activity.regToBandAreaTask);
			break;
		case 3:
			activity.loader.dismiss();
			if (activity.parseResultCode(data)) {
				if (activity.tdialog != null)
					activity.tdialog.dismiss();
				// selectedPosition still holds the position picked in the area list when this
				// answer arrives.
				activity.aindex = activity.selectedPosition;
				activity.boundAreaId = ((AreaItem) activity.lstAreaItem.get(activity.aindex)).getId();
				activity.updateStats();
				activity.showToast("绑定大区成功！");
				// Posting the reload runs it after this step returns.
				post(activity.reloadTask);
			}
			break;
		case 4:
			activity.bindPhoneDialog.dismiss();
			activity.showBindPhoneConfirmDialog();
			break;
		case 6:
			// A mismatch toasts and leaves the confirmation form open for another try.
			if (!activity.confirmPhone.equals(activity.pendingPhone)) {
				activity.showToast("两次输入的手机号码不一致！");
				return;
			}
			run(activity.retryTask);
			break;
		case 7:
			activity.loader.dismiss();
			if (activity.parseBindPhoneResult(data)) {
				activity.boundPhone = activity.confirmPhone;
				activity.confirmDialog.dismiss();
				activity.showToast("绑定手机成功！");
				// A successful bind goes straight on to the check-in.
				sendEmptyMessage(8);
			}
			break;
		case 8:
			run(activity.checkinTask);
			break;
		case 9:
			activity.loader.dismiss();
			// Success needs a non-null date; failures have already shown their toast.
			String date = activity.parseCheckInResult(data);
			if (date != null)
				activity.onCheckInSuccess(date);
			break;
		case 10:
			activity.loader.dismiss();
			activity.openLoginPage();
			break;
		case 11:
			activity.loader.dismiss();
			// With no server message the generic connection error is shown.
			if (data != null)
				activity.showToast(data);
			else
				activity.showLinkError();
			break;
		default:
			break;
		}
	}

	/** Hands a server's answer (null when it failed) to the page as the given step. */
	static void answer(ActivityCheckIn activity, int what, String data) {
		// obtainMessage targets this page's handler, and a null answer travels as null, which the
		// receiving step treats as a failed request.
		Message msg = activity.messageHandler.obtainMessage(what);
		msg.getData().putString("result", data);
		msg.sendToTarget();
	}
}

/**
 * Loads the shown month's check-ins (the 42 days of the grid), the areas and the bound phone.
 */
class LoadDataTask implements Runnable {
	private final ActivityCheckIn activity;

	LoadDataTask(ActivityCheckIn activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Formats both ends of the grid as four-digit year, month and day numbers.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// The end is a copy moved 41 days past the grid start, so calendarCurrentDisplay itself is
		// untouched.
		Calendar end = (Calendar) activity.calendarCurrentDisplay.clone();
		end.add(Calendar.DATE, activity.maxCalendardays - 1);
		String data = null;
		// Without an account no request is made, and step 1 receives null and shows the connection
		// error.
		if (AccountHolder.CurrentAccount != null)
			data = activity.requestCheckInInfo(day.format(activity.calendarCurrentDisplay.getTime()), day.format(end.getTime()),
					AccountHolder.CurrentAccount.getId(), AccountHolder.CurrentAccount.getToken());
		CheckInHandler.answer(activity, 1, data);
	}
}

/**
 * Loads the page again once an area is bound.
 */
class ReloadTask implements Runnable {
	private final ActivityCheckIn activity;

	ReloadTask(ActivityCheckIn activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Posted from step 3, so this runs on the main thread; the load itself runs on a new
		// worker with a new LoadDataTask.
		activity.loader.show(false, false);
		new Thread(new LoadDataTask(activity)).start();
	}
}

/**
 * Sends the area binding (requestUrl); the answer is step 3.
 */
class RegToBandAreaTask implements Runnable {
	private final ActivityCheckIn activity;

	RegToBandAreaTask(ActivityCheckIn activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// requestUrl must already hold the query sendBindArea built.
		CheckInHandler.answer(activity, 3, activity.httpGet(activity.requestUrl));
	}
}

/**
 * Checks in today; the answer is step 9.
 */
class CheckinTask implements Runnable {
	private final ActivityCheckIn activity;

	CheckinTask(ActivityCheckIn activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Sends the check-in and hands its answer, or null, to step 9.
		CheckInHandler.answer(activity, 9, activity.fetchCheckInStatus());
	}
}

/**
 * Binds the phone confirmed, after which the check-in is tried again; the answer is step 7.
 */
class RetryTask implements Runnable {
	private final ActivityCheckIn activity;

	RetryTask(ActivityCheckIn activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The query carries the account id, token and confirmPhone, which step 6 has checked
		// against pendingPhone.
		String url = "http://checkin.example/index.php?c=mobile_interface&m=userlogin&op=bind_phone"
				+ "&id=" + AccountHolder.CurrentAccount.getId() + "&token=" + AccountHolder.CurrentAccount.getToken()
				+ "&phone=" + activity.confirmPhone;
		CheckInHandler.answer(activity, 7, activity.httpGet(url));
	}
}

/**
 * The check-in button (before and after the month's check-ins load).
 */
class CheckInButtonListener implements View.OnClickListener {
	private final ActivityCheckIn activity;

	CheckInButtonListener(ActivityCheckIn activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onCheckInClick();
	}
}

/**
 * Adds nothing to CheckInButtonListener; a click still calls onCheckInClick.
 */
class StatsCheckInListener extends CheckInButtonListener {
	StatsCheckInListener(ActivityCheckIn activity) {
		super(activity);
	}
}

/**
 * Moves the grid back a month and reloads it.
 */
class PrevMonthListener implements View.OnClickListener {
	private final ActivityCheckIn activity;

	PrevMonthListener(ActivityCheckIn activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.previousMonth();
	}
}

/**
 * Moves the grid ahead a month and reloads it.
 */
class NextMonthListener implements View.OnClickListener {
	private final ActivityCheckIn activity;

	NextMonthListener(ActivityCheckIn activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.nextMonth();
	}
}

/**
 * Keeps where the calendar was touched.
 */
class GridTouchListener implements View.OnTouchListener {
	private final ActivityCheckIn activity;

	GridTouchListener(ActivityCheckIn activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.touchX = event.getX();
		activity.touchY = event.getY();
		// Returning false leaves the touch to the grid, so item clicks still fire.
		return false;
	}
}

/**
 * A day that has an activity shows it over the day.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
	private final ActivityCheckIn activity;

	GridItemClickListener(ActivityCheckIn activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any index outside lstCalendarActivities, including a negative one, leaves the tap
		// without a popup.
		int index = ((CalendarActivitiesEntity) activity.lstCalendarEntity.get(position)).getActivityIndex();
		if (index < 0 || index >= activity.lstCalendarActivities.size())
			return;
		// Overwrites selectedPosition, which step 3 also reads.
		activity.selectedPosition = position;
		activity.showActivityPopup(index, view.getWidth(), view.getHeight(), view, position);
	}
}

/**
 * The day's look comes back when its activity closes.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
	private final ActivityCheckIn activity;

	PopupDismissListener(ActivityCheckIn activity, View anchor, int position) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		((BaseAdapter) activity.gridCalendar.getAdapter()).notifyDataSetChanged();
	}
}

/**
 * "No phone bound: bind one?" answered yes: the phone form.
 */
class ConfirmBindPhoneListener implements DialogInterface.OnClickListener {
	private final ActivityCheckIn activity;

	ConfirmBindPhoneListener(ActivityCheckIn activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showBindPhoneDialog();
	}
}

/**
 * Only dismisses the question; nothing is bound or sent.
 */
class CancelBindPhoneListener implements DialogInterface.OnClickListener {
	CancelBindPhoneListener(ActivityCheckIn activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/**
 * Dismisses the first phone form; nothing is sent.
 */
class CloseBindDialogListener implements View.OnClickListener {
	private final ActivityCheckIn activity;

	CloseBindDialogListener(ActivityCheckIn activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.bindPhoneDialog.dismiss();
	}
}

/**
 * The field is read at click time, so the number typed last is submitted.
 */
class SubmitPhoneListener implements View.OnClickListener {
	private final ActivityCheckIn activity;
	private final EditText phone;

	SubmitPhoneListener(ActivityCheckIn activity, EditText phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public void onClick(View v) {
		activity.submitPhone(phone.getText().toString());
	}
}

/**
 * Dismisses the confirmation form; pendingPhone stays set.
 */
class CloseConfirmDialogListener implements View.OnClickListener {
	private final ActivityCheckIn activity;

	CloseConfirmDialogListener(ActivityCheckIn activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.confirmDialog.dismiss();
	}
}

/**
 * Reads the confirmation field at click time and passes it to submitConfirmPhone.
 */
class SubmitConfirmPhoneListener implements View.OnClickListener {
	private final ActivityCheckIn activity;
	private final EditText phone;

	SubmitConfirmPhoneListener(ActivityCheckIn activity, EditText phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public void onClick(View v) {
		activity.submitConfirmPhone(phone.getText().toString());
	}
}

/**
 * Dismisses the area list without binding and without closing the page.
 */
class CloseTownDialogListener implements View.OnClickListener {
	private final ActivityCheckIn activity;

	CloseTownDialogListener(ActivityCheckIn activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.tdialog.dismiss();
	}
}

/**
 * The areas offered for binding, by name.
 */
class TownListAdapter extends ArrayAdapter<Object> {
	/**
	 * ArrayAdapter shows each item's toString, which for AreaItem is its name; it is given
	 * lstAreaItem itself.
	 */
	TownListAdapter(ActivityCheckIn activity, List areas) {
		super(activity, android.R.layout.simple_list_item_1, areas);
	}
}

/**
 * An area picked is bound once the user confirms.
 */
class TownItemClickListener implements AdapterView.OnItemClickListener {
	private final ActivityCheckIn activity;
	/**
	 * Exactly one of activity and friendActivity is set, and it picks which branch a click takes.
	 */
	private final FriendActivity friendActivity;

	TownItemClickListener(ActivityCheckIn activity) {
		this.activity = activity;
		this.friendActivity = null;
	}

	/** The friends page's area list: the area picked is bound at once. */
	TownItemClickListener(FriendActivity friendActivity) {
		this.activity = null;
		this.friendActivity = friendActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (friendActivity != null) {
			friendActivity.townDialog.dismiss();
			// Items of the friends page's list are read as AreaInfo.
			com.dh.m3g.common.AreaInfo picked = (com.dh.m3g.common.AreaInfo) parent.getAdapter().getItem(position);
			com.dh.m3g.client.ClientServerThread connection = com.dh.m3g.service.M3GService.getCsThread();
			// The area id is changed locally only after the service connection exists and accepts
			// the update; otherwise an offline toast is shown.
			if (connection == null || !connection.updateUserInfo(com.dh.m3g.common.ParamCode.AREAID.number,
					String.valueOf(picked.getId()))) {
				android.widget.Toast.makeText(friendActivity, R.string.off_line, android.widget.Toast.LENGTH_SHORT).show();
				return;
			}
			com.dh.m3g.common.AccountHolder.userInfo.setAreaId(picked.getId());
			friendActivity.updateBandingText();
			return;
		}
		// A check-in page pick only asks for confirmation; selectedPosition lets step 3 find the
		// area once binding succeeds.
		AreaItem area = (AreaItem) activity.lstAreaItem.get(position);
		activity.selectedPosition = position;
		activity.showBindAreaDialog(area.getId(), area.getName());
	}
}

class TownCancelListener implements DialogInterface.OnCancelListener {
	private final ActivityCheckIn activity;

	TownCancelListener(ActivityCheckIn activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the area list closes the whole page.
		activity.close();
	}
}
