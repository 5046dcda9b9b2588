/*
 * Builds the settings screen: it looks up the switches and rows of its layout, keeps notification,
 * push and update choices in SettingPreference under integer keys, and opens the sub-screens for
 * profile, account, privacy, update, feedback and about. initView creates the waiting dialog and
 * preference helper, wires the listeners through init, then asks the server for the
 * profile-visibility switch. onResume recomputes the do-not-disturb flag and applies the stored
 * values to the checkboxes again. Cache and database clearing pass through the Handler by message
 * code after a confirmation dialog. Signing out and deregistering on success both end in quit,
 * which drops the stored login and resets the shared user state.
 */
package com.dh.m3g.mengsanguoolex;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dh.m3g.application.Configs;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.database.DHSQLiteHelper;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.sdk.CameraFileCache;
import com.dh.m3g.sdk.FileCache;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.SettingPreference;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.update.MSGVersionUpdate;
import com.dh.m3g.util.AlertDialogUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;
import com.dh.mengsanguoolex.bean.net.MyInfoOpenResp;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.ui.PrivacyWebActivity;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.pushsdk.DHPushSDKHelper;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统设置界面
 */
public class ASettingActivity extends BaseActivity {
    private final String TAG = "ASettingActivity";
    /**
     * Waiting dialog created in initView; the handler shows it before each clearing step and
     * dismisses it after.
     */
    private M3GWaitingProgressDialog wpd;
    /**
     * Preference helper created in initView; every getInt below passes its own default, which
     * applies when the key was never written.
     */
    private SettingPreference sp;
    private CheckBox mPushCB, mSoundCB, mShockCB;
    private LinearLayout mNotifyTime;
    private LinearLayout mNotifyMySelf, mNotifyAccountManager, mTripartiteList;
    private LinearLayout mPrivacyList, mPrivacyProtect;
    private CheckBox mMyInfoCB;
    private LinearLayout mLUpdateVersion, mLUpdate, mFeedBack, mAbout;
    private RelativeLayout mLogout;
    private Button btnExit;
    private LinearLayout mClearCache;
    private LinearLayout mClearDB;
    /**
     * 是否为免打扰
     */
    private boolean mDoNotDisturb = false;

    /**
     * Handles messages posted from the confirmation dialogs on the main thread: what 1 clears
     * caches, what 2 removes the database, and any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    wpd.show(false, false);
                    // The cached location object is dropped together with the WebView, file and
                    // camera caches.
                    Configs.mBDLocation = null;
                    KDUtils.clearWebViewCache(ASettingActivity.this);
                    new FileCache(ASettingActivity.this).clear();
                    new CameraFileCache(ASettingActivity.this).clear();
                    // Glide's disk cache has to be cleared off the main thread, so it runs on a
                    // new thread; the dismiss and toast below do not wait for it to finish.
                    new Thread() {
                        @Override
                        public void run() {
                            Glide.get(ASettingActivity.this).clearDiskCache();
                        }
                    }.start();
                    wpd.dismiss();
                    Toast.makeText(ASettingActivity.this, "缓存清除成功！", Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    wpd.show(false, false);
                    // The database is removed through the helper on the main thread, between the
                    // dialog's show and dismiss.
                    new DHSQLiteHelper(ASettingActivity.this).removeDB();
                    wpd.dismiss();
                    Toast.makeText(ASettingActivity.this, "数据库清除成功！", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * Order matters: wpd and sp must exist before init, whose listeners and label code read sp,
     * and init must have found mMyInfoCB before checkMyInfoOpenState can show it.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        wpd = new M3GWaitingProgressDialog(this);
        sp = new SettingPreference();

        findViewById(R.id.setting_return).setOnClickListener(
                v -> goBack());

        init();

        checkMyInfoOpenState();
    }

    private void goBack() {
        finish();
    }

    /**
     * 显示自动更新所使用的网络类型
     */
    private void setCheckUdateNotice() {
        TextView updateTV = (TextView) mLUpdate.findViewById(R.id.lsetting_update_text_word);
        // Both keys default to 1, so with nothing stored the label reads "2G/3G/4G /WIFI"; Wi-Fi
        // alone gives "WIFI", mobile data alone gives "2G/3G/4G " with its trailing space, and
        // neither gives "关闭".
        String dataType = sp.getInt(this, "data_connect_update", 1) == 1 ? "2G/3G/4G " : "";
        // The slash is added only when the mobile-data part is already present.
        dataType += (sp.getInt(this, "wifi_connect_update", 1) == 1 ?
                (dataType.equals("") ? "WIFI" : "/WIFI") : "");
        dataType = dataType.equals("") ? "关闭" : dataType;
        updateTV.setText(dataType);
    }

    /**
     * 初始化设置数据
     */
    public void init() {
        // Views are looked up before any listener is set, since every listener below uses these
        // fields.
        mPushCB = (CheckBox) findViewById(R.id.setting_notify_msg_push);
        mSoundCB = (CheckBox) findViewById(R.id.setting_notify_sound);
        mShockCB = (CheckBox) findViewById(R.id.setting_notify_shock);
        mNotifyTime = (LinearLayout) findViewById(R.id.setting_notify_time_setting);
        mNotifyMySelf = (LinearLayout) findViewById(R.id.setting_myself_modify);
        mNotifyAccountManager = (LinearLayout) findViewById(R.id.setting_kd_account_manager);
        mNotifyMySelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to the login flow instead of the profile
                // editor.
                if (!UserInfoPreference.isLogin(ASettingActivity.this)) {
                    KDUtils.startClearForLogin(ASettingActivity.this);
                } else {
                    Intent intent = new Intent(ASettingActivity.this, AMyInfoEditActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        });
        mNotifyAccountManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ASettingActivity.this, KDAccountManageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        // The privacy rows open PrivacyWebActivity, passing the page link and its title in the
        // extras bundle.
        mTripartiteList = (LinearLayout) findViewById(R.id.lsetting_tripartite_list);
        mTripartiteList.setOnClickListener(v -> {
            Intent intent = new Intent(this, PrivacyWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("link", "https://passport.example/privacy/gameThirdSdk.html?appid=YOUR_APP_ID");
            bundle.putString("title", "个人信息第三方共享清单");
            intent.putExtras(bundle);
            startActivity(intent);
        });

        mPrivacyList = (LinearLayout) findViewById(R.id.lsetting_privacy_list);
        mPrivacyList.setOnClickListener(v1 -> {
            Intent intent = new Intent(ASettingActivity.this, PrivacyWebActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("link", "https://passport.example/privacy/gameCollectInfo.html?appid=YOUR_APP_ID");
            bundle.putString("title", "个人信息收集清单");
            intent.putExtras(bundle);
            startActivity(intent);
        });

        mPrivacyProtect = (LinearLayout) findViewById(R.id.lsetting_privacy_protect);
        mPrivacyProtect.setOnClickListener(v -> startActivity(new Intent(ASettingActivity.this, APrivacyProtectActivity.class)));

        mMyInfoCB = (CheckBox) findViewById(R.id.setting_open_my_info);
        // Kept hidden until checkMyInfoOpenState gets a server answer, so the switch never shows a
        // state that was not loaded.
        mMyInfoCB.setVisibility(View.GONE);
        // Fires on user taps and also on setChecked from checkMyInfoOpenState when the state
        // changes; either way the new state is sent to the server.
        mMyInfoCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                dealMyInfoOpenStateChange(isChecked);
            }
        });

        mLUpdateVersion = (LinearLayout) findViewById(R.id.lsetting_update_version);
        mLUpdate = (LinearLayout) findViewById(R.id.lsetting_update);
        mFeedBack = (LinearLayout) findViewById(R.id.lsetting_feedback);
        mLogout = (RelativeLayout) findViewById(R.id.lsetting_logout);
        mAbout = (LinearLayout) findViewById(R.id.lsetting_about);
        mClearCache = (LinearLayout) findViewById(R.id.lsetting_clear_cache);
        mClearDB = (LinearLayout) findViewById(R.id.setting_remove_db);
        btnExit = (Button) findViewById(R.id.btn_system_exit);


        mPushCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // On: store 1, set the push SDK to non-test mode with the app info, then start its
                // TCP connection. Off: store 0 and stop the connection.
                if (b) {
                    sp.putInt(ASettingActivity.this, "setting_msg_push",
                            1);

                    DHPushSDKHelper.getInstance().setSdkIsTest(ASettingActivity.this, false);
                    DHPushSDKHelper.getInstance().setAppInfo(ASettingActivity.this, 0, "YOUR_PUSH_APP_KEY");
                    DHPushSDKHelper.getInstance().startTCPService(ASettingActivity.this);


                } else {
                    sp.putInt(ASettingActivity.this, "setting_msg_push",
                            0);

                    DHPushSDKHelper.getInstance().stopTCPService(ASettingActivity.this);
                }
            }
        });

        mSoundCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // While do-not-disturb is active, the real sound key is kept at 0 and only the
                // display key follows the checkbox, so the choice is remembered without turning
                // sound on. Otherwise both keys follow the checkbox.
                if (mDoNotDisturb) {
                    sp.putInt(ASettingActivity.this, "setting_sound",
                            0);
                    if (isChecked) {
                        sp.putInt(ASettingActivity.this, "setting_sound_for_show", 1);
                    } else {
                        sp.putInt(ASettingActivity.this, "setting_sound_for_show", 0);
                    }
                } else {
                    if (isChecked) {
                        sp.putInt(ASettingActivity.this, "setting_sound",
                                1);

                        sp.putInt(ASettingActivity.this, "setting_sound_for_show", 1);
                    } else {
                        sp.putInt(ASettingActivity.this, "setting_sound",
                                0);

                        sp.putInt(ASettingActivity.this, "setting_sound_for_show", 0);
                    }
                }
            }
        });
        mShockCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same split as the sound switch, using the shock keys.
                if (mDoNotDisturb) {
                    sp.putInt(ASettingActivity.this, "setting_shock",
                            0);
                    if (isChecked) {
                        sp.putInt(ASettingActivity.this, "setting_shock_for_show", 1);
                    } else {
                        sp.putInt(ASettingActivity.this, "setting_shock_for_show", 0);
                    }
                } else {
                    if (isChecked) {
                        sp.putInt(ASettingActivity.this, "setting_shock",
                                1);

                        sp.putInt(ASettingActivity.this, "setting_shock_for_show", 1);
                    } else {
                        sp.putInt(ASettingActivity.this, "setting_shock",
                                0);

                        sp.putInt(ASettingActivity.this, "setting_shock_for_show", 0);
                    }
                }
            }
        });
        mNotifyTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ASettingActivity.this, ASettingNotifyTimeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        mLUpdateVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server for a newer version through an async task run on a newly created
                // cached thread pool.
                new MSGVersionUpdate(ASettingActivity.this,
                        "https://api.example/index.php?c=mobile_interface&m=get_last_version")
                        .executeOnExecutor(Executors.newCachedThreadPool(),
                                new String[0]);
            }
        });
        // Needs mLUpdate, which is found above.
        setCheckUdateNotice();
        mLUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ASettingActivity.this, ASettingUpdateActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        mFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ASettingActivity.this,
                        AFeedbackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.zoom_out_enter, R.anim.zoom_out_exit);
            }
        });
        mLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation text warns that logging in again within 15 days cancels the
                // deregistration; doLogout runs only when the user confirms.
                AlertDialogUtil.showInfoAlert(ASettingActivity.this, "15天内再次登录自动取消注销", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doLogout();
                    }
                }, true, true);
            }
        });
        mAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ASettingActivity.this,
                        AboutUsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        mClearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialogUtil.showInfoAlert(ASettingActivity.this, "您确定要清除图片/网页缓存么？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing is handed to the handler as message 1, then the confirmation
                        // dialog is closed.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        AlertDialogUtil.dismiss();
                    }
                }, true, true);
            }
        });

        mClearDB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses a plain AlertDialog: "是" posts message 2 to the handler, "否" only closes
                // the dialog.
                new AlertDialog.Builder(ASettingActivity.this).setTitle("清除数据库中的数据？")
                        .setMessage("清楚数据库数据将删除资料信息恢复到初始数据，是否继续？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Message message = new Message();
                                message.what = 2;
                                handler.sendMessage(message);
                            }
                        }).setNegativeButton("否", null).show();
            }
        });

        //如果没有登录，隐藏退出按钮
        if (!UserInfoPreference.isLogin(this)) {
            // Visibility is decided once, here; quit hides the button again after signing out.
            btnExit.setVisibility(View.GONE);
        } else {
            btnExit.setVisibility(View.VISIBLE);
            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialogUtil.showInfoAlert(ASettingActivity.this, "您确定要退出登录或切换账号么？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Local sign-out only: quit clears the stored login state, then the
                            // login flow starts. No server call is made on this path.
                            quit();
                            KDToast.showToast(ASettingActivity.this, "退出成功！");
                            AlertDialogUtil.dismiss();
                            KDUtils.startClearForLogin(ASettingActivity.this);
                        }
                    }, true, true);
                }
            });
        }
        // At this point mDoNotDisturb still has its default false, so the real sound and shock
        // keys are shown; onResume recomputes the flag and applies the values again.
        setMessgeNoticeTxt();
        setCheckUdateNotice();
    }

    /**
     * 查询当前隐私开关状态
     * status：0 = 关闭 1 = 开启
     */
    private void checkMyInfoOpenState() {
        // Without a logged-in uid there is nothing to ask, and the switch stays hidden.
        if (KDUserManager.loginUser == null || KDUserManager.loginUser.getUid() == null) {
            return;
        }
        // The subscription is tied to ON_DESTROY through AutoDispose, so a reply that arrives
        // after the activity is destroyed is dropped.
        RetrofitClient.getInstance().getMainApi().getMyInfoOpenState(KDUserManager.loginUser.getUid())
                .compose(RxScheduler.Flo_io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(resp -> {
                    try {
                        KDLog.i(TAG, "查询隐私开关状态 成功 catch");
                        // If data is null, getStatus throws before setVisibility runs; the catch
                        // logs it and the switch stays hidden.
                        MyInfoOpenResp data = resp.getData();
                        int status = data.getStatus();
                        mMyInfoCB.setVisibility(View.VISIBLE);
                        // Only status 1 checks the box; 0 or any other value leaves it unchecked.
                        // Moving from unchecked to checked fires the listener, so a status of 1 is
                        // also sent back to the server once.
                        if (status == 1) {
                            mMyInfoCB.setChecked(true);
                        } else {
                            mMyInfoCB.setChecked(false);
                        }
                    } catch (Exception e) {
                        KDLog.e(TAG, "查询隐私开关状态失败 catch");
                    }
                }, throwable -> {
                    KDLog.e(TAG, "查询隐私开关状态失败 throwable");
                });
    }

    /**
     * 1.查询完开关状态后隐私开关状态
     * 2.打开或关闭隐私保护开关
     * status：0 = 关闭 1 = 开启
     */
    private void dealMyInfoOpenStateChange(boolean state) {
        // true maps to 1 and false to 0, the two codes the server uses.
        int status = 0;
        if (state) {
            status = 1;
        } else {
            status = 0;
        }
        // The reply is only logged, and the checkbox is left as the user set it whatever the
        // outcome.
        RetrofitClient.getInstance().getMainApi().updateMyInfoOpenState(getRequestBody(status))
                .compose(RxScheduler.Flo_io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(resp -> {
                    try {
                        MyInfoOpenResp data = resp.getData();
                        int status2 = data.getStatus();
                        KDLog.i(TAG, "当前开关状态 status = " + status2);
                    } catch (Exception e) {
                        KDLog.e(TAG, "更新隐私开关状态失败 catch");
                    }
                }, throwable -> {
                    KDLog.e(TAG, "更新隐私开关状态失败 throwable");
                });
    }

    /**
     * Builds a JSON body with status, os and the version name, sent as UTF-8 JSON; returns null if
     * a JSONException occurs.
     */
    private RequestBody getRequestBody(int status) {
        RequestBody requestBody = null;
        try {
            JSONObject params = new JSONObject();
            //POST所需参数
            params.put("status", status);   //0＝关闭；1＝打开
            params.put("os", "android");
            params.put("version", KDAppUtils.getVersionName());
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody;
    }

    /**
     * Asks the server to deregister the account. The body carries os and the version code, while
     * getRequestBody sends the version name.
     */
    private void doLogout() {
        RequestBody requestBody = null;
        try {
            JSONObject params = new JSONObject();
            params.put("os", "android");
            params.put("version", KDAppUtils.getVersionCode());
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RetrofitClient.getInstance().getMainApi().kdLogout(requestBody)
                .compose(RxScheduler.Flo_io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(resp -> {
                    try {
                        int statusCode = resp.getStatus();
                        // 1000 is success and runs the same local sign-out as the exit button.
                        // 1002 means the server sees no login, so the login flow starts without
                        // quit. Any other code shows the server's message.
                        switch (statusCode) {
                            case 1000:
                                KDLog.i(TAG, "注销口袋: 成功！");
                                quit();
                                KDToast.showToast(this, "注销成功！");
                                AlertDialogUtil.dismiss();
                                KDUtils.startClearForLogin(this);
                                break;

                            case 1002:
                                KDLog.e(TAG, "注销口袋: 未登录！");
                                KDUtils.startClearForLogin(this);
                                break;

                            default:
                                KDLog.e(TAG, "注销口袋: 失败！" + "statusCode=" + statusCode);
                                KDToast.showToast(this, resp.getMsg());
                        }
                    } catch (Exception e) {
                        KDLog.e(TAG, "注销口袋 -> Catch error: " + e.getMessage());
                    }
                }, e -> {
                    KDLog.e(TAG, "注销口袋: 失败！" + "errMsg=" + e.getMessage());
                    KDToast.showToast(this, "注销失败！请检查网络链接情况~");
                });
    }

    @Override
    protected void onResume() {
        // Runs after initView and on every return to this screen, so values stored while it was
        // hidden are read again.
        super.onResume();
        mDoNotDisturb = isDoNotDisturb();
        setMessgeNoticeTxt();
        setCheckUdateNotice();
        isDoNotDisturb();
    }

    /**
     * 根据设置判断当前是否处于免打扰状态
     */
    private boolean isDoNotDisturb() {
        //此处读取设置中有关免打扰的数据；
        int closeAll = sp.getInt(this, "setting_notify_close",
                1);
        // The defaults 1, 0, 0 mean no quiet mode. Only exact combinations count: day mode alone
        // uses a time window, the none flag alone means always quiet, and any other mix returns
        // false.
        int dayMode = sp.getInt(this, "setting_notify_day",
                0);
        int none = sp.getInt(this, "setting_notify_none",
                0);
        if ((closeAll == 1 && dayMode == 0)
                && none == 0) {
            // 未开启任何免打扰模式
        } else if (closeAll == 0
                && dayMode == 1
                && none == 0) {
            Time now = null;
            int hour = 0;
            try {
                // The hour is read in Hong Kong time, not the device's zone. Hours 0 to 8 and 20
                // to 23 count as quiet, so 08:59 and 20:00 are quiet while 09:00 and 19:59 are
                // not.
                now = new Time("Asia/Hong_Kong");
                now.setToNow();

                String timestr = now.format("%H");

                hour = Integer.parseInt(timestr);
                boolean b = false;
                if (hour <= 8 || hour >= 20) {
                    b = true;
                }
                M3GLOG.logI(ASettingActivity.class.getName(), "time = " + timestr, "zsy");
                return b;
            } catch (Exception e) {
            }
        } else if (closeAll == 0
                && dayMode == 0
                && none == 1) {
            return true;
        }
        // Reached for the default combination, for any unlisted combination, and when reading the
        // hour throws.
        return false;
    }

    /**
     * Shows the display keys during do-not-disturb and the real keys otherwise, each defaulting to
     * checked. setChecked fires the listeners from init when the state changes, and those write
     * the matching keys back.
     */
    private void setMessgeNoticeTxt() {
        if (mDoNotDisturb) {
            if (sp.getInt(this, "setting_sound_for_show",
                    1) == 1) {
                mSoundCB.setChecked(true);
            } else {
                mSoundCB.setChecked(false);
            }
            if (sp.getInt(this, "setting_shock_for_show",
                    1) == 1) {
                mShockCB.setChecked(true);
            } else {
                mShockCB.setChecked(false);
            }

        } else {
            if (sp.getInt(this, "setting_sound",
                    1) == 1) {
                mSoundCB.setChecked(true);
            } else {
                mSoundCB.setChecked(false);
            }
            if (sp.getInt(this, "setting_shock",
                    1) == 1) {
                mShockCB.setChecked(true);
            } else {
                mShockCB.setChecked(false);
            }
        }
        // Push is shown the same way in both modes; a change here also starts or stops the push
        // connection through its listener.
        if (sp.getInt(this, "setting_msg_push",
                1) == 1) {
            mPushCB.setChecked(true);
        } else {
            mPushCB.setChecked(false);
        }
    }


    /**
     * Created lazily in quit on first use and reused on later calls.
     */
    private BSDataBaseOperator dbOperator = null;

    /**
     * 退出当前登录账号.
     */
    private void quit() {
        // The first block removes the account locally. A null loginUser throws here and is caught,
        // so the shared reset in the second block still runs.
        try {
            if (KDUserManager.loginUser.getUid() != null && KDUserManager.loginUser.getUid().length() > 0) {
                if (dbOperator == null)
                    dbOperator = new BSDataBaseOperator(ASettingActivity.this);
                dbOperator.deleteLoginInfo(KDUserManager.loginUser.getUid());

                MData.GetInstance().DelAccountInfo(KDUserManager.loginUser.getUid());
                //保存用户列表信息
                MData.GetInstance().SavaData(this);

                // After the account is removed, the account data is reloaded and the TCP service
                // stopped. If a default account remains it becomes current and the service
                // restarts; otherwise the serial and seed are cleared.
                MData.GetInstance().Initialize(this);
                KDApplication.getInstance().stopTCPService();
                AccountInfo userInfo = MData.GetInstance().queryDefaultAccount();
                if (userInfo == null) {
                    CommonUtil.clearSerialAndSeed(this);
                } else {
                    MData.GetInstance().SetCurrLoginAccount(this, userInfo.mAccountName);
                    KDApplication.getInstance().startTCPService();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs whether or not the first block succeeded: resets the friend timestamp, the login
        // flag, the service connection and the shared user fields.
        try {
            UserInfoPreference.putLongNoLogin(ASettingActivity.this, "user_info_no_login", "key_friend_time_stamp", 0L);

            UserInfoPreference.setIsLogin(this, false);

            M3GService.getInstance().disconnectClientServerThread();
            KDUserManager.user = null;
            KDUserManager.loginUser = null;
            M3GService.requestFriendTime = 0;
            // Hides the exit button, since no one is logged in any more.
            btnExit.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
