/*
 * Lets the logged-in user edit their profile: avatar, nick, sign, province and city, sex, and
 * bound game area. The profile is read from the local DataHelper cache by the session's account
 * id. If it is not there yet, a loading box stays up until handler message 9 calls refreshView.
 * Each edit goes to the server through the ClientServerThread from M3GService, and only when that
 * succeeds is it written to both AccountHolder.currentUser and userInfo and then redrawn. Binding
 * an area runs in stages: showAreaDialog lists the areas, a pick calls requestGameNick on a
 * background thread, GameNickRequestListener posts message 8 back to the main thread, onBindResult
 * asks for confirmation, and BindAreaConfirmListener calls bindSelectedArea.
 */
package com.dh.m3g.mengsanguoolex;

import android.widget.AdapterView;

import android.content.DialogInterface;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.mengsanguoolex.R;
import com.dh.m3g.callback.ActivityResultHandler;
import com.dh.m3g.common.AccountHolder;
import com.dh.m3g.common.AreaInfo;
import com.dh.m3g.common.ParamCode;
import com.dh.m3g.common.UserInfo;
import com.dh.m3g.data.DataHelper;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.client.ClientData;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.http.FetchCallback;
import com.dh.m3g.http.UrlFetchThread;
import com.dh.m3g.sdk.AvatarLoader;
import com.dh.m3g.service.BindPhoneService;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 伙伴活动-我的信息编辑界面
 */
public class FriendMyInfoEditActivity extends Activity {

	private RelativeLayout avatarLayout;
	private RelativeLayout usernameLayout;
	private RelativeLayout signLayout;
	private RelativeLayout addressLayout;
	private RelativeLayout bindingAreaLayout;
	private TextView areaText;
	private TextView uidText;
	TextView usernameText;
	ImageView avatarImage;
	ImageView femaleCheck;
	ImageView maleCheck;
	private TextView addressText;
	TextView signText;
	AvatarLoader imageLoader;

	/**
	 * Source of the cached profile, read in onCreate and again by refreshView while userInfo is
	 * still null.
	 */
	private DataHelper userDao = null;
	/**
	 * Package-visible so the sex listeners can update it; null until the cache holds the account's
	 * profile.
	 */
	UserInfo userInfo = null;
	private boolean loading = false;
	/**
	 * Loading box, dismissed by MyInfoEditHandler on message 9 (profile arrived) and message 8
	 * (area lookup answered).
	 */
	BindPhoneService loadingHelper;
	/**
	 * Built once on first use and reused; showAreaDialog replaces its content on every call.
	 */
	Dialog areaDialog = null;
	/**
	 * Index into ClientData.getAreaList() of the area whose character check passed;
	 * bindSelectedArea reads it after the user confirms.
	 */
	private int selectedArea;
	/**
	 * Registered with ManageHandler in onCreate and removed in onDestroy, so it receives events only
	 * while this activity exists.
	 */
	Handler handler = new MyInfoEditHandler(this);
	private File tempFile = null;
	/**
	 * Gets the first chance at every activity result; returning true skips the default handling in
	 * onActivityResult.
	 */
	private ActivityResultHandler resultListener = null;
	/**
	 * Handoff slot for the area index: requestGameNick sets it just before building
	 * GameNickRequestListener, whose constructor copies it.
	 */
	int pendingIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buddy_myinfo_edit_activity);

		// Registered under the class name, the same key onDestroy removes, so messages 9 and 8
		// reach this page's handler.
		ManageHandler.addHandler(FriendMyInfoEditActivity.class.getName(), handler);

		loadingHelper = new BindPhoneService(this);
		imageLoader = new AvatarLoader(this, R.drawable.default_buddy_avatar);

		userDao = new DataHelper(this);
		// With no login session nothing is looked up, userInfo stays null and the loading box is
		// shown.
		if (AccountHolder.loginSession != null) {
			userInfo = userDao.getUserInfo(AccountHolder.loginSession.getAccountId());
		} else {
			userInfo = null;
		}
		if (null == userInfo) {
			loading = true;
			loadingHelper.showLoading("加载中..", false, false);
		}

		// Any exception while wiring the views is only printed, so the page still opens.
		try {
			// 加载视图
			initViews();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		ManageHandler.removeHandler(FriendMyInfoEditActivity.class.getName());
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws each time the page comes back to the front, e.g. after one of the editor pages
		// it starts closes.
		this.refreshView();
	}

	private void initViews() {
		findViewById(R.id.buddy_myinfo_edit_return).setOnClickListener(new MyInfoReturnClickListener(this));
		avatarLayout = (RelativeLayout) findViewById(R.id.buddy_myinfo_edit_avatar);
		avatarLayout.setOnClickListener(new MyInfoAvatarClickListener(this));
		usernameLayout = (RelativeLayout) findViewById(R.id.buddy_myinfo_edit_username);
		usernameLayout.setOnClickListener(new MyInfoNickClickListener(this));
		signLayout = (RelativeLayout) findViewById(R.id.buddy_myinfo_edit_sign);
		signLayout.setOnClickListener(new MyInfoSignClickListener(this));
		addressLayout = (RelativeLayout) findViewById(R.id.buddy_myinfo_edit_address);
		addressLayout.setOnClickListener(new MyInfoAddressClickListener(this));
		bindingAreaLayout = (RelativeLayout) findViewById(R.id.buddy_myinfo_edit_banding_area);
		bindingAreaLayout.setOnClickListener(new MyInfoBindAreaClickListener(this));
		areaText = (TextView) findViewById(R.id.buddy_myinfo_edit_user_area);
		usernameText = (TextView) findViewById(R.id.buddy_myinfo_edit_user_username);
		addressText = (TextView) findViewById(R.id.buddy_myinfo_edit_user_address);
		signText = (TextView) findViewById(R.id.buddy_myinfo_edit_user_sign);
		uidText = (TextView) findViewById(R.id.buddy_myinfo_edit_user_uid);
		avatarImage = (ImageView) findViewById(R.id.buddy_avatar_image);
		femaleCheck = (ImageView) findViewById(R.id.buddy_personal_info_female_cb);
		femaleCheck.setOnClickListener(new MyInfoFemaleClickListener(this));
		maleCheck = (ImageView) findViewById(R.id.buddy_personal_info_male_cb);
		maleCheck.setOnClickListener(new MyInfoMaleClickListener(this));
		// Fills the views as soon as they are found; onResume then draws them a second time at
		// start.
		this.refreshView();
	}

	/** 弹出大区选择列表 */
	final void showAreaDialog() {
		// Only the dialog object is reused. The layout below is inflated fresh each time, so the
		// adapter always reflects the current area list.
		if (areaDialog == null) {
			areaDialog = new Dialog(this);
			areaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View layout = layoutInflater.inflate(R.layout.select_town_dialog, null);
		// 关闭窗口
		ImageView imgClose = (ImageView) layout.findViewById(R.id.town_dialog_close);
		imgClose.setOnClickListener(new AreaDialogCloseListener(this));

		ListView list = (ListView) layout.findViewById(R.id.town_dialog_list);
		list.setAdapter(new AreaListAdapter(this, ClientData.getAreaList()));
		// A pick closes the dialog and starts the character lookup for that area.
		list.setOnItemClickListener(new AreaItemClickListener(this));

		// Cancelling only dismisses the dialog, so no lookup starts.
		areaDialog.setOnCancelListener(new AreaDialogCancelListener(this));
		areaDialog.getWindow().setContentView(layout);
		areaDialog.show();
	}

	/**
	 * Expects JSON with "result" and "NickName". A status of 1 with a non-empty nick opens the
	 * confirm dialog. A missing "result" throws JSONException, which is only logged; a missing
	 * "NickName" gets the no-character notice. A null or empty result means the network failed.
	 */
	final void onBindResult(int index, String result) {
		if (result != null && result.length() != 0) {
			try {
				JSONObject responseJsonObject = new JSONObject(result);
				int status = responseJsonObject.getInt("result");
				String gameNick = responseJsonObject.optString("NickName");
				if (status == 1 && gameNick != null && gameNick.length() != 0) {
					// The index is stored only after the character check passes, so
					// bindSelectedArea binds the area that was just confirmed.
					selectedArea = index;
					showAlertDialog("大区：" + ClientData.getAreaList().get(index).getName()
							+ "，昵称：" + gameNick + "\n您确定绑定该大区么？");
				} else {
					Toast.makeText(
							this,
							"您在大区(" + ClientData.getAreaList().get(index).getName()
									+ ")未创角，请重新选择大区或登陆游戏创角！", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "绑定大区失败，请检查您的网络后再重试，谢谢！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/** 显示弹出框 */
	@SuppressWarnings("deprecation")
	private void showAlertDialog(String tips) {
		final Dialog dialog;
		final TextView wm_confirm;
		final TextView wm_cancel;
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View confirm_dialog = layoutInflater.inflate(R.layout.common_dialog_alert, null);

		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the inflated layout's own background show at its
		// edges.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.addContentView(confirm_dialog, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		wm_confirm = (TextView) confirm_dialog
				.findViewById(R.id.friendcircle_menu_delete_wm_confirm);
		wm_cancel = (TextView) confirm_dialog
				.findViewById(R.id.friendcircle_menu_delete_wm_cancel);
		TextView feedText = (TextView) confirm_dialog.findViewById(R.id.friendcircle_menu_delete_wm_text);
		feedText.setText(tips);

		// 确定
		wm_confirm.setOnClickListener(new BindAreaConfirmListener(this, dialog));
		// 取消
		wm_cancel.setOnClickListener(new BindAreaCancelListener(this, dialog));
		// This replaces the content added just above with the same view, leaving a single copy in
		// the dialog.
		dialog.setContentView(confirm_dialog);
		dialog.show();
		
		
		Display display = getWindowManager().getDefaultDisplay();
		// 设置宽度
		android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Sized after show(), when the window attributes exist; on a 1080-pixel-wide screen this
		// gives 864 pixels.
		lp.width = (int) (display.getWidth() * 0.8); // 宽度为屏幕宽度的80%
		dialog.getWindow().setAttributes(lp);

	}

	final void requestGameNick(String area, String account, int index) {
		UrlFetchThread httpRequest = new UrlFetchThread();
		// The three placeholders in the query are replaced with the area id, the account, and the
		// fixed type 1.
		String url = "http://app.api.example/GetGameNick.aspx?acArea=acAreaValue&acAccount=acAccountValue&getType=getTypeValue"
				.replace("acAreaValue", area)
				.replace("acAccountValue", account).replace("getTypeValue", "1");
		httpRequest.setUrl(url);
		// This must be set before the listener is built, because its constructor copies the field.
		// A later request changes the field but not earlier listeners' copies.
		this.pendingIndex = index;
		httpRequest.setListener(new GameNickRequestListener(this));
		// The fetch runs off the main thread; its answer comes back as handler message 8.
		httpRequest.start();
	}

	/** 关闭当前窗口 */
	final void close() {
		finish();
	}

	final void refreshView() {
		try {
			// The profile is looked up again here in case it reached the cache after onCreate.
			// With no session this throws, and the catch below leaves the views untouched.
			if (userInfo == null) {
				userInfo = this.userDao.getUserInfo(AccountHolder.loginSession.getAccountId());
			}
			if (null != userInfo) {
				String username;
				String addr;
				String sign;
				String imgUrl = userInfo.getAvatarUrl();

				uidText.setText(userInfo.getUid());
				imageLoader.loadImage(imgUrl, avatarImage, true);
				username = userInfo.getNickName();
				usernameText.setText(username);
				// 获取地址
				String area = userInfo.getProvince();
				// If the province equals the current user's city, only that value is shown:
				// province "X" with currentUser city "X" gives "X". Otherwise province "P" with
				// city "C" gives "P C", a null province with city "C" gives "C", and province "P"
				// with a null city gives "P ".
				if (area != null && area.equals(AccountHolder.currentUser.getCity())) {
					addr = area;
				} else {
					if (area != null) {
						area += " ";
					} else {
						area = "";
					}
					String city = userInfo.getCity();
					if (city != null) {
						addr = area + city;
					} else {
						addr = String.valueOf(area);
					}
				}
				addressText.setText(addr);
				sign = userInfo.getSign();
				if (sign == null) {
					sign = "";
				}

				signText.setText(sign);
				// Any gender other than "M", null included, shows the female box checked.
				if ("M".equals(userInfo.getGender())) {
					maleCheck.setImageResource(R.drawable.personal_information_ic_boy_checked);
					femaleCheck.setImageResource(R.drawable.personal_information_ic_girl_normal);
				} else {
					maleCheck.setImageResource(R.drawable.personal_information_ic_boy_normal);
					femaleCheck.setImageResource(R.drawable.personal_information_ic_girl_checked);
				}
				areaText.setText(ClientData.getAreaNameById(userInfo.getArea()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * userInfo, areaText and currentUser change only when updateUserInfo returns true.
	 */
	final void bindSelectedArea() {
		ClientServerThread connection = M3GService.getCsThread();
		if (connection != null) {
			// The area id is sent to the server as a decimal string under the AREAID code.
			if (connection
					.updateUserInfo(ParamCode.AREAID.number,
							String.valueOf(ClientData.getAreaList().get(
									selectedArea).getId()))) {
				userInfo
						.setArea(ClientData.getAreaList().get(selectedArea).getId());
				areaText.setText(ClientData.getAreaList().get(selectedArea)
						.getName());
				AccountHolder.currentUser
						.setArea(ClientData.getAreaList().get(selectedArea).getId());
				Toast.makeText(this, "恭喜你，绑定大区(" + ClientData.getAreaList().get(selectedArea).getName() + ")成功！",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.off_line, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "您处于离线状态，无法绑定大区，请登录。谢谢！", Toast.LENGTH_SHORT).show();
		}
	}

	public void setResultListener(ActivityResultHandler listener) {
		this.resultListener = listener;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultListener == null
				|| !resultListener.handleActivityResult(this, requestCode, resultCode, intent)) {
			// Results other than RESULT_OK, such as the user backing out, change nothing.
			if (resultCode == RESULT_OK) {
				ClientServerThread connection = M3GService.getCsThread();
				Bundle bundle;
				switch (requestCode) {
				// Request 1 is shared by the nick and sign editors; the "type" extra tells them
				// apart. An OK result must carry extras.
				case 1:
					bundle = intent.getExtras();
					if ("nick".equals(bundle.getString("type"))) {
						if (connection == null
								|| !connection.updateUserInfo(ParamCode.NICK.number,
										bundle.getString("nick"))) {
							Toast.makeText(this, R.string.off_line, Toast.LENGTH_SHORT).show();
							// On failure the break skips the local update, but refreshView below
							// still runs and redraws the unchanged values.
							break;
						}

						// Both local copies change only after updateUserInfo has accepted the new
						// value.
						AccountHolder.currentUser.setNickName(bundle.getString("nick"));
						userInfo.setNickName(bundle.getString("nick"));
						break;
					} else {
						if ("sign".equals(bundle.getString("type"))) {
							if (connection == null
									|| !connection.updateUserInfo(ParamCode.SIGN.number,
											bundle.getString("sign"))) {
								Toast.makeText(this, R.string.off_line,
										Toast.LENGTH_SHORT).show();
								break;
							}

							AccountHolder.currentUser.setSign(bundle.getString("sign"));
							userInfo.setSign(bundle.getString("sign"));
						}

						break;
					}
				// Avatar result from the hero picture picker; the "avatar" extra is sent to the
				// server as-is.
				case 2:
					bundle = intent.getExtras();
					if ("avatar".equals(bundle.getString("type"))) {
						if (connection != null && connection.updateUserInfo(ParamCode.AVATAR.number,
								bundle.getString("avatar"))) {
							AccountHolder.currentUser.setAvatarUrl(bundle.getString("avatar"));
							userInfo.setAvatarUrl(bundle.getString("avatar"));
						} else {
							Toast.makeText(this, R.string.off_line,
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				// Province and city are sent as two separate updates. Each can fail on its own, so
				// one may be stored while the other is not, and two offline toasts can appear.
				case 3:
					bundle = intent.getExtras();
					if ("location".equals(bundle.getString("type"))) {
						String province = bundle.getString("province");
						String city = bundle.getString("city");
						if (connection != null && connection.updateUserInfo(ParamCode.PROVINCE.number,
								province)) {
							AccountHolder.currentUser.setProvince(province);
							userInfo.setProvince(province);
						} else {
							Toast.makeText(this, R.string.off_line,
									Toast.LENGTH_SHORT).show();
						}

						if (connection != null && connection.updateUserInfo(ParamCode.CITY.number,
								city)) {
							AccountHolder.currentUser.setCity(city);
							userInfo.setCity(city);
						} else {
							Toast.makeText(this, R.string.off_line,
									Toast.LENGTH_SHORT).show();
						}
					}
				}

				// Runs for every OK result, including one whose type matched nothing, so the view
				// always shows the current userInfo.
				this.refreshView();
			}
		}
	}
}

/**
 * Cancelling the list of game areas binds nothing.
 */
class AreaDialogCancelListener implements DialogInterface.OnCancelListener {
	private final FriendMyInfoEditActivity activity;

	AreaDialogCancelListener(FriendMyInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}

/**
 * Closes the list of game areas.
 */
class AreaDialogCloseListener implements View.OnClickListener {
	private final FriendMyInfoEditActivity activity;

	AreaDialogCloseListener(FriendMyInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.areaDialog.dismiss();
	}
}

/**
 * An area picked from the list: asks the game for the user's character in that area.
 */
class AreaItemClickListener implements AdapterView.OnItemClickListener {
	private final FriendMyInfoEditActivity activity;

	AreaItemClickListener(FriendMyInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.areaDialog.dismiss();
		// The position indexes the same ClientData list the adapter was built from.
		AreaInfo area = ClientData.getAreaList().get(position);
		// The user's uid is sent as the account for the lookup.
		activity.requestGameNick(String.valueOf(area.getId()), AccountHolder.currentUser.getUid(), position);
	}
}

/**
 * Declines binding a game area: the confirm dialog closes and nothing is bound.
 */
class BindAreaCancelListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private final FriendMyInfoEditActivity activity;
	private final Dialog dialog;

	/**
	 * Profile-editor form: holds the confirm dialog so a View click can dismiss it.
	 */
	BindAreaCancelListener(FriendMyInfoEditActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	/** The check-in page's "bind this area?" alert: No closes it. */
	BindAreaCancelListener(ActivityCheckIn checkIn) {
		this.activity = null;
		this.dialog = null;
	}

	@Override
	public void onClick(View v) {
		// Only the profile-editor constructor sets dialog; the check-in variant is reached through
		// the DialogInterface callback below.
		dialog.dismiss();
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		d.dismiss();
	}
}

/**
 * Confirms binding a game area: on the profile editor (its confirm dialog) the area picked is
 * bound.
 */
class BindAreaConfirmListener implements View.OnClickListener, DialogInterface.OnClickListener {
	private final FriendMyInfoEditActivity activity;
	private final Dialog dialog;
	private final ActivityCheckIn checkIn;
	private final String areaId;

	BindAreaConfirmListener(FriendMyInfoEditActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
		this.checkIn = null;
		this.areaId = null;
	}

	/** The check-in page's "bind this area?" alert: Yes sends the binding of the area's id. */
	BindAreaConfirmListener(ActivityCheckIn checkIn, String areaId) {
		this.activity = null;
		this.dialog = null;
		this.checkIn = checkIn;
		this.areaId = areaId;
	}

	@Override
	public void onClick(View v) {
		// The confirm dialog is closed before binding, so the result toast appears over the page.
		dialog.dismiss();
		activity.bindSelectedArea();
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		// The check-in variant sends the area id it was built with; it does not close the alert
		// itself.
		checkIn.sendBindArea(areaId);
	}
}

/**
 * Picks province and city (the result comes back as request 3).
 */
class MyInfoAddressClickListener implements View.OnClickListener {
	private final FriendMyInfoEditActivity activity;

	MyInfoAddressClickListener(FriendMyInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The picker's result comes back to onActivityResult as request 3, carrying "type"
		// "location", "province" and "city".
		activity.startActivityForResult(new Intent(activity, SelectProvince.class), 3);
	}
}

/**
 * Picks a hero picture as the avatar (its result comes back as request 2).
 */
class MyInfoAvatarClickListener implements View.OnClickListener {
	private final FriendMyInfoEditActivity activity;

	MyInfoAvatarClickListener(FriendMyInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivityForResult(new Intent(activity, SelectAvatarFromHeroActivity.class), 2);
	}
}

/**
 * Opens the list of game areas to bind.
 */
class MyInfoBindAreaClickListener implements View.OnClickListener {
	private final FriendMyInfoEditActivity activity;

	MyInfoBindAreaClickListener(FriendMyInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showAreaDialog();
	}
}

/**
 * Sets the user's sex to F on the server, then shows it.
 */
class MyInfoFemaleClickListener implements View.OnClickListener {
	private final FriendMyInfoEditActivity activity;

	MyInfoFemaleClickListener(FriendMyInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ClientServerThread connection = M3GService.getCsThread();
		// The server is asked first. If there is no connection or the update is refused, neither
		// local copy changes.
		if (connection == null || !connection.updateUserInfo(ParamCode.SEX.number, "F")) {
			Toast.makeText(activity, R.string.off_line, Toast.LENGTH_SHORT).show();
			return;
		}
		AccountHolder.currentUser.setSex("F");
		activity.userInfo.setSex("F");
		// Redrawing swaps the checked and normal images of the two sex boxes.
		activity.refreshView();
	}
}

/**
 * Sets the user's sex to M on the server, then shows it.
 */
class MyInfoMaleClickListener implements View.OnClickListener {
	private final FriendMyInfoEditActivity activity;

	MyInfoMaleClickListener(FriendMyInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ClientServerThread connection = M3GService.getCsThread();
		if (connection == null || !connection.updateUserInfo(ParamCode.SEX.number, "M")) {
			Toast.makeText(activity, R.string.off_line, Toast.LENGTH_SHORT).show();
			return;
		}
		AccountHolder.currentUser.setSex("M");
		activity.userInfo.setSex("M");
		activity.refreshView();
	}
}

/**
 * Edits the nick (the result comes back as request 1, told apart by its type).
 */
class MyInfoNickClickListener implements View.OnClickListener {
	private final FriendMyInfoEditActivity activity;

	MyInfoNickClickListener(FriendMyInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, EditSignActivity.class);
		intent.putExtra("type", "nick");
		// The current text is passed as "content" so the editor opens with it.
		intent.putExtra("content", activity.usernameText.getText().toString());
		activity.startActivityForResult(intent, 1);
	}
}

/**
 * Back button of the profile editor.
 */
class MyInfoReturnClickListener implements View.OnClickListener {
	private final FriendMyInfoEditActivity activity;

	MyInfoReturnClickListener(FriendMyInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.close();
	}
}

/**
 * Edits the sign (the result comes back as request 1, told apart by its type).
 */
class MyInfoSignClickListener implements View.OnClickListener {
	private final FriendMyInfoEditActivity activity;

	MyInfoSignClickListener(FriendMyInfoEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, EditSignActivity.class);
		intent.putExtra("type", "sign");
		intent.putExtra("content", activity.signText.getText().toString());
		activity.startActivityForResult(intent, 1);
	}
}

/**
 * The profile editor's messages: 9 the user's profile has come (shown, the loading box goes), 8
 * the game's answer for the character in the area picked ("index" in the area list, "result" the
 * answer's text, null when the request failed).
 */
class MyInfoEditHandler extends Handler {
	private final FriendMyInfoEditActivity activity;

	MyInfoEditHandler(FriendMyInfoEditActivity activity) {
		// Bound to the main looper, so messages posted from the fetch thread are handled on the UI
		// thread, where views may be touched.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 9:
			activity.refreshView();
			// Dismissed after the views are filled, so the loading box covers the empty page until
			// then.
			activity.loadingHelper.dismiss();
			break;
		case 8:
			// A page that is closing ignores the answer, so no dialog or toast is raised on it;
			// the loading box is left as it is.
			if (activity.isFinishing()) {
				break;
			}
			Bundle data = msg.getData();
			activity.onBindResult(data.getInt("index"), data.getString("result"));
			activity.loadingHelper.dismiss();
			break;
		default:
			break;
		}
	}
}

/**
 * Hands the game's answer for the character in the area picked to the page's handler (message 8).
 */
class GameNickRequestListener implements FetchCallback {
	private final FriendMyInfoEditActivity activity;

	private final int index;

	GameNickRequestListener(FriendMyInfoEditActivity activity) {
		this.activity = activity;
		// Takes the index now, so an answer always reports the area it was requested for, even if
		// pendingIndex changes later.
		this.index = activity.pendingIndex;
	}

	@Override
	public void onResult(int code, String msg) {
		Message message = activity.handler.obtainMessage(8);
		Bundle data = new Bundle();
		data.putInt("index", index);
		// Only code 1 passes the text on. Any other code sends null, which onBindResult reports as
		// a network failure.
		data.putString("result", code == 1 ? msg : null);
		message.setData(data);
		message.sendToTarget();
	}
}
