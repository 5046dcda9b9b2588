/*
 * Second home page with two buttons: one opens notification settings and the other syncs the clock
 * with the server. AdjustTime needs at least one bound account. It builds a sync command from the
 * first account's session, sends it through Connector with a 128-byte reply buffer, and shows a
 * waiting dialog that either callback closes. On success it stores in MData the server time and
 * the local time at which the reply arrived, then saves them.
 */
package com.dh.m3g.tjl.main.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.dialog.WaitingDialog;
import com.dh.m3g.tjl.main.HomeActivityHelper;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.SynchronizeServerTimeCommand;
import com.dh.m3g.tjl.net.request.SynchronizeServerTimeReturn;
import com.dh.m3g.tjl.settings.NotificationSettingActivity;
import com.dh.m3g.tjl.widget.ImageTextButton;
import com.dh.mengsanguoolex.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomeItemFragment02 extends Fragment {

	private ImageTextButton notification_setting_imgbtn;
	private ImageTextButton adjust_time_imgbtn;
	private String mTag;

	public static HomeItemFragment02 newInstance(String Tag) {
		HomeItemFragment02 fragment = new HomeItemFragment02();
		fragment.mTag = Tag;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.home_fragment_02, null);
		FindView(root);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		updateImageRedPoint();

	}

	private void FindView(View root){
		
		adjust_time_imgbtn = (ImageTextButton) root
				.findViewById(R.id.adjust_time_imgbtn);
		notification_setting_imgbtn = (ImageTextButton) root
				.findViewById(R.id.notification_setting_imgbtn);
		
		adjust_time_imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdjustTime();
			}
		});
		notification_setting_imgbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), NotificationSettingActivity.class);
				startActivity(intent);
			}
		});
	}

	public void AdjustTime() {
		// Only the size of this list is used, to check whether any account is bound.
		List list = MData.GetInstance().GetAccountInfos();
		Log.v("AdjustTimeActivity----AdjustTime()--account ---count-->",
				"" + list.size());
		// With no bound accounts, only a toast is shown and no request is sent.
		if (list.size() == 0) {
			Toast.makeText(
					getActivity(),
					getResources().getString(
							R.string.no_account_bound_cannot_adjust_time),
					Toast.LENGTH_SHORT).show();
		} else {
			// Always uses the first bound account's session, index 0.
			AccountInfo account = MData.GetInstance().GetAccountInfoByIndex(0);
			SynchronizeServerTimeCommand sstc = new SynchronizeServerTimeCommand();
			sstc.setAppSession(account.mSession);
			sstc.print();
			// Reply buffer passed to Connector and later parsed by FromBytes. It is final so the
			// callbacks can read it.
			final byte[] mReturn = new byte[128];

			// The activity is captured once here, so the callbacks use this reference rather than
			// calling getActivity later.
			final Activity activity = getActivity();
			final WaitingDialog mWaitingDialog = new WaitingDialog(getActivity());
			mWaitingDialog.Open();

			Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short,
					sstc.getRequestBytes(), mReturn, new Runnable() {

						@Override
						public void run() {
							// The dialog is closed first on both the success and the failure path.
							mWaitingDialog.Close();

							SynchronizeServerTimeReturn sstr = SynchronizeServerTimeReturn
									.FromBytes(mReturn);
							String serverTime = sstr.getServerTime();
							if (Config.DEBUG) {
								Log.v("AdjustTimeActivity----AdjustTime()---->",
										"inside success runnable");
								sstr.print();
							}

							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							// The local time is formatted as yyyy-MM-dd HH:mm:ss at the moment the
							// reply is handled, so it pairs with serverTime.
							String synTime = sdf.format(new Date());

							MData.GetInstance().SetServerDate(serverTime);
							MData.GetInstance().SetLocalDate(synTime);
							// Persists both times, so they outlast this screen.
							MData.GetInstance().SavaData(activity);

							Log.v("Server time:" + serverTime);
							Log.v("Syn time :" + synTime);

							// Uses the application context for the toast, taken from the captured
							// activity.
							Toast.makeText(
									activity.getApplicationContext(),
									activity.getString(
											R.string.adjust_complete),
									Toast.LENGTH_SHORT).show();

						}
					}, new Runnable() {

						@Override
						public void run() {
							mWaitingDialog.Close();
							Toast.makeText(
									activity.getApplicationContext(),
									activity.getString(
											R.string.network_failure),
									Toast.LENGTH_SHORT).show();
						}
					});

		}
	}

	private void updateImageRedPoint() {
		HomeActivityHelper.getInstance(getActivity());
	}

}
