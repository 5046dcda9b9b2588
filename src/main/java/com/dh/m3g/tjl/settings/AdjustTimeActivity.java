/*
 * Lets the user resync the stored server time, and shows the recorded server date and time.
 * AdjustTime sends a time-sync request with the current account's session through Connector. On
 * success it stores the returned server time together with the local time of that moment, which
 * gives the pair that the code services use to estimate the server clock, and then saves MData.
 * UpdateDateTime reads the stored server date back into the two labels, both on resume and after a
 * successful sync.
 */
package com.dh.m3g.tjl.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.dialog.WaitingDialog;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.SynchronizeServerTimeCommand;
import com.dh.m3g.tjl.net.request.SynchronizeServerTimeReturn;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.mengsanguoolex.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 校准时间
 * 
 */
public class AdjustTimeActivity extends BaseActivity {
	// Controls
	private Button mAdjustTimeButton = null;
	private Dialog mWaitingDialog = null;
	private TextView mDateView = null;
	private TextView mTimeView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.adjust_time_window);
		setHasHead(true);

		mDateView = (TextView) findViewById(R.id.date);
		mTimeView = (TextView) findViewById(R.id.time);

		mAdjustTimeButton = (Button) this.findViewById(R.id.auto_adjust_time);
		mAdjustTimeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AdjustTime();
			}
		});
	}

	/**
	 * 校准
	 */
	public void AdjustTime() {
		// A sync needs a logged-in account, because its session goes into the request; without one
		// the user only sees a toast.
		AccountInfo account = MData.GetInstance().GetCurrLoginAccount();
		if (account == null) {
			Toast.makeText(this, getResources().getString(R.string.no_account_bound_cannot_adjust_time), Toast.LENGTH_SHORT).show();
			return;
		}

		Log.v("AdjustTimeActivity----AdjustTime()--account:" + account.mAccountName);
		SynchronizeServerTimeCommand command = new SynchronizeServerTimeCommand();
		command.setAppSession(account.mSession);
		command.print();
		// Fixed 128-byte buffer that Connector fills with the reply before the success runnable
		// parses it.
		final byte[] mReturn = new byte[128];
		final WaitingDialog waitingDialog = new WaitingDialog(this);
		waitingDialog.Open();
		// The first runnable runs on success and the second on failure; each one closes the
		// waiting dialog.
		Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, command.getRequestBytes(), mReturn, new Runnable() {
			public void run() {
				waitingDialog.Close();
				SynchronizeServerTimeReturn sstr = SynchronizeServerTimeReturn.FromBytes(mReturn);
				String serverTime = sstr.getServerTime();
				if(Config.DEBUG) Log.v("AdjustTimeActivity----AdjustTime()---->", "inside success runnable");
				if(Config.DEBUG) sstr.print();
				
				SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// The local time is taken when the reply is handled, so the server time and this
				// local time form one pair for later offset calculations.
				String nowDate = simpleDate.format(new Date());
				
				// 设置下服务器当前时间与本地记录的当前时间
				MData.GetInstance().SetServerDate(serverTime);
				MData.GetInstance().SetLocalDate(nowDate);

				// Persists the new pair so that the services and later launches use it.
				MData.GetInstance().SavaData(AdjustTimeActivity.this);// 保存
				Log.v("Server time:" + serverTime);
				Log.v("Syn time :" + nowDate);
				UpdateDateTime();
				UIHelper.ShowToast(AdjustTimeActivity.this, R.string.adjust_complete);
			}
		}, new Runnable() {
			@Override
			public void run() {
				waitingDialog.Close();
				Toast.makeText(AdjustTimeActivity.this, getResources().getString(R.string.network_failure), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		setHeadText(R.string.adjust_time);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UpdateDateTime();
	}

	/** 显示记录的服务器日期与时间 */
	public void UpdateDateTime() {
		// Labels are filled only when protection is enabled. Otherwise, or when the string isn't
		// 19 characters, they keep their previous text.
		if (MData.GetInstance().GetProtectEnable()) {// 是否保护
			String serDate = MData.GetInstance().GetServerDate();
			if (serDate.length() == 19) {
				// Characters 0–9 are the date part of "yyyy-MM-dd HH:mm:ss", and 11–18 are the
				// time part; index 10 is the space between them.
				String date = serDate.substring(0, 10);
				String time = serDate.substring(11, 19);
				mDateView.setText(date);
				mTimeView.setText(time);
			}
		}
	}
}
