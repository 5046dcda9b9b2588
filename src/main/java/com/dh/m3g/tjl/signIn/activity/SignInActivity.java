/*
 * Runs the daily sign-in screen: it shows the logged-in account's name, avatar and credit total, a
 * month calendar of signed days, and a reward overlay after a successful sign-in. Work is driven
 * by chained asynchronous callbacks. The month query runs with isSign true at startup. If today is
 * not among the returned days, the listener fetches today's credit value, then submits the
 * sign-in, and a result of 0 updates the credit total, the grid and the overlay. The credit query
 * runs beside this and sets currentCredit. Month navigation re-queries with isSign false, so only
 * the startup query attempts to sign in.
 */
package com.dh.m3g.tjl.signIn.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.app.AppManager;
import com.dh.m3g.tjl.creditstore.entities.CreditPerAccount;
import com.dh.m3g.tjl.creditstore.http.utils.HttpCreditHelper;
import com.dh.m3g.tjl.creditstore.listener.CreditPerAccountListener;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.myinterface.IBtnClickCallBack;
import com.dh.m3g.tjl.signIn.calendar.CalendarUtils;
import com.dh.m3g.tjl.signIn.dialog.DateSelectDialog;
import com.dh.m3g.tjl.signIn.dialog.SignInRemindOpeDialog;
import com.dh.m3g.tjl.signIn.dialog.TimeSelectDialog;
import com.dh.m3g.tjl.signIn.entities.SignCredit;
import com.dh.m3g.tjl.signIn.http.listener.SignPointTodayLintener;
import com.dh.m3g.tjl.signIn.http.listener.SignSelectLinstener;
import com.dh.m3g.tjl.signIn.http.listener.SignUserListener;
import com.dh.m3g.tjl.signIn.http.utils.HttpSignHelper;
import com.dh.m3g.tjl.signIn.utils.AlarmUtil;
import com.dh.m3g.tjl.signIn.utils.GridViewLayout;
import com.dh.m3g.tjl.task.entity.Task;
import com.dh.m3g.tjl.task.listener.LGetTaskListener;
import com.dh.m3g.tjl.util.ACache;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.FileUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.CircularImageView;
import com.dh.mengsanguoolex.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SignInActivity extends BaseActivity implements View.OnClickListener {

	private TextView creditAllTxtv = null;// 积分总数
	private TextView signInAccountTxtv = null;// 账号名称
	private Button signInRemind_bt = null;// 签到提醒
	private Button sign_bt = null;// 签到按钮
	private GridViewLayout gvLayout = null;
	/**
	 * Captured once when the activity is created, so "today" and the current day checks keep that
	 * moment even if the screen stays open past midnight.
	 */
	final Calendar calendar = Calendar.getInstance();

	/**
	 * Parses the timestamps returned by the month query; sdf2 then reduces each to an unpadded day
	 * number, e.g. "2024-03-05T08:10:00" becomes "5", which matches String.valueOf(DAY_OF_MONTH).
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("d");

	private Button dateBtn;// 日期选择按钮

	private AccountInfo mAccountInfo;// 当前账号信息

	private static final String SIGN_IN_REMIND_TIME = "remindtime";// 提醒时间
	private static final String SIGN_IN_REMIND_TIME_MARK = "提醒时间  ";// 提醒时间
	/**
	 * Current "year-month" text with an unpadded month, used to decide whether the selected month
	 * is the current one.
	 */
	private String today;
	/**
	 * Number of days parsed from the latest successful month query; GetSignTaskListListener
	 * measures task progress against it.
	 */
	private int signDaysCount = 0;// 当月签到天数
	private TextView signContinueDaysTxtv;// 签到信息
	private TextView signRewardTxtv;// 签到的奖励信息

	/**
	 * Set from today's credit query before the sign-in is submitted, and added to currentCredit on
	 * success.
	 */
	private int _signGetCredit;// 签到获得的积分

	private CircularImageView avatar;

	private ScrollView sign_scrollv;
	private ACache mCache;

	private View successView;// 签到成功后显示
	private RelativeLayout successAnim;
	private ImageView wheelLight;
	private ImageView lcreditImv;
	private ImageView creditAllReflect;
	private TextView signGetTxtv;
	private TextView creditAnimTxtv;

	private int currentCredit;// 当前积分

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in);
		setHasHead(true);
		findView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		setHeadText(R.string.sign_in);
	}

	private void findView() {
		sign_scrollv = (ScrollView) findViewById(R.id.sign_scrollv);
		sign_scrollv.smoothScrollTo(0, 20);// 初始化的时候将滚动条拉到20

		avatar = (CircularImageView) findViewById(R.id.avatar_imv);// 头像

		signInAccountTxtv = (TextView) findViewById(R.id.name_txtv);
		creditAllTxtv = (TextView) findViewById(R.id.credit_all_txtv);
		// Shows zero until LCreditPerAccountListener reports the real total.
		creditAllTxtv.setText(String.format(getString(R.string.credit_all), 0));

		signContinueDaysTxtv = (TextView) findViewById(R.id.sign_days_txtv);
		signContinueDaysTxtv.setText(formatSignDays(0));

		signRewardTxtv = (TextView) findViewById(R.id.sign_reward_txtv);
		ImageButton preBtn = (ImageButton) findViewById(R.id.calendar_pre_btn);
		ImageButton nextBtn = (ImageButton) findViewById(R.id.calendar_next_btn);
		preBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);

		dateBtn = (Button) findViewById(R.id.calendar_date_btn);
		dateBtn.setOnClickListener(this);

		gvLayout = (GridViewLayout) findViewById(R.id.gv_layout);
		// Must run before any notifyDataChanged call reaches the grid.
		gvLayout.initView();

		successView = findViewById(R.id.success_view);
		// Hidden until signSuccess shows it; a tap on the board or Back hides it again.
		successView.setVisibility(View.GONE);
		findViewById(R.id.success_board).setOnClickListener(this);
		successAnim = (RelativeLayout) findViewById(R.id.anim_view);
		wheelLight = (ImageView) findViewById(R.id.wheel_imv);
		lcreditImv = (ImageView) findViewById(R.id.lcredit_imv);
		signGetTxtv = (TextView) findViewById(R.id.sign_credit_get_txtv);
		creditAnimTxtv = (TextView) findViewById(R.id.credit_anim_txtv);

		Button earn_btn = (Button) findViewById(R.id.credit_earn_btn);
		Button exchange_btn = (Button) findViewById(R.id.credit_exchange_btn);
		earn_btn.setOnClickListener(this);
		exchange_btn.setOnClickListener(this);
	}

	private void initData() {
		// Runs first because the later requests need mAccountInfo, and initSignTask needs the
		// per-account mCache set here.
		initSignCurrentAccount();
		initDateSelect();// 初始化日期

		initCurrentAccountCredit();// 拉取当前账号的积分
	}

	/**
	 * 日期选择
	 */
	private void initDateSelect() {
		// Calendar months are zero-based, hence the +1; no zero padding, so March 2024 gives
		// "2024-3".
		today = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1);
		dateBtn.setText(today);

		initOneMonthSignInfo(true, today);// 获取当月的签到信息；true同时检查当天是否已签到，false仅仅查询信息。
	}

	/**
	 * 签到提醒状态
	 */
	private void initSignRemindState() {
		AppConfig config = AppConfig.getInstance(this);
		String time = config.getString(SIGN_IN_REMIND_TIME);
		// An empty stored time, as close() writes, shows the default reminder label instead of a
		// time.
		if (!time.equals("")) {
			signInRemind_bt.setText(SIGN_IN_REMIND_TIME_MARK + time);
		} else {
			signInRemind_bt.setText(R.string.sign_remind);
		}
	}

	/**
	 * 初始化当前绑定的信息
	 */
	private void initSignCurrentAccount() {
		mAccountInfo = MData.GetInstance().GetCurrLoginAccount();
		if (mAccountInfo != null) {
			String str = StringUtil.formatAccountName(mAccountInfo.mAccountName);
			signInAccountTxtv.setText(str);

			// The avatar comes from a locally stored file; if it is missing or cannot be decoded,
			// the layout's default image stays.
			File file = FileUtil.getAvatarPath(mAccountInfo.mAccountID + "");
			Bitmap bm = null;
			if (file != null && file.exists() && file.isFile()) {
				bm = BitmapFactory.decodeFile(file.getPath());
			}
			if (bm != null) {
				avatar.setImageBitmap(bm);
				avatar.setBackgroundResource(0);
			}

			// The cache is keyed by account id, so each account's sign-task data is kept apart.
			mCache = ACache.get(this, mAccountInfo.mAccountID + "");
		}
	}

	/**
	 * 一个月份的签到信息
	 * 
	 * @param isSign
	 *            是否同时检查当天的签到
	 * @param date
	 *            年-月
	 */
	private void initOneMonthSignInfo(boolean isSign, String date) {
		// Without an account or with a non-positive id, no request is made and the grid keeps its
		// previous contents.
		if (mAccountInfo != null && mAccountInfo.mAccountID > 0)
			HttpSignHelper.getSignTimeAPP(this, mAccountInfo.mAccountID + "", new String(
					CommonUtil.getSession(mAccountInfo)), date, new LSignMonthSelectListener(isSign));
	}

	/**
	 * 一个月份的签到任务信息
	 */
	private void initSignTask() {
		if (mAccountInfo != null) {
			HttpSignHelper.getSignInfo(this, mAccountInfo.mAccountID + "", mAccountInfo.mAccountName,
					new String(CommonUtil.getSession(mAccountInfo)), new GetSignTaskListListener(), mCache);
		}
	}

	/**
	 * 获得月签到天数
	 * 
	 * @param days
	 */
	private Spanned formatSignDays(int days) {
		// Built as HTML so Html.fromHtml renders the count white and enlarged twice by the nested
		// big tags.
		StringBuilder daysStr = new StringBuilder("已累积签到:");
		daysStr.append("<font color='#ffffff'>");
		daysStr.append("<big>");
		daysStr.append("<big>");
		daysStr.append(days);
		daysStr.append("</big>");
		daysStr.append("</big>");
		daysStr.append("</font>");
		daysStr.append("天");
		return Html.fromHtml(daysStr.toString());
	}

	/**
	 * 获得剩余天数与积分的显示
	 * 
	 * @param days
	 * @param credit
	 */
	private Spanned formatTaskDays(int days, int credit) {
		// Same markup scheme as formatSignDays, with the remaining days in white and the bonus
		// credit after a yellow highlighted word.
		StringBuilder daysStr = new StringBuilder(", 再坚持");
		daysStr.append("<font color='#ffffff'>");
		daysStr.append("<big>");
		daysStr.append("<big>");
		daysStr.append(days);
		daysStr.append("</big>");
		daysStr.append("</big>");
		daysStr.append("</font>");
		daysStr.append("天加");
		daysStr.append("<font color='#fff600'>");
		daysStr.append("<big>");
		daysStr.append("<big>");
		daysStr.append("送");
		daysStr.append("</big>");
		daysStr.append("</big>");
		daysStr.append("</font>");

		daysStr.append("<font color='#ffffff'>");
		daysStr.append("<big>");
		daysStr.append("<big>");
		daysStr.append(credit);
		daysStr.append("</big>");
		daysStr.append("</big>");
		daysStr.append("</font>");
		daysStr.append("积分");
		return Html.fromHtml(daysStr.toString());
	}

	/**
	 * 初始化签到积分
	 */
	private void initSignGetCredit() {
		// 1.查询
		HttpSignHelper.getSignPointToday(this, new LSignCreditListener());
	}

	/**
	 * 初始化当前账号的积分
	 */
	private void initCurrentAccountCredit() {
		// Runs alongside the month query; whichever finishes first does not wait for the other.
		if (mAccountInfo != null && mAccountInfo.mAccountID > 0) {
			HttpCreditHelper.getCreditPerAccount(this, "" + mAccountInfo.mAccountID,
					new LCreditPerAccountListener());
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on the arrows, the date button, the success board and the two credit buttons all
		// arrive here by view id.
		switch (v.getId()) {
		case R.id.calendar_pre_btn:
			selectDate(-1);
			break;
		case R.id.calendar_next_btn:
			selectDate(1);
			break;
		case R.id.calendar_date_btn:
			selectDate();
			break;
		case R.id.success_board:
			successView.setVisibility(View.GONE);
			break;
		case R.id.credit_earn_btn:
			startActivity(new Intent(this, com.dh.m3g.tjl.task.TaskActivity.class));
			break;
		case R.id.credit_exchange_btn:
			startActivity(new Intent(this, com.dh.m3g.tjl.creditstore.activity.CreditHome.class));
			break;
		}

	}

	/**
	 * 签到
	 */
	private void userSign() {
		if (mAccountInfo != null)
			HttpSignHelper.userSign(this, mAccountInfo.mAccountID + "", mAccountInfo.mAccountName, new String(
					CommonUtil.getSession(mAccountInfo)), new LUserSignTodayLisener());
	}

	/**
	 * 签到功能失败
	 */
	private void signFailure() {
		// The toast goes to whichever activity is in front, because the callback can arrive after
		// the user has left this screen; it is skipped if that activity is finishing.
		Activity current = AppManager.getInstance().getCurrentActivity();
		if (current != null && !current.isFinishing()) {
			UIHelper.ShowToast(current, "签到失败，请稍后再试!");
		}
	}

	/**
	 * 今日已经签到
	 */
	private void signRepeat() {
		Activity current = AppManager.getInstance().getCurrentActivity();
		if (current != null && !current.isFinishing()) {
			UIHelper.ShowToast(current, "今日已经签到过了");
		}
	}

	/**
	 * 签到成功后弹出：
	 * 
	 * 1.当前日期显示签到成功 2.提升当前积分并显示签到奖励动画
	 */
	private void signSuccess() {
		// Network callbacks can arrive after the screen closes; returning early avoids updating
		// views that are going away.
		if (isFinishing()) {
			return;
		}
		// isSign is false here, so the refresh cannot start another sign-in attempt.
		initOneMonthSignInfo(false, dateBtn.getText().toString());// 签到成功后刷新所选月的签到信息

		// Adds the value fetched before submission, e.g. a total of 100 and a reward of 5 show
		// 105.
		currentCredit = currentCredit + _signGetCredit;
		creditAllTxtv.setText(String.format(getString(R.string.credit_all), currentCredit));

		// 更新当前的视图
		String dateStr[] = getSplitedDate(dateBtn.getText().toString());
		// Compares the split button text with unpadded numbers, which matches the format set by
		// initDateSelect and selectDate.
		if (dateStr[0].equals(String.valueOf(calendar.get(Calendar.YEAR)))
				&& dateStr[1].equals(String.valueOf(calendar.get(Calendar.MONTH) + 1))) {// 如果选择的是当前年月则修改当前的当天的视图

			List<String> days = gvLayout.getSignDays();
			// The grid may not hold a list yet, for example before the first month query has
			// returned.
			if (days == null) {
				days = new ArrayList<String>();
			}
			// Marks today locally right away, without waiting for the month refresh started above.
			days.add(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
			gvLayout.notifyDataChanged(days);

		}

		// 显示签到奖励与动画效果
		successView.setVisibility(View.VISIBLE);

		// Scales the reward panel from 0 to full size around its centre in 500 ms; fillAfter keeps
		// it at full size afterwards.
		ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnim.setFillAfter(true);
		scaleAnim.setDuration(500);
		successAnim.startAnimation(scaleAnim);

		// The credit icon shrinks from 1.5 times to normal size over one second.
		ScaleAnimation creditAnim = new ScaleAnimation(1.5f, 1, 1.5f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		creditAnim.setDuration(1000);
		lcreditImv.startAnimation(creditAnim);

		// A linear interpolator with infinite repeats gives one steady full turn every 5 seconds.
		RotateAnimation rotateAnim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setInterpolator(new LinearInterpolator());
		rotateAnim.setDuration(5000);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		wheelLight.startAnimation(rotateAnim);
		signGetTxtv.setText(String.format(getString(R.string.sign_get), _signGetCredit));
		creditAnimTxtv.setText(currentCredit + "");
	}

	/**
	 * 日期按照"-"拆分
	 * 
	 * @param dateStr
	 */
	private String[] getSplitedDate(String dateStr) {
		// For "2024-3" this returns {"2024", "3"}; callers read index 0 as year and 1 as month.
		return dateStr.split("-");
	}

	/**
	 * 选择日期
	 */
	private void selectDate() {
		DateSelectDialog dialog = DateSelectDialog.newInstance(this, new HDateSelectListener());
		dialog.showDialog(dateBtn.getText().toString());
	}

	/**
	 * 日期切换
	 * 
	 * @param param
	 *            1表示下一个月 ，-1表示上一个月
	 */
	private void selectDate(int param) {
		String dateStr[] = getSplitedDate(dateBtn.getText().toString());
		int year = Integer.valueOf(dateStr[0]);
		int month = Integer.valueOf(dateStr[1]);

		// Only years strictly between 2000 and 2100 are navigated; outside that range the press
		// does nothing.
		if (year < 2100 && year > 2000) {
			// Wraps across year ends, e.g. "2024-12" with +1 becomes "2025-1" and "2025-1" with -1
			// becomes "2024-12".
			if (month == 12 && param == 1) {
				year += 1;
				month = 1;
			} else if (month == 1 && param == -1) {
				year -= 1;
				month = 12;
			} else {
				month += param;
			}
			String date = year + "-" + month;
			dateBtn.setText(date);

			initOneMonthSignInfo(false, date);// 刷新所选月的签到信息

			// The grid is given the first day of the month, e.g. "2025-1-1", so it can lay out
			// that month before the query result arrives.
			gvLayout.notifyDataChanged(date + "-1"); // 切换日期时刷新GRID
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the reward overlay first and only leaves the screen on a second press.
		if (successView.getVisibility() == View.VISIBLE) {
			successView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 选择账号提醒的账号
	 * 
	 */
	class OnMSelectAccClickItemCallbackListening implements IBtnClickCallBack {
		@Override
		public void onBtnClickCallBack(Object param) {
			// Saves the chosen name as the remembered sign-in account, even if it matches the
			// current one.
			if (param != null) {
				String name = param.toString();
				signInAccountTxtv.setText(name);

				AppConfig config = AppConfig.getInstance(SignInActivity.this);
				config.setString("signcurrentacc", name);

				if (mAccountInfo != null && mAccountInfo.mAccountName != null
						&& !StringUtil.isEmpty(name)) {
					// Reloads only when the name differs; initData re-queries with the current
					// month, and the extra call repeats the query for the month shown on the
					// button.
					if (!mAccountInfo.mAccountName.equals(name)) {// 如果2个名称不同再重新初始化数据
						mAccountInfo = MData.GetInstance().GetAccountInfoByAccountName(name);
						initData();
						String date = dateBtn.getText().toString();
						initOneMonthSignInfo(true, date);// 获取当月的签到信息；true同时检查当天是否已签到，false仅仅查询信息。
					}

				}

			}
		}
	}

	/**
	 * 选择设置签到提醒时间
	 * 
	 */
	private class HSignRemindListener implements TimeSelectDialog.SignInRemindListener {
		@Override
		public void timeChange(String timeStr) {
			if (timeStr != null) {
				// The alarm is scheduled first, then the label and the stored time are updated so
				// initSignRemindState shows it next time.
				AlarmUtil.setAlarm(SignInActivity.this, timeStr);
				signInRemind_bt.setText(SIGN_IN_REMIND_TIME_MARK + timeStr);
				AppConfig config = AppConfig.getInstance(SignInActivity.this);
				config.setString(SIGN_IN_REMIND_TIME, timeStr);
			}
		}
	}

	/**
	 * 签到提醒
	 * 
	 */
	private class HSignInRemindOpeListener implements SignInRemindOpeDialog.SignInRemindOpeListener {

		@Override
		public void close() {
			// Cancels the alarm and stores an empty time, which makes initSignRemindState show the
			// default label.
			AlarmUtil.stopAlarm(SignInActivity.this);
			signInRemind_bt.setText(R.string.sign_remind);
			AppConfig config = AppConfig.getInstance(SignInActivity.this);
			config.setString(SIGN_IN_REMIND_TIME, "");
		}

		@Override
		public void reset() {
			// Reset opens the time picker; HSignRemindListener stores the time the user picks.
			TimeSelectDialog dialog = TimeSelectDialog.newInstance(SignInActivity.this,
					new HSignRemindListener());
			dialog.showDialog();
		}

	}

	/**
	 * 切换日期
	 * 
	 */
	private class HDateSelectListener implements com.dh.m3g.tjl.signIn.dialog.DateSelectDialog.DateSelectListener {
		@Override
		public void dateChange(String date) {
			// isSign is false because choosing a month only views history and must not sign in.
			dateBtn.setText(date);
			initOneMonthSignInfo(false, date);// 刷新所选月的签到信息
			gvLayout.notifyDataChanged(date + "-1");
		}
	}

	/**
	 * 处理当月的签到信息
	 * 
	 */
	private class LSignMonthSelectListener extends SignSelectLinstener {

		/**
		 * True only for the startup query; it decides whether today's absence from the result
		 * leads to a sign-in.
		 */
		private boolean isSign = true;// 当前的请求是否为检查签到

		public LSignMonthSelectListener(boolean isSign) {
			this.isSign = isSign;
		}

		@Override
		public void OnSuccess(List<String> results) {
			super.OnSuccess(results);
			Log.e(results.toString());

			List<String> days = new ArrayList<String>();
			for (String date : results) {
				try {
					// Dates that fail to parse are logged and skipped, so they are neither shown
					// nor counted.
					Date partDate = sdf.parse(date);
					String day = sdf2.format(partDate);
					if (!StringUtil.isEmpty(day)) {
						days.add(day);
					}
				} catch (ParseException e) {
					e.printStackTrace();
					Log.e(e.getMessage());
				}
			}

			gvLayout.notifyDataChanged(days);

			// The count covers the selected month, not the current one, once the user has
			// navigated away.
			signDaysCount = days.size();
			signContinueDaysTxtv.setText(formatSignDays(signDaysCount));
			// 检查签到时，当天未签到则发送查询签到积分的请求
			if (isSign) {

				// Today is checked against the unpadded day strings built above, e.g. the 5th
				// matches "5".
				if (days.contains(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)))) {// 当天已经签到

					signRepeat();
				} else {
					// Starts the chain: the credit query, then userSign, then signSuccess or
					// signRepeat.
					initSignGetCredit();
				}

			}

			// Stays hidden unless the task query below succeeds and shows it again.
			signRewardTxtv.setVisibility(View.GONE);
			// 当前选择的时间本月,才获取该信息
			if (dateBtn.getText().toString().equals(today)) {
				initSignTask();
			}

		}

		@Override
		public void OnFailure(int statusCode, String error_msg) {
			super.OnFailure(statusCode, error_msg);

			Log.e(error_msg);

			if (isSign) {
				// On the startup query, status -97 still leads on to the credit query and so to a
				// sign-in attempt.
				if (-97 == statusCode) {// 发送另外一个请求检测
					initSignGetCredit();
				}
			}

			// For status -97 the grid is cleared in place and the counter reset to zero; other
			// failures leave the grid as it was.
			if (-97 == statusCode) {// 切换到其他月份没有数据，隐式处理，将本GRID重置
				List<String> days = gvLayout.getSignDays();
				if (days != null) {
					days.clear();
				}
				gvLayout.notifyDataChanged(days);
				signContinueDaysTxtv.setText(formatSignDays(0));
			}

			signRewardTxtv.setVisibility(View.GONE);
		}

	}

	/**
	 * app获取当天积分接口
	 * 
	 * 
	 */
	private class LSignCreditListener extends SignPointTodayLintener {

		@Override
		public void OnSuccess(SignCredit result) {
			super.OnSuccess(result);
			if (result != null) {
				// Stored before userSign so signSuccess can add it; a null result stops the chain
				// with no message.
				_signGetCredit = result.getResultInfo();
				userSign();
			}
		}

		@Override
		public void OnFailure(int statusCode, String error_msg) {
			super.OnFailure(statusCode, error_msg);
			signFailure();
		}

	}

	/**
	 * 签到提交接口
	 * 
	 * 
	 */
	private class LUserSignTodayLisener extends SignUserListener {
		@Override
		public void OnSuccess(Integer result) {
			super.OnSuccess(result);
			// 0 means signed now and 1 means already signed today; any other value changes nothing
			// on screen.
			if (result == 0) {
				signSuccess();
			} else if (result == 1) {
				signRepeat();
			}
		}

		@Override
		public void OnFailure(int statusCode, String error_msg) {
			super.OnFailure(statusCode, error_msg);
			signFailure();
		}
	}

	/**
	 * 查询现有积分
	 * 
	 * 
	 */
	private class LCreditPerAccountListener extends CreditPerAccountListener {
		public LCreditPerAccountListener() {
		}

		@Override
		public void OnSuccess(CreditPerAccount result) {
			super.OnSuccess(result);
			// Overwrites the total, including any reward already added by signSuccess if that
			// arrived first.
			currentCredit = result.getPoints();
			creditAllTxtv.setText(String.format(getString(R.string.credit_all), currentCredit));
		}

		@Override
		public void OnFailure(int statusCode, String error_msg) {
			super.OnFailure(statusCode, error_msg);
			Log.e(error_msg);
			// On failure the total is shown as zero rather than left at its previous value.
			currentCredit = 0;
			creditAllTxtv.setText(String.format(getString(R.string.credit_all), currentCredit));
		}
	}

	/**
	 * 任务查询
	 * 
	 * 
	 */
	private class GetSignTaskListListener extends LGetTaskListener {

		@Override
		public void OnSuccess(List<Task> result) {
			super.OnSuccess(result);
			int signRemainDays = 0;// 任务合计需要再签到的天数
			int prizeCount = 0;// 任务合计需要再签到的天数 给的积分
			// Tasks are read in the order returned; the first whose required day count exceeds
			// signDaysCount is taken as the next goal.
			for (Task t : result) {
				String taskName = t.getTaskName();// 1.根据当前的已签到天数判断
				// Each task name must hold a number between the first "到" and the first "日"; e.g.
				// a name containing "签到7日" gives 7, and with 5 days signed the remaining days are
				// 2.
				int days = Integer.valueOf(taskName.substring(taskName.indexOf("到") + 1, taskName.indexOf("日")));
				if (days > signDaysCount) {
					signRemainDays = days - signDaysCount;
					prizeCount = t.getPrizecount();
					break;
				}
			}

			if (signRemainDays > 0) {
				// The goal is shown only if the rest of the current month has more days than are
				// still needed; otherwise the generic hint is shown.
				if (CalendarUtils.currentMonthRemainDays() > signRemainDays) {
					signRewardTxtv.setText(formatTaskDays(signRemainDays, prizeCount));
				} else {// 本月剩余天数不足以完成下一个任务
					signRewardTxtv.setText(R.string.sign_reward_hint);
				}
			} else {
				signRewardTxtv.setText(R.string.sign_reward_hint);
			}

			signRewardTxtv.setVisibility(View.VISIBLE);

		}

		@Override
		public void OnFailure(int statusCode, String error_msg) {
			super.OnFailure(statusCode, error_msg);
			signRewardTxtv.setVisibility(View.GONE);
		}
	}

}
