package com.dh.m3g.tjl.main.safe;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.control.CircleProgressView;
import com.dh.m3g.control.TJLMoreBtn;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.md5.MD5EncodeUtil;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.scan.KDScanActivity;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.account.AccountExceptionActivity;
import com.dh.m3g.tjl.account.AccountLockActivity;
import com.dh.m3g.tjl.account.AccountProtectActivity;
import com.dh.m3g.tjl.account.ChagePasswdActivity;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.dialog.NoticeDialogFragment;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.main.safe.entity.SafeBannerInfo;
import com.dh.m3g.tjl.modifyphone.AskModifyBindPhoneActivity;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.KDPreBindCommand;
import com.dh.m3g.tjl.net.request.KDPreBindCommandReturn;
import com.dh.m3g.tjl.net.request.SeAppOprInfo;
import com.dh.m3g.tjl.onekeylogin.activity.OneKeyLoginActivity;
import com.dh.m3g.tjl.secret.LoginLogActivity;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.PageUtil;
import com.dh.m3g.tjl.util.PermissionUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDConst;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.manager.PermissionManager;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.es.tjl.util.Util;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lifecycle order matters here: onCreateView binds the views, onActivityCreated sets
 * mParentActivity that the click handlers use, and onResume runs the permission check that loads
 * data and starts the code refresh.
 */
public class SafeFragment extends Fragment {

    /**
     * One shared listener for the eight text buttons; it dispatches on the clicked view's ID.
     */
    private onBtnClickListenter mOnBtnClickListenter;

    private String mTag;
    private CircleProgressView circleCodePb;

    private static String TAG = "SafeFragment";

    private Resources mResources;
    /**
     * Colour stops for calculateColor, interpolated in order from index 0 to the last entry.
     */
    private static final int[] COLORS = new int[]{0xFF84F75B, 0xFFFF9800, 0xFFFF0000};
    private ShapeDrawable pgDrawable;
    private FragmentActivity mParentActivity;
    private ImageButton adjustBtn;

    public static SafeFragment newInstance(String args) {

        SafeFragment safeFragment = new SafeFragment();
        // The argument is kept in a plain field, not in the fragment's arguments Bundle.
        safeFragment.mTag = args;
        return safeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the view is not attached here; the framework attaches the
        // returned root.
        View view = inflater.inflate(R.layout.safe, null);
        findView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set only here, after onCreateView, so any code that reads mParentActivity depends on
        // this step having run.
        mParentActivity = getActivity();
        // Built once per activity creation and reused by clickMoreBtn each time the more button is
        // pressed.
        tjlMoreBtn = new TJLMoreBtn(mParentActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked on every resume, so revoking either permission in settings is caught when the user
        // returns.
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        Map<String, String> permissonDesc = new HashMap<>();
        // Explanation text keyed by permission name, handed to PermissionManager together with the
        // permission list.
        permissonDesc.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "● 存储\n为了统军令的正常使用会在本地缓存一些状态信息,我们会申请您的存储权限\n");
        permissonDesc.put(Manifest.permission.READ_PHONE_STATE, "● 电话(设备信息)\n为了统军令的账号安全和安全运营,我们会申请您的电话权限和设备信息\n");
        RxPermissions rxPermission = new RxPermissions(this);

        PermissionManager.getInstance().makePermissionRequest(getActivity(), rxPermission, permissions,
                permissonDesc, new PermissionManager.OnCheckListener() {
                    @Override
                    public void onCheckPass() {
                        // Data load and code display both wait for the permissions to pass;
                        // initData may itself start the server handshake.
                        initData();
                        if (shouldShowCode()){
                            // Starts the once-per-second refresh loop; an unbound account instead
                            // gets the zero display set by shouldShowCode.
                            TimeChanged(true);
                        }
                    }

                    @Override
                    public void onDialogSetting() {
                        // Whether the user picks settings or cancels, the host activity closes, so
                        // the screen is not used without these permissions.
                        getActivity().finish();
                    }

                    @Override
                    public void onDialogCancel() {
                        getActivity().finish();
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mHandler != null) {
            // Cancels the pending refresh so the loop does not run while stopped; onResume
            // restarts it after the permission check.
            mHandler.removeCallbacks(mRunnable);
        }
    }

    private void initData() {
        mResources = getResources();
        // 初始化一些变量
        mAccountInfo = MData.GetInstance().GetCurrLoginAccount();
        // Fields are filled only when the stored account belongs to the logged-in user; otherwise
        // they keep earlier values, and ID starts at 0.
        if (checkKdUid(mAccountInfo)) {
            ID = mAccountInfo.mAccountID;
            mTelephone = mAccountInfo.mTelephone;
            mSession = mAccountInfo.mSession;
            mEmail = mAccountInfo.mAccountName;
        } else {
            //清除所有已经登录过的统军令帐号
            MData.GetInstance().clearLoginTjlAccounts();

            //第一次打开统军令, 默认做一次校验统军令登录
            if (MData.GetInstance().getIsFirstOpenTjl()) {
                // The first-open flag is cleared right after, so later resumes do not start the
                // handshake on their own.
                connectKdServer();
                MData.GetInstance().setIsFirstOpenTjl(false);
            }
        }
    }

    /**
     * Matches the numeric account ID, turned into a decimal string, against the logged-in user's
     * uid; e.g. ID 12345 matches "12345" but not "012345". A null account, an ID of 0 or a missing
     * user or uid all give false.
     */
    private boolean checkKdUid(AccountInfo info) {
        boolean result = false;
        if (info != null && info.mAccountID != 0){
            if (KDUserManager.user != null && KDUserManager.user.getUid() != null){
                String uid = info.mAccountID+"";
                if (KDUserManager.user.getUid().equals(uid)){
                    result = true;
                }
            }
        }
        return result;
    }

    private void findView(View v) {
        mOnBtnClickListenter = new onBtnClickListenter();

        circleCodePb = (CircleProgressView) v.findViewById(R.id.circle_code_pb);
        // Eight values give x and y radii for the four corners, 5 pixels each.
        float radii[] = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
        RoundRectShape roundRectShape = new RoundRectShape(radii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(0xFFEFEFEF);
        // Shares the same rounded shape as the local grey drawable above.
        pgDrawable = new ShapeDrawable(roundRectShape);
        adjustBtn = (ImageButton) v.findViewById(R.id.adjust_time_btn);
        adjustBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adjust button resyncs the server date through adjustTime, which may start
                // the handshake instead.
                adjustTime("Event_Adjust_Time_Via_Home");
            }
        });

        backBtn = (ImageView) v.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the host activity rather than popping this fragment.
                mParentActivity.finish();
            }
        });
        loginOneKeyTxtv = v.findViewById(R.id.login_onekey_btn);
        loginOneKeyTxtv.setOnClickListener(mOnBtnClickListenter);

        loginQRTxtv = v.findViewById(R.id.login_qr_btn);
        loginQRTxtv.setOnClickListener(mOnBtnClickListenter);

        loginProtectTxtv = v.findViewById(R.id.login_protect_btn);
        loginProtectTxtv.setOnClickListener(mOnBtnClickListenter);

        loginLockTxtv = v.findViewById(R.id.login_lock_btn);
        loginLockTxtv.setOnClickListener(mOnBtnClickListenter);

        loginLogTxtv = v.findViewById(R.id.login_log_btn);
        loginLogTxtv.setOnClickListener(mOnBtnClickListenter);

        moreBtn = v.findViewById(R.id.more_btn);
        moreBtn.setOnClickListener(mOnBtnClickListenter);

        changePhoneTxtv = v.findViewById(R.id.change_phone_btn);
        changePhoneTxtv.setOnClickListener(mOnBtnClickListenter);

        changePwdTxtv = v.findViewById(R.id.change_pwd_btn);
        changePwdTxtv.setOnClickListener(mOnBtnClickListenter);
    }

    /**
     * Current account and its derived fields, filled by initData and read by the button actions.
     */
    private AccountInfo mAccountInfo = null;
    private String mEmail = ""; // 帐号
    private String mTelephone = "";
    /**
     * Short session bytes, passed on as the "ShortSession" extra when changing the phone number.
     */
    private byte[] mSession = null;
    /**
     * Account ID given to CommonUtil.bindIfNeeded and sent as an extra to the protection screens;
     * 0 until initData fills it.
     */
    private int ID;

    /**
     * OS tag used in three places: the sign string, the request URL and the pre-bind command.
     */
    private String mOSValue = "andr";
    private String mAppidValue = "YOUR_APP_ID";
    private float mAngle = 0;
    /**
     * True from the start; while true, each TimeChanged pass schedules the next one.
     */
    private boolean mNeedUpdate = true;
    /**
     * Created without an explicit looper, so it runs mRunnable on the looper of the thread that
     * built the fragment.
     */
    private Handler mHandler = new Handler();
    private M3GWaitingProgressDialog mWaitingDialog = null;
    /**
     * imei, timecurrentTime and uid are set by connectKdServer and read later by KDPreBindSelect
     * and saveLoginAccount, so those must run after it.
     */
    private String imei = null;
    private int timecurrentTime = 0;
    private int uid = 0;
    private String tjlSign = null;

    public static final int HOME_MSG_CONNECT_TJL_CHECK_KDINFO = 1;

    /**
     * Moves the step after the HTTP callback onto this handler's looper, so KDPreBindSelect runs
     * there whatever thread the task callback used.
     */
    final Handler homeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            if (msg.what == HOME_MSG_CONNECT_TJL_CHECK_KDINFO) { // 根据sign去鸡点中心校验
                // Keys must match the ones connectKdServer puts in the bundle: "sign" and "time".
                String sign = bundle.getString("sign");
                String ct = bundle.getString("time");
                KDPreBindSelect(sign, ct);
            }
        }
    };
    private TJLMoreBtn tjlMoreBtn;
    private TextView moreBtn;
    private TextView loginLogTxtv;
    private TextView loginLockTxtv;
    private TextView loginProtectTxtv;
    private TextView loginQRTxtv;
    private TextView loginOneKeyTxtv;
    private ImageView backBtn;
    private TextView changePhoneTxtv;
    private TextView changePwdTxtv;

    /**
     * 连接鸡点中心服务器
     */
    private void connectKdServer() {
        // With no logged-in user the handshake is skipped before any dialog opens.
        if (KDUserManager.loginUser == null) {
            return ;
        }
        // Cancelling this dialog closes the host activity, as set up in OpenWaitingDialog.
        OpenWaitingDialog();
        // Seconds since the epoch, cut to int; the same value goes into the sign and into the URL.
        timecurrentTime = (int) (System.currentTimeMillis() / 1000);
        GetJSONDataTask task = new GetJSONDataTask();
        String tempURL = NetResources.TJLConnKDServer;

        imei = KDAppUtils.getIMEI();
        // The uid must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException out of this method.
        uid = Integer.parseInt(KDUserManager.loginUser.getUid());
        // MD5 over os, app ID, IMEI, uid, time and token joined in that order with no separator;
        // e.g. uid 42 and time 1000 give "andr" + appid + imei + "42" + "1000" + token. Any change
        // of order or content changes the digest.
        String signStr = mOSValue + mAppidValue + imei + uid + timecurrentTime + KDUserManager.loginUser.getToken();
        signStr = MD5EncodeUtil.MD5(signStr);

        // Each placeholder name in the URL template is replaced by its value; String.replace swaps
        // every occurrence.
        String Url = tempURL.replace("imeiValue", imei).replace("osValue", mOSValue)
                .replace("uidValue", "" + uid).replace("appidValue", mAppidValue)
                .replace("timeValue", "" + timecurrentTime).replace("signValue", signStr);

        M3GLOG.logI(TAG, "connectKdServer.url=" + Url, "dev");
        task.setRequestUrl(Url);
        task.setTaskCallBack(new TaskCallBack() {
            @Override
            public void callBackResult(String result) {
                M3GLOG.logI(TAG, "统军令，口袋第一次验证.result=" + result);

                try {
                    if (result != null) {
                        JSONObject mJsonObject = new JSONObject(result);

                        // A reply without a "result" key does nothing beyond the dialog close in
                        // finally.
                        if (mJsonObject.has("result")) {

                            int resultIn = mJsonObject.getInt("result");
                            // Result 1 carries the sign and server time "ct"; they go to
                            // homeHandler rather than being used on this callback.
                            if (resultIn == 1) {
                                tjlSign = mJsonObject.getString("sign");
                                String ct = mJsonObject.getString("ct");
                                M3GLOG.logI(TAG, "口袋返回tjlSign=" + tjlSign, "dev");
                                Message msg = new Message();
                                msg.what = HOME_MSG_CONNECT_TJL_CHECK_KDINFO;
                                Bundle bundle = new Bundle();
                                bundle.putString("sign", tjlSign);
                                bundle.putString("time", ct);
                                msg.setData(bundle);
                                homeHandler.sendMessage(msg);
                            } else if (resultIn == -8) {
                                KDToast.showToast(getActivity(), getActivity().getString(R.string.info_error_login_again));

                                UserInfoPreference.setIsLogin(getActivity(), false);
                                M3GService.getInstance().disconnectClientServerThread();
                                KDUserManager.user = null;
                                KDUserManager.loginUser = null;
                                M3GService.requestFriendTime = 0l;
                                KDUtils.startClearForLogin(getActivity());
                                CloseWaitingDialog();
                            } else {
                                M3GLOG.logI(TAG, "统军令，口袋验证失败");
                                CloseWaitingDialog();
                            }
                        }

                    } else {
                        CloseWaitingDialog();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including exceptions, so the dialog is dismissed even on
                    // result 1, before the queued KDPreBindSelect sends its command.
                    CloseWaitingDialog();
                }
            }
        });

        task.start();

    }

    /**
     * Filled from a pre-bind reply with flag 0 and read by saveLoginAccount.
     */
    private String phone = null;
    private String account = null;
    private byte[] shortTalkID = null;

    /**
     * Copies the reply into a ByteBuffer and reads the short at byte offset 2 as the command code,
     * passing it through Util.ByteOrderShort. Only code 0x52 is handed on, with no callback; other
     * codes are only logged.
     */
    private void parseKDPreBindReturnCmd(byte[] result) {
        ByteBuffer buff = ByteBuffer.allocate(result.length);
        byte[] temp = new byte[result.length];
        System.arraycopy(result, 0, temp, 0, result.length);
        buff.put(temp);
        buff.position(2);
        short _cmd = Util.ByteOrderShort(buff.getShort());
        M3GLOG.logI(TAG, "预绑定查询 _cmd=" + _cmd);

        if (_cmd == 0x52) {
            parseKDPreBindReturnBytes(result, null);
        }
    }

    /**
     * Dispatches on the reply's return flag; preBindCallback is used only for flag 99 and is null
     * when called from parseKDPreBindReturnCmd.
     */
    private void parseKDPreBindReturnBytes(byte[] result, final IObjectListening preBindCallback) {
        KDPreBindCommandReturn kdPBCR = KDPreBindCommandReturn.FromBytes(result);
        kdPBCR.print();
        final int flag = kdPBCR.getReturnFlag();
        M3GLOG.logI(TAG, "parseKDPreBindReturnBytes= " + flag);

        switch (flag) {

            // Flag 0: the reply's phone, account and talk ID become the new current account, saved
            // before CommonUtil.startBind gets it.
            case 0:
                phone = kdPBCR.getPhoneNumber();
                account = kdPBCR.getAccount();
                shortTalkID = kdPBCR.getTalkID();
                M3GLOG.logI(TAG, "BIND PHONE= " + phone + " ,Account=" + account);
                AccountInfo newLoginAccount = saveLoginAccount();
                CommonUtil.startBind(mParentActivity, newLoginAccount);
                break;

            // Flags 1 and 11 both log the user out through reLoginKD.
            case 1:
                reLoginKD();
                break;

            case 3:
                // Flags 3 and 7 and any unlisted flag show the same bind-failure toast.
                KDToast.showToast(mParentActivity, mResources.getString(R.string.bind_failure));
                break;

            case 4:
                KDToast.showToast(mParentActivity, mResources.getString(R.string.sign_error));
                M3GLOG.logI(TAG, "Sign验证错误");
                break;

            case 6:
                KDToast.showToast(mParentActivity, mResources.getString(R.string.server_busy));
                M3GLOG.logI(TAG, "服务器繁忙");
                break;

            case 7:
                KDToast.showToast(mParentActivity, mResources.getString(R.string.bind_failure));
                break;

            case 11:
                reLoginKD();
                break;

            // Flag 99 shows a two-button notice when the host is an AppCompatActivity, otherwise
            // only a toast; the negative button and the toast report OnFailure with the flag, the
            // positive button reports OnSuccess(null).
            case 99: // ISNOT_BINDING_EMAIL
                M3GLOG.logI(TAG, "LR_ISNOT_BINDING_EMAIL.未绑定安全邮箱");
                try {
                    if (mParentActivity instanceof AppCompatActivity) {
                        FragmentManager fm = ((AppCompatActivity) mParentActivity).getSupportFragmentManager();
                        Bundle args = new Bundle();
                        args.putString("content_txt", mParentActivity.getString(R.string.safety_setting_tips_no_safe_phone));
                        args.putString("pos_txt", mParentActivity.getString(R.string.bind));
                        final NoticeDialogFragment dialog = NoticeDialogFragment.newInstance(args);
                        dialog.setOnClickNoticeDialogListener(new NoticeDialogFragment.OnClickNoticeDialogListener() {

                            @Override
                            public void clickNegativeBtn() {
                                dialog.dismiss();
                                if (preBindCallback != null) {
                                    preBindCallback.OnFailure(flag, mParentActivity.getString(R.string.account_is_not_bound_with_email));
                                }
                            }

                            @Override
                            public void clickPositiveBtn() {
                                String url = "http://passport.vendor.example/kdaction/index.html";
                                // The positive button opens a web page through
                                // PageUtil.goCheckSafeWeb before the dialog is dismissed.
                                PageUtil.goCheckSafeWeb(mParentActivity, url, "");
                                dialog.dismiss();
                                if (preBindCallback != null) {
                                    preBindCallback.OnSuccess(null);
                                }
                            }
                        });
                        dialog.show(fm, "safetySettingDialog");

                    } else {
                        KDToast.showToast(mParentActivity, mResources.getString(R.string.account_is_not_bound_with_email));
                        if (preBindCallback != null) {
                            preBindCallback.OnFailure(flag, mParentActivity.getString(R.string.account_is_not_bound_with_email));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:

                KDToast.showToast(mParentActivity, mResources.getString(R.string.bind_failure));

                break;

        }
    }

    /*
    * 已经算是登出了
    * */
    private void reLoginKD() {

        // Runs the same logout steps as the -8 branch of connectKdServer, except that the login
        // flag is cleared through mParentActivity; any exception is printed and the remaining
        // steps are skipped.
        try {
            UserInfoPreference.setIsLogin(mParentActivity, false);
            M3GService.getInstance().disconnectClientServerThread();
            KDUserManager.user = null;
            KDUserManager.loginUser = null;
            M3GService.requestFriendTime = 0l;
            KDUtils.startClearForLogin(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the pre-bind command from the uid and IMEI that connectKdServer stored, plus the
     * server-issued sign and time. A non-numeric time makes parseInt throw, which the catch below
     * only prints.
     */
    private void KDPreBindSelect(String sign, String time) {
        try {
            M3GLOG.logI(TAG, "KDPreBindSelect", "dev");
            KDPreBindCommand kdPreBindCmd = new KDPreBindCommand();
            kdPreBindCmd.setUserId(uid);
            kdPreBindCmd.setmSystemType(mOSValue);
            kdPreBindCmd.setClientTime(Integer.parseInt(time));
            kdPreBindCmd.setImei(imei);
            kdPreBindCmd.setSign(sign);

            kdPreBindCmd.print();

            // 1024-byte reply buffer handed to Connector and then read by parseKDPreBindReturnCmd
            // on success.
            final byte[] sessionKey = new byte[1024];
            // On success the dialog closes and the reply is parsed; on failure a network toast
            // shows and a SeAppOprInfo request is sent over the same connection settings, reusing
            // the buffer, with empty callbacks.
            Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, kdPreBindCmd.getRequestBytes(), sessionKey,
                    new Runnable() {
                        @Override
                        public void run() { // onSuccess
                            CloseWaitingDialog();
                            parseKDPreBindReturnCmd(sessionKey);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() { // OnFailure
                            CloseWaitingDialog();
                            Toast.makeText(mParentActivity, mResources.getString(R.string.network_failure), Toast.LENGTH_SHORT).show();

                            SeAppOprInfo oprInfo = new SeAppOprInfo();
                            oprInfo.SetOrType(1);
                            oprInfo.SetParam(2);
                            Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, oprInfo.getRequestBytes(), sessionKey,
                                    new Runnable() {
                                        @Override
                                        public void run() { // onSuccess

                                        }
                                    }, new Runnable() {
                                        @Override
                                        public void run() { // OnFailure

                                        }
                                    });

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds an AccountInfo from the stored uid and the pre-bind reply fields, makes it current by
     * account name, adds or updates it in MData and persists it.
     */
    private AccountInfo saveLoginAccount() {

        AccountInfo info = new AccountInfo();

        info.mAccountID = uid;
        info.mSession = shortTalkID;
        info.mTelephone = phone;
        info.mAccountName = account;
        MData.GetInstance().SetCurrLoginAccount(mParentActivity, info.mAccountName);
        MData.GetInstance().AddOrUpdateAccountInfo(info);
        MData.GetInstance().SavaData(mParentActivity);
        return info;
    }

    ////////////////同步时间 //////////////////////////////////
    public void adjustTime(String eventName) {

        // An ID of 0 stands for no current account when calling bindIfNeeded.
        int AccountID = 0;
        AccountInfo account = MData.GetInstance().GetCurrLoginAccount();
        if (account != null) {
            AccountID = account.mAccountID;
        } else {
            AccountID = 0;
        }
        if (CommonUtil.bindIfNeeded(mParentActivity, AccountID)) {
            connectKdServer();
            return;
        }
        M3GLOG.logI(TAG, "AdjustTimeActivity----AdjustTime()--account:" + account.mAccountName);
        // When no binding is needed, the server date is synced using the current account's
        // session.
        CommonUtil.syncServerDate(mParentActivity, account.mSession);
    }

    private void changePwd() {
        // Uses the ID field from initData, not a fresh read of the current account.
        if (CommonUtil.bindIfNeeded(mParentActivity, ID)) {
            connectKdServer();
            return;
        }
        Intent intent = new Intent(mParentActivity, ChagePasswdActivity.class);
        intent.putExtra("ID", ID);
        startActivity(intent);
    }

    private void changePhone() {
        if (CommonUtil.bindIfNeeded(mParentActivity, ID)) {
            connectKdServer();
            return;
        }
        Intent intent = new Intent(mParentActivity, AskModifyBindPhoneActivity.class);
        // The key here is "Id", unlike the "ID" used by the other screens; the receiving screen
        // must read this exact key.
        intent.putExtra("Id", ID);
        intent.putExtra("Account", mEmail);
        intent.putExtra("Telephone", mTelephone);
        intent.putExtra("ShortSession", mSession);
        startActivity(intent);
    }

    /**
     * Returns whether the current account is bound; when it is not, it also resets the display to
     * "000000" and zero progress so no refresh loop starts.
     */
    private boolean shouldShowCode() {
        if (CommonUtil.isBindOrNot(MData.GetInstance().GetCurrLoginAccount())) {
            return true;
        } else {
            circleCodePb.setBigTxt("000000");
            circleCodePb.setProgress(0);
            return false;
        }
    }

    /**
     * Corrected time is the server time plus the time elapsed since it was recorded locally: with
     * local 10:00:00, server 10:00:30 and now 10:05:00 it gives 10:05:30. An empty server date
     * clears the display and KDConst.tjlCode and does not reschedule, which ends the loop.
     */
    private void TimeChanged(boolean animator) {
        // Stored dates are parsed with this pattern, and the formatted corrected time is what
        // Util.CodeGenFromTime receives.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String serverDate = MData.GetInstance().GetServerDate();
        String localDate = MData.GetInstance().GetLocalDate();
        if (("").equals(serverDate)) {
            M3GLOG.logI("TimeChanged", "stop.TJL");
            circleCodePb.setBigTxt("000000");
            ObjectAnimator.ofFloat(circleCodePb, "progress", 0).setDuration(200).start();
            mAngle = 0;
            KDConst.tjlCode = null;
        } else {
            Date curDate = new Date();
            Date parse1 = null;
            Date parse2 = null;
            try {
                parse1 = sdf.parse(localDate);
                parse2 = sdf.parse(serverDate);
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(mParentActivity, mParentActivity.getString(R.string.please_adjust_server_time), Toast.LENGTH_SHORT).show();
                // A parse failure toasts and returns before rescheduling, so the loop stops until
                // the next resume.
                return;
            }

            long localT = parse1.getTime();
            long curT = curDate.getTime();
            long serverT = parse2.getTime();
            long newDateTime = (serverT + (curT - localT));
            Date newDate = new Date();
            newDate.setTime(newDateTime);

            // Seconds of the corrected time drive the progress arc.
            int mSec = newDate.getSeconds();
            String formatTime = sdf.format(newDate);
            // The shown code comes from the stored seed and the formatted corrected time.
            String codeGenFromTime = Util.CodeGenFromTime(MData.GetInstance().GetSeed(), formatTime);
            circleCodePb.setBigTxt(codeGenFromTime);
            int e = 0, s = 0;
            // The arc animates from s to e over one second; e.g. second 17 animates 16 to 17, and
            // second 0 maps to 59 to 60 so the arc completes instead of jumping back to 0.
            if (mSec == 0) {
                e = 60;
                s = 59;
            } else {
                e = mSec;
                s = mSec - 1;
            }
            M3GLOG.logI("TimeChanged", "s=" + s + "-e=" + e);
            ObjectAnimator.ofFloat(circleCodePb, "progress", s, e).setDuration(1000).start();

            if (mNeedUpdate) {
                // Removing before posting keeps at most one pending mRunnable, so a second
                // TimeChanged call from onResume does not double the tick rate.
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, 1000);
            }
            // Publishes the current code in a static field for other code to read.
            KDConst.tjlCode = codeGenFromTime;
        }

    }

    /**
     * One tick of the loop; it calls TimeChanged, which posts this runnable again.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            TimeChanged(false);
        }
    };

    private void clickMoreBtn(View view) {
        if (CommonUtil.bindIfNeeded(mParentActivity, ID)) {
            connectKdServer();
            return;
        }
        // The popup is rebuilt each time and shown at the bottom, anchored to the clicked view.
        tjlMoreBtn.initShareMenuPopuptWindow();
        tjlMoreBtn.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private void startLoginException() {
        if (CommonUtil.bindIfNeeded(mParentActivity, ID)) {
            connectKdServer();
            return;
        }
        Intent intent = new Intent(mParentActivity, AccountExceptionActivity.class);
        intent.putExtra("ID", ID);
        startActivity(intent);
    }

    private void startLoginLog() {
        if (CommonUtil.bindIfNeeded(mParentActivity, ID)) {
            connectKdServer();
            return;
        }
        Intent intent = new Intent(mParentActivity, LoginLogActivity.class);
        startActivity(intent);
    }

    private void startLoginLock() {
        if (CommonUtil.bindIfNeeded(mParentActivity, ID)) {
            connectKdServer();
            return;
        }

        Intent intent = new Intent(mParentActivity, AccountLockActivity.class);
        intent.putExtra("ID", ID);
        startActivity(intent);
    }

    private void startLoginProtect() {
        if (CommonUtil.bindIfNeeded(mParentActivity, ID)) {
            connectKdServer();
            return;
        }

        Intent intent = new Intent(mParentActivity, AccountProtectActivity.class);
        intent.putExtra("ID", ID);
        startActivity(intent);
    }

    /**
     * Asks for camera permission first; the bind check happens in goCapture only after the grant,
     * and both denial callbacks do nothing.
     */
    private void startLoginQR() {
        Map<String, String> permissonDesc = new HashMap<>();
        permissonDesc.put(Manifest.permission.CAMERA, "● 相机\n为了您可以正常使用扫一扫，我们会申请您的相机权限\n");
        RxPermissions rxPermission = new RxPermissions(this);

        PermissionManager.getInstance().makePermissionRequest(getActivity(), rxPermission, new String[]{Manifest.permission.CAMERA},
                permissonDesc, new PermissionManager.OnCheckListener() {
                    @Override
                    public void onCheckPass() {
                        goCapture();
                    }

                    @Override
                    public void onDialogSetting() {

                    }

                    @Override
                    public void onDialogCancel() {

                    }
                });
    }

    private void goCapture() {
        if (CommonUtil.bindIfNeeded(mParentActivity, ID)) {
            connectKdServer();
            return;
        }
        Intent intent = new Intent(getActivity(), KDScanActivity.class);
        startActivity(intent);
    }

    private void startLoginOneKey() {
        if (CommonUtil.bindIfNeeded(mParentActivity, ID)) {
            connectKdServer();
            return;
        }
        Intent intent = new Intent(mParentActivity, OneKeyLoginActivity.class);
        intent.putExtra("ID", ID);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as with an interrupted request, is ignored.
        if (grantResults.length == 0) {
            return;
        }

        // 3: camera permission request
        if (requestCode == 3) {
            // For request code 3 only the first grant result is checked, and the user is told the
            // outcome by toast.
            if (!PermissionUtil.verifyPermission(grantResults[0])) {
                UIHelper.ShowToast(getActivity(), getActivity().getString(R.string.permission_camera_null));
            } else {
                UIHelper.ShowToast(getActivity(), getActivity().getString(R.string.permission_granted_retry));
            }
        }
    }

    /**
     * Maps an angle in radians to a fraction of a full turn, wraps negatives by adding 1, then
     * interpolates linearly between neighbouring COLORS stops. E.g. pi/2 gives 0.25, p 0.5 and i
     * 0, halfway between stops 0 and 1; pi gives 0.5, p 1.0 and i 1, exactly COLORS[1].
     */
    private int calculateColor(float angle) {
        float unit = (float) (angle / (2 * Math.PI));
        if (unit < 0) {
            unit += 1;
        }

        // Clamping keeps i + 1 within the array; angles below minus one full turn stay negative
        // after the wrap and return the first colour.
        if (unit <= 0) {
            return COLORS[0];
        }
        if (unit >= 1) {
            return COLORS[COLORS.length - 1];
        }

        float p = unit * (COLORS.length - 1);
        int i = (int) p;
        p -= i;

        // now p is just the fractional part [0...1) and i is the index
        int c0 = COLORS[i];
        int c1 = COLORS[i + 1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(a, r, g, b);
    }

    /**
     * Linear interpolation of one channel, rounded; e.g. s 132, d 255 and p 0.5 give 132 +
     * round(61.5) = 194.
     */
    private int ave(int s, int d, float p) {
        return s + Math.round(p * (d - s));
    }

    /**
     * Keeps one dialog instance; the cancel listener that closes the host activity is attached
     * only when it is first created.
     */
    private void OpenWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new M3GWaitingProgressDialog(getActivity());
            mWaitingDialog.show(true, false);
            mWaitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    getActivity().finish();
                }
            });

        } else {
            mWaitingDialog.show(true, false);
        }
    }

    private void CloseWaitingDialog() {
        // Does nothing when no dialog was ever opened.
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
        }
    }

    /**
     * Pager adapter with one ImageView per banner, built ahead of time in updateBanners;
     * instantiateItem returns the view itself, which is why isViewFromObject compares by identity.
     */
    private class AutoScrollPageAdapter extends PagerAdapter {

        private ArrayList<SafeBannerInfo> bannerList = new ArrayList<SafeBannerInfo>();

        private ArrayList<View> imageViewsList = new ArrayList<View>();

        public AutoScrollPageAdapter() {
        }

        public void updateBanners(ArrayList<SafeBannerInfo> bannerList) {
            // Both lists are cleared and rebuilt together, so positions in the two lists stay
            // aligned.
            this.bannerList.clear();
            imageViewsList.clear();
            this.bannerList.addAll(bannerList);

            int bannerSize = bannerList.size();
            for (int i = 0; i < bannerSize; i++) {
                SafeBannerInfo safeBannerInfo = this.bannerList.get(i);
                ImageView imageView = new ImageView(mParentActivity);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each page shows the loading background.
                imageView.setBackgroundResource(R.drawable.pre_loading_2);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

                imageViewsList.add(imageView);
            }

        }

        @Override
        public int getCount() {
            int result = 0;
            // Zero pages when there are no banners, otherwise one per built view.
            if (bannerList.size() > 0) {
                result = imageViewsList.size();
            }
            return result;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageViewsList.get(position));

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViewsList.get(position));
            return imageViewsList.get(position);
        }

    }

    /**
     * Routes each button's click to its action by view ID; IDs not listed are ignored.
     */
    class onBtnClickListenter implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.change_phone_btn:
                    changePhone();
                    break;
                case R.id.change_pwd_btn:
                    changePwd();
                    break;
                case R.id.login_lock_btn:
                    startLoginLock();
                    break;
                case R.id.login_log_btn:
                    startLoginLog();
                    break;
                case R.id.login_onekey_btn:
                    startLoginOneKey();
                    break;
                case R.id.login_protect_btn:
                    startLoginProtect();
                    break;
                case R.id.login_qr_btn:
                    startLoginQR();
                    break;
                case R.id.more_btn:
                    clickMoreBtn(v);
                    break;
            }
        }
    }
}
