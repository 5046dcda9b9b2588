/*
 * Screen for editing the logged-in user's profile: avatar, nickname, signature, location, game
 * area, bound phone number and sex. initView finds the User, binds the views and click handlers,
 * and fills them through updateView, which runs again on every onResume and after each activity
 * result. Edits go to the server through the ClientServerThread from M3GService with
 * updateUserInfo; when that returns true, the same value is written to KDUserManager.user and to
 * the local user. Replies from GetJSONDataTask are wrapped in Messages and posted to mHandler
 * (phone lookup) or handler (area check); handler is also registered with ManageHandler under this
 * class name. Area binding runs as a chain: list pick, MSG_7, checkUserInf, MSG_8, changeAreaId,
 * confirm dialog, bandingArea.
 */
package com.dh.m3g.mengsanguoolex;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.client.ClientData;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.ParamCode;
import com.dh.m3g.common.User;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.friendcircle.UserAvatarSetter;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.interfaces.OnAvatarSetterListener;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.KDUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;
import com.dh.mengsanguoolex.manager.PermissionManager;
import com.dh.mengsanguoolex.ui.MainActivity;
import com.dh.mengsanguoolex.utils.KDLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AMyInfoEditActivity extends BaseActivity {
	private final String TAG = AMyInfoEditActivity.class.getSimpleName();
	private BSDataBaseOperator dbOperator = null;
	/**
	 * Profile shown and edited here. When it is taken from KDUserManager.user it is that same
	 * object, so the paired setter calls later write it twice.
	 */
	private User user = null;
	private RelativeLayout rlAvatar;
	private RelativeLayout rlNick;
	private RelativeLayout rlSign;
	private RelativeLayout rlAddress;
	private TextView tvUid;
	private TextView tvNick;
	private TextView tvAddress;
	private TextView tvSign;
	/**
	 * Set by a MSG_1 message and read when a MSG_6 upload result arrives, so a successful upload
	 * changes the avatar only if MSG_1 came first with a non-blank url.
	 */
	private String headIconUrl;

	private M3GImageLoader imageLoader;
	M3GWaitingProgressDialog waitDg;
	private boolean isNeedWait = false;
	private ImageView ivAvatar;
	private RelativeLayout rlArea;
	private TextView tvArea;
	private ImageView cbFemale;
	private ImageView cbMale;
	/** 绑定手机 **/
	private RelativeLayout rlPhone;
	/** 手机号 **/
	private TextView tvPhone;

	/** 本地读取的手机号 **/
	private String localPhone = "";
	/**
	 * Looks for the user first in KDUserManager.user, then in the database row for the login uid.
	 * With no login user, user stays null and the phone is not read. The phone is cached in the
	 * "user_info" preferences under the key "launch_image_url" and is loaded before the views are
	 * built, so updateView can show it at once.
	 */
	@Override
	public void initView(Bundle savedInstanceState) {
		// Registered before anything else so that messages posted by class name can reach this
		// screen while it is still being set up.
		ManageHandler.addHandler(AMyInfoEditActivity.class.getName(), handler);
		waitDg = new M3GWaitingProgressDialog(this);
		imageLoader = new M3GImageLoader(AMyInfoEditActivity.this, R.drawable.default_buddy_avatar);
		dbOperator = new BSDataBaseOperator(this);
		if (KDUserManager.loginUser != null) {
			if (KDUserManager.user != null) {
				this.user = KDUserManager.user;
			}else{
				user = dbOperator.getUserById(KDUserManager.loginUser.getUid());// 获得User
			}
			localPhone = UserInfoPreference.getString(this, "user_info", "launch_image_url");
		}

		// Neither source gave a user, so the loading dialog stays up until a MSG_9 or phone reply
		// dismisses it.
		if (user == null) {
			isNeedWait = true;
			waitDg.show(getString(R.string.friendcircle_notice_loading), false, false);
		}

		// Any exception from binding views or starting the phone request is only printed, so the
		// screen still opens with whatever was bound.
		try {
			initView();
			//获取手机号信息
			getPhone();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handled only by mHandler, so its value 0 does not clash with the codes handled by handler.
	 */
	public static final int MSG_GET_USER_PHONE = 0;

	/**
	 *  获取手机号绑定状态
	 *  以及手机号
	 */
	private void getPhone() {
		if(KDUserManager.loginUser == null){
			return;
		}

		String params= "&id=" + KDUserManager.loginUser.getUid()
				+"&token=" + KDUserManager.loginUser.getToken();
		GetJSONDataTask task = new GetJSONDataTask();
		task.setRequestUrl("https://news.app.example/index.php?c=mobile_interface&m=userlogin&op=get_phone" + params);
		task.setTaskCallBack(new TaskCallBack() {
			@Override
			public void callBackResult(String result) {
				Message msg = new Message();
				msg.what = MSG_GET_USER_PHONE;
				Bundle b = new Bundle();
				b.putString("result", result);
				M3GLOG.logD(AMyInfoEditActivity.class.getName(), "获取手机号：" + result, "zsy");
				msg.setData(b);
				mHandler.sendMessage(msg);
			}
		});
		task.start();
		waitDg.show(getString(R.string.friendcircle_notice_loading), false, false);
	}

	/**
	 * Expects a JSON reply carrying "code" and "phone". Only code 1 with a non-blank phone
	 * different from localPhone updates the preference, the field and the masked text. Example:
	 * localPhone "" and reply phone "P": P is saved and shown through makePhoneCover. If the same
	 * phone comes back, nothing is rewritten, because updateView already showed it. A null or
	 * malformed reply throws inside the try and is only printed.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			int what = msg.what;
			switch (what) {
				case MSG_GET_USER_PHONE:
					String result = b.getString("result");
					waitDg.dismiss();
					JSONObject json;
					try {
						json = new JSONObject(result);
						int code = json.getInt("code");
						if (code == 1) {
							String phone = json.getString("phone");
							if (phone != null && phone.trim().length() != 0) {
								if (localPhone == null || localPhone.trim().length() == 0 || !localPhone.equals(phone)) {
									UserInfoPreference.putString(AMyInfoEditActivity.this, "user_info", "launch_image_url", phone);
									localPhone = phone;
									String last = KDUtil.makePhoneCover(localPhone);
									tvPhone.setText(last);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}

		}
	};
	@Override
	protected void onDestroy() {
		// Unregistered here so that later lookups by this class name no longer return this
		// screen's handler.
		ManageHandler.removeHandler(AMyInfoEditActivity.class.getName());
		super.onDestroy();
	};

	@Override
	protected int getLayoutId() {
		return R.layout.buddy_myinfo_edit_activity;
	}

	/**
	 * Every view updateView touches, cbMale included, is found before the final updateView call.
	 * The female listener refers to cbMale, which is assigned later in this method but before any
	 * click can happen.
	 */
	private void initView() {
		findViewById(R.id.buddy_myinfo_edit_return).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});

		rlAvatar = (RelativeLayout) findViewById(R.id.buddy_myinfo_edit_avatar);
		rlAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Camera and storage are requested together, with a text for each permission. Only
				// a passed check sets isSetAvatar, which lets onActivityResult offer later results
				// to the avatar listener first.
				String[] permissions = new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
				Map<String, String> permissionDesc = new HashMap<>();
				permissionDesc.put(Manifest.permission.CAMERA, "● 相机\n" + "为了您可以通过相机拍照获得相应的图片,我们会申请您的相机权限\n");
				permissionDesc.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "● 存储\n" + "为了您可以在本地相册选取你想要的图片,我们会申请您的存储权限\n");
				PermissionManager.getInstance().makePermissionRequest(AMyInfoEditActivity.this, new RxPermissions(AMyInfoEditActivity.this), permissions, permissionDesc, new PermissionManager.OnCheckListener() {
					@Override
					public void onCheckPass() {
						KDLog.i(TAG, "头像修改:: 相机、存储权限 -> 通过");
						isSetAvatar = true;
						UserAvatarSetter.getInstance().showSelectImageDialog(AMyInfoEditActivity.this);
					}

					@Override
					public void onDialogSetting() {
						KDLog.i(TAG, "头像修改:: 相机、存储权限 -> 设置");
					}

					@Override
					public void onDialogCancel() {
						KDLog.i(TAG, "头像修改:: 相机、存储权限 -> 取消");
					}
				});
			}
		});

		rlNick = (RelativeLayout) findViewById(R.id.buddy_myinfo_edit_username);
		rlNick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("type", "nick");
				b.putString("content", tvNick.getText().toString());
				intent.putExtras(b);
				intent.setClass(AMyInfoEditActivity.this, ASignEditActivity.class);
				// MSG_1 doubles as request code 1. Nick and sign both come back in case 1 and are
				// told apart by the returned "type". Clearing isSetAvatar keeps this result from
				// being offered to the avatar listener.
				startActivityForResult(intent, MSG_1);// 启动昵称编辑框
				isSetAvatar = false;
			}
		});

		rlSign = (RelativeLayout) findViewById(R.id.buddy_myinfo_edit_sign);
		rlSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("type", "sign");
				b.putString("content", tvSign.getText().toString());
				intent.putExtras(b);
				intent.setClass(AMyInfoEditActivity.this, ASignEditActivity.class);
				startActivityForResult(intent, MSG_1);

				isSetAvatar = false;
			}
		});

		rlAddress = (RelativeLayout) findViewById(R.id.buddy_myinfo_edit_address);
		rlAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.setClass(AMyInfoEditActivity.this, SelectProvince.class);
				// Request code 3 is read in case 3, which expects a "location" type carrying
				// province and city.
				startActivityForResult(intent, 3);// 启动所在地选择选择器
				isSetAvatar = false;
			}
		});

		// 大区选择
		rlArea = (RelativeLayout) findViewById(R.id.buddy_myinfo_edit_banding_area);
		rlArea.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTownSelect();
			}
		});
		tvArea = (TextView) findViewById(R.id.buddy_myinfo_edit_user_area);
		//绑定手机
		rlPhone = (RelativeLayout) findViewById(R.id.buddy_myinfo_edit_banding_phone);
		rlPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AMyInfoEditActivity.this,BindingPhoneActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Request code 10 is handled in onActivityResult before the RESULT_OK check.
				// BindingPhoneActivity is expected to answer with result code 1, and RESULT_OK is
				// -1.
				startActivityForResult(intent,10);
				isSetAvatar = false;
			}
		});
		tvPhone = (TextView) findViewById(R.id.buddy_myinfo_edit_user_phone);

		tvNick = (TextView) findViewById(R.id.buddy_myinfo_edit_user_username);
		tvAddress = (TextView) findViewById(R.id.buddy_myinfo_edit_user_address);
		tvSign = (TextView) findViewById(R.id.buddy_myinfo_edit_user_sign);
		tvUid = (TextView) findViewById(R.id.buddy_myinfo_edit_user_uid);
		ivAvatar = (ImageView) findViewById(R.id.buddy_avatar_image);

		cbFemale = (ImageView) findViewById(R.id.buddy_personal_info_female_cb);
		cbFemale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Does nothing unless the stored sex is "M"; any other value, null included,
				// already counts as female. The icons switch before the server call. The stored
				// sex changes only when updateUserInfo returns true, and updateView redraws the
				// icons from the stored value.
				if (!"M".equals(user.getSex()))
					return;
				ClientServerThread csThread = M3GService.getCsThread();
				if (csThread == null) {
					Toast.makeText(AMyInfoEditActivity.this, R.string.off_line, Toast.LENGTH_SHORT).show();
					return;
				}

				cbMale.setImageResource(R.drawable.personal_information_ic_boy_normal);
				cbFemale.setImageResource(R.drawable.personal_information_ic_girl_checked);
				if (csThread.updateUserInfo(ParamCode.SEX.number, "F")) {
					KDUserManager.user.setSex("F");
					user.setSex("F");
				}
			}
		});

		cbMale = (ImageView) findViewById(R.id.buddy_personal_info_male_cb);
		cbMale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Mirror of the female handler: returns when already "M" and writes "M" only after
				// a successful update.
				if ("M".equals(user.getSex()))
					return;
				ClientServerThread csThread = M3GService.getCsThread();
				if (csThread == null) {
					Toast.makeText(AMyInfoEditActivity.this, R.string.off_line, Toast.LENGTH_SHORT).show();
					return;
				}

				cbMale.setImageResource(R.drawable.personal_information_ic_boy_checked);
				cbFemale.setImageResource(R.drawable.personal_information_ic_girl_normal);
				if (csThread.updateUserInfo(ParamCode.SEX.number, "M")) {
					KDUserManager.user.setSex("M");
					user.setSex("M");
				}
			}
		});
		updateView();
	}
	/**
	 * Created once and reused; each showTownSelect gives it a new content view built from the
	 * current ClientData.getAreaList().
	 */
	Dialog selTown = null;

	/**
	 * Each row click posts MSG_7 with the row position. That list index, not an area id, travels
	 * through MSG_7 and MSG_8, and the id is looked up again through getAreaList().get(index). The
	 * dialog stays open until the close icon is tapped or the binding is confirmed.
	 */
	private void showTownSelect() {
		if (selTown == null) {
			selTown = new Dialog(AMyInfoEditActivity.this);
			selTown.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		View view = LayoutInflater.from(AMyInfoEditActivity.this).inflate(R.layout.select_town_dialog, null);
		ImageView ivClose = (ImageView) view.findViewById(R.id.town_dialog_close);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				selTown.dismiss();
			}
		});

		ListView lvTowns = (ListView) view.findViewById(R.id.town_dialog_list);
		AreaListAdapter aLAdapter = new AreaListAdapter(AMyInfoEditActivity.this, ClientData.getAreaList());
		lvTowns.setAdapter(aLAdapter);
		lvTowns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Message msg = new Message();
				msg.what = MSG_7;
				Bundle data = new Bundle();
				data.putInt("index", position);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});

		selTown.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});

		selTown.getWindow().setContentView(view);
		selTown.show();
	}

	private void goBack() {
		finish();
	}

	/**
	 * Rebuilds every field from user and tries the database again when user is null. If loginUser
	 * is null, getUid throws, the catch prints it and the views are left as they are. Returns
	 * early when still no user is found.
	 */
	private void updateView() {
		try {
			if (user == null) {
				user = dbOperator.getUserById(KDUserManager.loginUser.getUid());// 获得User
			}
			if (user == null) {
				return;
			}

			if(localPhone != null && localPhone.trim().length() > 0){
				String last = KDUtil.makePhoneCover(localPhone);
				tvPhone.setText(last);
			}

			// Despite the name, this holds an area id, which bandingArea compares with the chosen
			// area's id.
			preAreaIndex = user.getAreaId();
			String avatarUrl = user.getAvatar();
			tvUid.setText(user.getUid());
			ImageLoader.getInstance().displayImage(avatarUrl, ivAvatar, KDApplication.dioCircleAvatarOptions);
			tvNick.setText(user.getNick());

			// Examples: province "A" and city "A" give "A"; "A" and "B" give "A B"; null and "B"
			// give "B"; both null give "".
			String address = "";
			String oriProvince = user.getProvince();
			if (oriProvince != null && oriProvince.equals(user.getCity()))
				address = oriProvince;
			else {
				if (oriProvince != null)
					address += oriProvince + " ";
				if (user.getCity() != null)
					address += user.getCity();
			}

			tvAddress.setText(address);

			String sign = "";
			if (user.getSign() != null) {
				sign = user.getSign();
			}
			tvSign.setText(sign);
			M3GLOG.logD(AMyInfoEditActivity.class.getName(), "zsy user.getSex() = " + user.getSex());
			// Any value other than "M", null included, shows female as checked.
			if ("M".equals(user.getSex())) {
				cbMale.setImageResource(R.drawable.personal_information_ic_boy_checked);
				cbFemale.setImageResource(R.drawable.personal_information_ic_girl_normal);
			} else {
				cbMale.setImageResource(R.drawable.personal_information_ic_boy_normal);
				cbFemale.setImageResource(R.drawable.personal_information_ic_girl_checked);
			}
			tvArea.setText(ClientData.getAreaNameById(user.getAreaId()));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after every return to this screen, so fields changed through user or
		// KDUserManager.user elsewhere are shown again.
		updateView();
	}

	/**
	 * Message codes for handler. MSG_1 is also the request code for the nick and sign editors.
	 */
	public static final int MSG_1 = 1;
	public static final int MSG_6 = 6;
	public static final int MSG_7 = 7;
	public static final int MSG_8 = 8;
	public static final int MSG_9 = 9;

	/**
	 * Runs on the main thread. Besides the area chain it takes avatar upload messages, reached
	 * through the ManageHandler registration made in initView.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			Bundle data;
			switch (what) {
			case MSG_9:
				updateView();
				waitDg.dismiss();
				break;
			case MSG_7:
				// The wait dialog is dismissed by the MSG_8 branch, or directly by checkUserInf
				// when there is no login or token.
				waitDg.show(false, false);
				data = msg.getData();
				int index = data.getInt("index");
				// KDUserManager.user's uid is passed as checkUserInf's nick argument and fills the
				// account slot of the query, so KDUserManager.user must be non-null here.
				checkUserInf(ClientData.getAreaList().get(index).getId() + "", KDUserManager.user.getUid(), index);
				break;
			case MSG_8:
				data = msg.getData();
				int index_ = data.getInt("index");
				String result = data.getString("result");
				// changeAreaId shows either a toast or the confirm dialog; the wait dialog is
				// dropped afterwards in both cases.
				changeAreaId(index_, result);
				waitDg.dismiss();
				break;
			case MSG_1:// 头像上传地址
				if (msg.getData() == null) {
					break;
				}
				// A Bundle without "url" leaves the previous headIconUrl in place.
				if (msg.getData().containsKey("url")) {
					String url = msg.getData().getString("url");
					M3GLOG.logD("测试头像", "将头像上传地址更新到Activity中-->url=" + url);
					headIconUrl = url;
				}
				break;
			case MSG_6:// 头像设置
				data = msg.getData();
				if (data == null) {
					break;
				}
				if (data.containsKey("retCode")) {
					int retCode = data.getInt("retCode");
					M3GLOG.logD("测试头像", "上传结果：retCode=" + retCode);
					// On success the new url goes to both user copies and the avatar view, and the
					// uploaded file path and url are given to M3GImageLoader.copyFile. Return
					// codes other than 1, 200 and 0 are ignored without a notice.
					if (retCode == 1) // 成功
					{
						if (headIconUrl != null && headIconUrl.trim().length() > 0) {
							if (data.containsKey("upFilePath")) {
								String filePath = data.getString("upFilePath");
								imageLoader.copyFile(filePath, headIconUrl);
							}
							KDUserManager.user.setAvatar(headIconUrl);
							user.setAvatar(headIconUrl);
							ImageLoader.getInstance().displayImage(headIconUrl , ivAvatar, KDApplication.dioCircleAvatarOptions);
						}
					} else if (retCode == 200) // 失败
					{
						Toast.makeText(AMyInfoEditActivity.this, "您的头像涉嫌违反相关规定的内容，修改失败！", Toast.LENGTH_SHORT).show();
					} else if (retCode == 0) {
						Toast.makeText(AMyInfoEditActivity.this, "由于您的违规操作，目前操作处于封锁状态!", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	};
	private int preAreaIndex;
	/**
	 * True only from a passed avatar permission check until the next tap on the nick, sign,
	 * address or phone row.
	 */
	private boolean isSetAvatar = false;

	/**
	 * Stays null unless set through setUserAvatarSetterListener; while null, no result is offered
	 * to it.
	 */
	private OnAvatarSetterListener mOnAvatarSetterListener = null;

	public void setUserAvatarSetterListener(OnAvatarSetterListener listener) {
		this.mOnAvatarSetterListener = listener;
	}

	/**
	 * The avatar listener gets the first look when isSetAvatar is true, and a true return consumes
	 * the result. Next comes the phone binding result, checked before the RESULT_OK gate. After
	 * that only RESULT_OK results reach the switch, and updateView then redraws whatever changed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (mOnAvatarSetterListener != null && isSetAvatar) {
			if (mOnAvatarSetterListener.onActivityResult(AMyInfoEditActivity.this, requestCode, resultCode, data)) {
				return;
			}
		}

		if(resultCode == 1 &&  requestCode == 10){
			if(data != null && data.hasExtra("phone")){
				String phone = data.getStringExtra("phone");
				M3GLOG.logI(getClass().getName(), "phone=" + phone, "zsy");
				if(phone != null && phone.trim().length() > 0){
					localPhone = phone;
					if(tvPhone != null){
						String last = KDUtil.makePhoneCover(phone);
						tvPhone.setText(last);
					}
				}
			}
		}
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		ClientServerThread csThread = M3GService.getCsThread();
		switch (requestCode) {
		// When csThread is null neither branch runs and no notice is shown. The off-line toast
		// appears only when updateUserInfo returns false.
		case 1:// 昵称、个性签名
			Bundle b = data.getExtras();
			if ("nick".equals(b.getString("type")) && csThread != null) {
				if (csThread != null && csThread.updateUserInfo(ParamCode.NICK.number, b.getString("nick"))) {
					KDUserManager.user.setNick(b.getString("nick"));
					user.setNick(b.getString("nick"));
				} else {
					Toast.makeText(this, R.string.off_line, Toast.LENGTH_SHORT).show();
				}
			} else if ("sign".equals(b.getString("type")) && csThread != null) {
				if (csThread != null && csThread.updateUserInfo(ParamCode.SIGN.number, b.getString("sign"))) {
					KDUserManager.user.setSign(b.getString("sign"));
					user.setSign(b.getString("sign"));
				} else {
					Toast.makeText(this, R.string.off_line, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		// Expects an "avatar" type with the new avatar value. Any exception, such as missing
		// extras, is logged instead of ending the method.
		case 2:
			try {
				b = data.getExtras();
				if ("avatar".equals(b.getString("type")) && csThread != null) {
					if (csThread.updateUserInfo(ParamCode.AVATAR.number, b.getString("avatar"))) {
						KDUserManager.user.setAvatar(b.getString("avatar"));
						user.setAvatar(b.getString("avatar"));
					} else {
						Toast.makeText(this, R.string.off_line, Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				M3GLOG.logE("AMyInfoEditActivity", "ERROR:" + e.getMessage());
				e.printStackTrace();
			}
			break;
		// Province and city are sent joined by a comma, e.g. "A" and "B" become "A,B". A missing
		// or empty part breaks out without sending, and an offline state skips the update without
		// a notice.
		case 3:
			b = data.getExtras();
			if ("location".equals(b.getString("type"))) {
				if (csThread != null) {
					String province = b.getString("province");
					String city = b.getString("city");
					if(province == null || city == null || province.length() == 0 || city.length() == 0){
						break;
					}
					if (csThread.updateUserInfo(ParamCode.COUNTRYANDCITY.number, province + "," + city)) {
						KDUserManager.user.setProvince(province);
						KDUserManager.user.setCity(city);
						user.setProvince(province);
						user.setCity(city);
					} else {
						Toast.makeText(this, R.string.off_line, Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		}
		// Reached for every RESULT_OK result, also after an early break in case 3.
		updateView();
	}

	/**
	 * Without a login user or token it dismisses the wait dialog itself and returns, since no
	 * MSG_8 will come to do it. Otherwise it fills the three placeholders of the query template
	 * with the area id, the account and the token.
	 */
	private void checkUserInf(final String area, String nick, final int index) {
		if (KDUserManager.loginUser == null) {
			waitDg.dismiss();
			return;
		}
		if (KDUserManager.loginUser.getToken() == null) {
			waitDg.dismiss();
			return;
		}

		String url = "https://ts.app.example/?op=get_game_nick&acArea=acAreaValue&acAccount=acAccountValue&token=acTokenValue";
		url = url.replace("acAreaValue", area);
		url = url.replace("acAccountValue", nick);
		url = url.replace("acTokenValue", KDUserManager.loginUser.getToken());

		GetJSONDataTask task = new GetJSONDataTask();
		task.setRequestUrl(url);
		// The callback reports the index passed with this request.
		tempIndex = index;
		task.setTaskCallBack(new TaskCallBack() {
			@Override
			public void callBackResult(String result) {
				Message msg = new Message();
				msg.what = MSG_8;
				Bundle data = new Bundle();
				data.putString("result", result);
				data.putInt("index", index);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		});
		task.start(); // 开始获取数据
	}

	private int tempIndex;

	/**
	 * Binding is offered only when "result" is 1 and "NickName" is non-empty. A reply missing
	 * "result" throws JSONException, which is caught without a toast; one missing "NickName" gets
	 * the no-character notice.
	 */
	private void changeAreaId(int index, String result) {
		int flag = -1;
		// A null or empty reply means the request failed; a network notice is shown and no dialog
		// opens.
		if (result == null || result.length() == 0) {
			Toast.makeText(this, "绑定大区失败，请检查您的网络后再重试，谢谢！", Toast.LENGTH_SHORT).show();
			return;
		} else {
			try {
				JSONObject json = new JSONObject(result);
				flag = json.getInt("result");
				String nickName = json.optString("NickName");
				if (flag == 1 && nickName != null && nickName.length() != 0) {
					// Remembered so that the confirm button's bandingArea uses this pick; a later
					// pick overwrites it. Example: reply {"result":1,"NickName":"abc"} for index 2
					// opens a dialog with the name of area 2 and the nickname abc.
					areaindex = index;
					showComfirmDialog("大区：" + ClientData.getAreaList().get(index).getName() + "，昵称：" + nickName + "\n" + "您确定绑定该大区么？");
				} else {
					Toast.makeText(this, "您在大区(" + ClientData.getAreaList().get(index).getName() + ")未创角，请重新选择大区或登陆游戏创角！", Toast.LENGTH_SHORT).show();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * List position, not id, of the area waiting for confirmation.
	 */
	private int areaindex;

	/**
	 * Sends the area picked at areaindex. MainActivity gets message 51 only when this area's id
	 * differs from the previous one.
	 */
	private void bandingArea() {
		ClientServerThread csThread = M3GService.getCsThread();
		if (csThread != null) {
			// The local user, the area label and KDUserManager.user change only when the server
			// update returns true.
			if (csThread.updateUserInfo(ParamCode.AREAID.number, ClientData.getAreaList().get(areaindex).getId() + "")) {
				user.setAreaId(ClientData.getAreaList().get(areaindex).getId());
				tvArea.setText(ClientData.getAreaList().get(areaindex).getName());
				KDUserManager.user.setAreaId(ClientData.getAreaList().get(areaindex).getId());
			}
			// This check runs even when the update failed. Example: preAreaIndex 3 and a chosen id
			// 5 send the message; preAreaIndex then becomes 5 after a success and stays 3 after a
			// failure.
			if (preAreaIndex != ClientData.getAreaList().get(areaindex).getId()) {
				Handler handler = ManageHandler.getHandler(MainActivity.class.getName());
				if (handler != null) {
					Message msg = new Message();
					msg.what = MainActivity.MSE_UPDATE_MY_FIGHTING_CARBON;
					handler.sendMessage(msg);
				}
			}

			// Records the bound area id for the next comparison.
			preAreaIndex = user.getAreaId();
		} else {
			Toast.makeText(this, "您处于离线状态，无法绑定大区，请登录。谢谢！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Confirm binds the area and closes both this alert and the area picker. Cancel closes only
	 * the alert, leaving the picker open for another choice.
	 */
	private void showComfirmDialog(String msg) {
		LayoutInflater mLayoutInflater = (LayoutInflater) AMyInfoEditActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = mLayoutInflater.inflate(R.layout.common_dialog_alert, null);
		final Dialog dialog = new Dialog(AMyInfoEditActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A ColorDrawable with value 0 is fully transparent, so only the inflated layout's own
		// background is drawn.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView tvConfirm = (TextView) view.findViewById(R.id.btn_confirm);
		TextView tvContent = (TextView) view.findViewById(R.id.note_text);
		tvContent.setText(msg);
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bandingArea();
				dialog.cancel();
				if (selTown!=null) selTown.dismiss();				
			}
		});
		TextView tvCancel = (TextView) view.findViewById(R.id.btn_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		dialog.show();

		// 对话框宽度设为屏幕宽度的80%
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The width is set after show(); on a 1080-pixel-wide display this gives 864 pixels.
		lp.width = (int) (display.getWidth() * 0.8);
		dialog.getWindow().setAttributes(lp);
	}
}
