/*
 * Shows an account and password screen that either starts binding an account to the signed-in user
 * or checks a password for a caller, depending on the mode passed in the starting Intent. For
 * binding, connectKdServer first fetches a sign over HTTP and stores it together with the uid,
 * IMEI and timestamp it signed; login then sends those stored values as a KDPreBindCommand through
 * the shared Connector. A pre-bind reply with the expected command code and a zero flag opens
 * BindingActivity with the returned user data and closes this screen. In verify mode, verity_login
 * sends a gesture command instead and reports success or failure to the caller through setResult.
 * A single waiting dialog blocks the screen while any socket request is pending.
 */
package com.dh.m3g.tjl.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.logsdk.log.Log;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.md5.MD5EncodeUtil;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.dialog.DialogVerifyCard;
import com.dh.m3g.tjl.dialog.DialogVerifyTongjunling;
import com.dh.m3g.tjl.myinterface.IVerifyCallback;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.KDPreBindCommand;
import com.dh.m3g.tjl.net.request.KDPreBindCommandReturn;
import com.dh.m3g.tjl.net.request.SeAppGestureCommand;
import com.dh.m3g.tjl.net.request.SeAppGestureReturn;
import com.dh.m3g.tjl.net.request.SeAppOprInfo;
import com.dh.m3g.tjl.net.request.SeAppSecretNeedCommand;
import com.dh.m3g.tjl.net.request.SeAppSecretNeedReturn;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.PageUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each network reply arrives in a Runnable passed to Connector, and those Runnables read and write
 * this activity's fields directly.
 */
public class KDBindActivity extends BaseActivity {

    /**
     * Intent extra that selects the mode in onCreate; when it is missing, LT_LOGIN is used.
     */
    public final static String KEY_LoginType = "LoginType";
    /**
     * Intent extra holding the account that is shown read-only in LT_LOGIN_VERITY mode.
     */
    public final static String KEY_Account = "LoginAccount";
    /**
     * The mode constants drive onCreate, the login button, the editor action and onKeyDown;
     * LT_BINDING is also the mode handed on to BindingActivity.
     */
    public final static int LT_LOGIN = 0;
    public final static int LT_BINDING = 1;
    public final static int LT_UNBINDING = 2;
    public final static int LT_LOGIN_VERITY = 3;
    private static String TAG = "KDBindActivity";
    private int mLoginType = LT_LOGIN;
    /**
     * Built lazily by OpenWaitingDialog and then reused, so at most one waiting dialog exists per
     * activity.
     */
    private Dialog mWaitingDialog = null;
    private EditText mAccountEditText = null;
    private EditText mPasswordEditText = null;
    /**
     * mID, mEmail, mTelephone and mShortSession are filled from a successful pre-bind reply and
     * forwarded as extras to BindingActivity.
     */
    private int mID = 0;
    private String mEmail = "";
    private String mTelephone = "";
    private String mSerailNum = "";
    private byte[] mShortSession = null;
    private byte[] mLoginSession = null;
    /**
     * saveLoginAccount writes mSeed and mSerailNum into MData, replacing null with an empty
     * string.
     */
    private String mSeed = null;
    private Resources mResources = null;
    private boolean isShowPwd = false;
    private ImageView connectIv = null;
    /**
     * Stays null until an HTTP reply carries result 1; login refuses to send the pre-bind request
     * while it is null.
     */
    private String tjlSign = null;
    private String imei = null;
    /**
     * Seconds since the epoch at the time of the sign request; login sends this same value, uid
     * and imei, which are the values hashed into the sign.
     */
    private int timecurrentTime = 0;
    private int uid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen first opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(R.layout.login);
        mResources = getResources();

        // Started before any Connect call made by this screen.
        Connector.GetInstance().startBackgroundThread();

        final Intent intent = getIntent();
        mLoginType = intent.getIntExtra(KEY_LoginType, LT_LOGIN);

        mAccountEditText = (EditText) findViewById(R.id.account);
        mPasswordEditText = (EditText) findViewById(R.id.password);
        // Both fields are cleared first, so only the mode branches below pre-fill the account.
        mAccountEditText.setText("");
        mPasswordEditText.setText("");
        // Pressing the keyboard action on the password field runs the same validation and login
        // path as the button.
        mPasswordEditText.setOnEditorActionListener(new OnLoginEditorActionListener());

        // In unbinding mode the account field shows the numeric ID and is locked; the Email extra
        // is only logged in debug builds.
        if (mLoginType == LT_UNBINDING) {
            final int id = intent.getIntExtra("ID", 0);
            final String email = intent.getStringExtra("Email");
            if (Config.DEBUG) {
                Log.v("unbinding id " + id);
                Log.v("unbinding Email " + email);
            }
            // Appending an int gives its decimal text, for example ID 1234 becomes "1234", and a
            // missing extra shows "0".
            mAccountEditText.setText(new StringBuffer().append(id).toString());
            mAccountEditText.setEnabled(false);
            mAccountEditText.setFocusable(false);
        } else if (mLoginType == LT_LOGIN_VERITY) {
            String acc = intent.getStringExtra(KEY_Account);
            mAccountEditText.setText(acc);
            mAccountEditText.setEnabled(false);
            mAccountEditText.setFocusable(false);
            mPasswordEditText.requestFocus();
        }

        connectIv = (ImageView) findViewById(R.id.imageViewConnect);
        connectIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the connect icon fetches a fresh sign, which login needs before it can
                // send anything.
                KDBindActivity.this.connectKdServer();
            }
        });

        final Button loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Validation runs first; every failure case inside it has already shown its own
                // message or dialog.
                if (!checkInputLoginStr()) {
                    return;
                }
                if (mLoginType == LT_LOGIN_VERITY) {
                    verity_login();
                } else {
                    login();
                }
            }
        });

        final ImageView showPwdImv = (ImageView) findViewById(R.id.showPassword);
        showPwdImv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText pawv = (EditText) findViewById(R.id.password);
                // Toggles between masked and plain text and swaps the eye icon to match.
                if (isShowPwd) {
                    showPwdImv.setBackgroundResource(R.drawable.eye_close);
                    isShowPwd = false;
                    // Hiding the password also resets the input type to a text password, not just
                    // the transformation.
                    pawv.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    pawv.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                else {
                    showPwdImv.setBackgroundResource(R.drawable.eye_open);
                    isShowPwd = true;
                    // Showing the password changes only the transformation; the input type stays
                    // as it was.
                    pawv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        final Button enterBtn = (Button) findViewById(R.id.enter_btn);
        // The skip button and the register link are hidden in verify mode and whenever the app
        // config flag gesture_lock is set.
        if (mLoginType == LT_LOGIN_VERITY
                || AppConfig.getInstance(this).getBool("gesture_lock")) {
            enterBtn.setVisibility(View.GONE);
            findViewById(R.id.register_layer).setVisibility(View.GONE);
        } else {
            enterBtn.setVisibility(View.VISIBLE);
            enterBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // Skips binding: goes to the home page and closes this screen.
                    PageUtil.goHome(KDBindActivity.this);
                    KDBindActivity.this.finish();
                }
            });

            findViewById(R.id.register_layer).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.register_btn)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens RegisterActivity with a registration URL and title, then finishes so
                    // Back does not return here.
                    Intent intent = new Intent(KDBindActivity.this, RegisterActivity.class);
                    intent.putExtra("IntentKeyUrl", "http://passport.game.example/tjlRegister/");
                    intent.putExtra("IntentKeyTitle", getString(R.string.register));

                    startActivity(intent);
                    KDBindActivity.this.finish();
                }
            });
        }

        CloseWaitingDialog();
    }

    /**
     * Does nothing when no KDUserManager.loginUser exists. Otherwise the sign is the MD5 of "andr"
     * + app id + imei + uid + time + token joined as text; for example uid 42 and time 100 put
     * "42100" in the middle of that string.
     */
    private void connectKdServer() {
        if (KDUserManager.loginUser == null) {
            return;
        }
        // Whole seconds, truncated to int.
        timecurrentTime = (int) (System.currentTimeMillis() / 1000);
        GetJSONDataTask task = new GetJSONDataTask();
        imei = KDAppUtils.getIMEI();
        // Integer.parseInt throws NumberFormatException if the stored uid is not decimal text.
        uid = Integer.parseInt(KDUserManager.loginUser.getUid());
        String sign = MD5EncodeUtil.MD5("andr" + "YOUR_APP_ID" + imei + uid + timecurrentTime
                + KDUserManager.loginUser.getToken());
        // Each placeholder word in the template is replaced by its value in the lines below; the
        // values are inserted unencoded.
        String urlstr = "http://auth.app.game.example/login.aspx?" + "op=login_tjl&" + "imei=imeiValue&" + "appid=appidValue&"
                + "os=osValue&" + "uid=uidValue&" + "time=timeValue&" + "sign=signValue";
        urlstr = urlstr.replace("imeiValue", imei);
        urlstr = urlstr.replace("osValue", "andr");
        urlstr = urlstr.replace("uidValue", uid + "");
        urlstr = urlstr.replace("appidValue", "YOUR_APP_ID");
        urlstr = urlstr.replace("timeValue", timecurrentTime + "");
        urlstr = urlstr.replace("signValue", sign);
        M3GLOG.logD(TAG, "url=" + urlstr, "dev");
        task.setRequestUrl(urlstr);
        // Stores the returned sign only when "result" equals 1; any other reply leaves tjlSign as
        // it was, and malformed JSON is only printed.
        task.setTaskCallBack(new TaskCallBack() {

            @Override
            public void callBackResult(String result) {
                M3GLOG.logI(TAG, "result:" + result);
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(result);
                    if (jsonObj.has("result")) {
                        if (jsonObj.getInt("result") == 1) {
                            tjlSign = jsonObj.getString("sign");
                        }
                    }
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        task.start();
    }

    /**
     * The first call builds a non-cancelable dialog; later calls show the same instance again.
     */
    private void OpenWaitingDialog() {
        if (null == mWaitingDialog) {
            mWaitingDialog = new Dialog(this, com.dh.paysdk.R.style.logindilaog);
            mWaitingDialog.setContentView(R.layout.adjust_time_dialog);
            mWaitingDialog.setCancelable(false);
            mWaitingDialog.show();
            // Consuming BACK means the user cannot close the dialog while a request is pending;
            // only CloseWaitingDialog dismisses it.
            mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        } else {
            mWaitingDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden, so every reply path can
     * call it unconditionally.
     */
    private void CloseWaitingDialog() {
        if (null != mWaitingDialog && mWaitingDialog.isShowing()) {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses a dialog that is still showing so it does not outlive this activity's window.
        CloseWaitingDialog();
    }

    class OnLoginEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Fires on the IME Done action or on any key-down event such as Enter. It always
            // returns false, so the default editor handling also runs.
            if (actionId == EditorInfo.IME_ACTION_DONE
                    || (keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                if (!checkInputLoginStr()) {
                    return false;
                }
                if (mLoginType == LT_LOGIN_VERITY) {
                    verity_login();
                } else {
                    login();
                }
            }
            return false;
        }
    }

    /**
     * Hashes the platform-default bytes of the text with MD5 and returns 32 lowercase hex digits,
     * two per byte. It returns an empty string if MD5 is unavailable, and a null argument throws
     * from getBytes.
     */
    public String StringToMD5(String plainText) {
        String result = null;
        byte[] secretBytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(plainText.getBytes());
            secretBytes = md.digest();
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < secretBytes.length; offset++) {
                int i = 0;
                i = secretBytes[offset];
                // Turns the signed byte into 0..255; for example -1 becomes 255, which is written
                // as "ff".
                if (i < 0)
                    i += 256;
                // Pads single-digit values, so 10 becomes "0a" rather than "a", keeping each byte
                // at two characters.
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            result = buf.toString();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (result == null) {
            return "";
        }
        return result;
    }

    private void parseKDPreBindReturnCmd(byte[] mRequest) {
        // The reply is copied into a big-endian ByteBuffer, so reading the code needs at least
        // four bytes; login supplies a 1024-byte buffer.
        ByteBuffer request = ByteBuffer.allocate(mRequest.length);
        byte[] buffer = new byte[mRequest.length];
        System.arraycopy(mRequest, 0, buffer, 0, mRequest.length);
        request.put(buffer);
        // command code is stored at offset 2
        request.position(2);
        // The raw short is passed through Util.ByteOrderShort before comparing; a reply with any
        // code other than 0x52 is dropped with no message.
        short m_cmdCode_short = Util.ByteOrderShort(request.getShort());
        if (m_cmdCode_short == 0x52) {
            parseKDPreBindReturnBytes(mRequest);
        }
    }

    private void parseKDPreBindReturnBytes(byte[] mRequest_short) {
        KDPreBindCommandReturn ret = KDPreBindCommandReturn.FromBytes(mRequest_short);
        // A nonzero return flag shows the bind failure toast and leaves the user on this screen to
        // try again.
        if (ret.getReturnFlag() != 0) {
            UIHelper.ShowToast(this, R.string.bind_failure);
            return;
        }
        mID = ret.getUserID();
        mEmail = ret.getAccount();
        mTelephone = ret.getPhoneNumber();
        mShortSession = ret.getTalkID();
        // The new screen receives the mode LT_BINDING plus the user data from the reply, and this
        // screen finishes.
        Intent intent = new Intent(this, BindingActivity.class);
        intent.putExtra("LoginType", LT_BINDING);
        intent.putExtra("Id", mID);
        intent.putExtra("Email", mEmail);
        intent.putExtra("Telephone", mTelephone);
        intent.putExtra("ShortSession", mShortSession);
        startActivity(intent);
        finish();
    }

    /**
     * Picks the challenge dialog from the reply's validation type: 0 shows a card dialog with
     * three positions, 1 shows the other dialog, and any other value shows nothing. Both dialogs
     * report back through onVerifyEvenCallBack.
     */
    private void parseVerifyAccountSecretNeedBytes(byte[] mRequest_short) {
        SeAppSecretNeedCommand un = SeAppSecretNeedCommand.FromBytes(mRequest_short);
        switch (un.getiVelidataType()) {
            case 0:
                DialogVerifyCard dialog = new DialogVerifyCard(this, R.style.DialogWithTwoBtn, false);
                dialog.setCardPosition(StringUtil.getCardPosition(un.getiNeedArrayNum1()), StringUtil.getCardPosition(un
                        .getiNeedArrayNum2()), StringUtil.getCardPosition(un.getiNeedArrayNum3()));
                dialog.setVerifyCallBack(new onVerifyEvenCallBack());
                dialog.show();
                break;
            case 1:
                DialogVerifyTongjunling dialog1 = new DialogVerifyTongjunling(this, R.style.DialogWithTwoBtn, false);
                dialog1.setVerifyCallBack(new onVerifyEvenCallBack());
                dialog1.show();
                break;
        }
    }

    /**
     * Stores seed and serial number in MData, builds an AccountInfo from the ID, email and login
     * session, marks that account as current, saves MData, and then runs the two CommonUtil
     * uploads.
     */
    private AccountInfo saveLoginAccount() {
        MData.GetInstance().SetSeed((mSeed == null) ? "" : mSeed);
        MData.GetInstance().SetSerialNumber((mSerailNum == null) ? "" : mSerailNum);
        AccountInfo accinfo = new AccountInfo();
        accinfo.mAccountID = mID;
        accinfo.mAccountName = mEmail;
        System.arraycopy(mLoginSession, 0, accinfo.mLoginSession, 0, accinfo.mSession.length);

        MData.GetInstance().SetCurrLoginAccount(this, accinfo.mAccountName);

        MData.GetInstance().AddOrUpdateAccountInfo(accinfo);
        MData.GetInstance().SavaData(this);


        CommonUtil.upLoadInfo(this);

        CommonUtil.upAppStartInfo(this);

        return accinfo;
    }

    /**
     * Checks in order: both fields non-empty after trimming, then byte-length limits, then a
     * connected network. The first failure shows feedback and returns false.
     */
    private boolean checkInputLoginStr() {
        String accStr = mAccountEditText.getText().toString().trim();
        String passStr = mPasswordEditText.getText().toString().trim();
        if (StringUtil.isEmpty(accStr) || StringUtil.isEmpty(passStr)) {
            UIHelper.ShowToast(KDBindActivity.this, R.string._err_input_incomplete_);
            return false;
        }
        // The limits count bytes in the platform charset, not characters, so a name using
        // multi-byte characters reaches 56 sooner.
        if (accStr.getBytes().length > 56) {
            UIHelper.ShowToast(KDBindActivity.this, R.string._edit_account_too_long_);
            return false;
        }
        if (passStr.getBytes().length > 36) {
            UIHelper.ShowToast(KDBindActivity.this, R.string._edit_password_too_long_);
            return false;
        }
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager it returns false with only a log line and no message to
        // the user.
        if (conn == null) {
            Log.v("ConnectivityManager");
            return false;
        }
        NetworkInfo info = conn.getActiveNetworkInfo();
        // With no active connected network, a dialog offers the system settings screen or a cancel
        // button, and the login attempt stops.
        if (info == null || !info.isConnected()) {
            final AlertDialog dialog = new AlertDialog.Builder(KDBindActivity.this).create();
            dialog.show();
            Window win = dialog.getWindow();
            win.setContentView(R.layout.logindialog);
            win.setBackgroundDrawable(new ColorDrawable(getResources().getColor(com.dh.paysdk.R.color.transparent)));
            Button okbtn = (Button) dialog.findViewById(R.id.wirelesssetting);
            okbtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                    dialog.dismiss();
                }
            });
            Button canbtn = (Button) dialog.findViewById(R.id.wirelesscancel);
            canbtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return false;
        }
        return true;
    }

    private void verity_login() {
        // The account is sent untrimmed here, while the password is trimmed and then MD5-hashed as
        // hex text.
        final String acc = mAccountEditText.getText().toString();
        final String pwd = StringToMD5(mPasswordEditText.getText().toString().trim());
        final SeAppGestureCommand verity_acout = new SeAppGestureCommand();
        verity_acout.setAccount(acc);
        verity_acout.setPassword(pwd);
        verity_acout.print();
        // The success Runnable parses the verify reply from this buffer.
        final byte[] mReturn = new byte[128];
        OpenWaitingDialog();
        Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, verity_acout.getRequestBytes(), mReturn,
                new Runnable() {
                    @Override
                    public void run() {
                        CloseWaitingDialog();
                        SeAppGestureReturn vrt = SeAppGestureReturn.FromBytes(mReturn);
                        if (vrt.getReturnFlag() == 0) {
                            setResult(RESULT_OK);
                        } else {
                            UIHelper.ShowToast(KDBindActivity.this, R.string._verity_fail_);
                            setResult(RESULT_CANCELED);
                        }
                        finish();
                    }
                }, new Runnable() {
                    // A network failure also ends the screen with RESULT_CANCELED after a toast.
                    @Override
                    public void run() {
                        CloseWaitingDialog();
                        Toast.makeText(KDBindActivity.this, mResources.getString(R.string.network_failure), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
    }

    /**
     * Sends the current account together with the data entered in a challenge dialog. On success
     * it only closes the waiting dialog; on failure it also shows a toast.
     */
    class onVerifyEvenCallBack implements IVerifyCallback {
        @Override
        public void onVerifyCallBack(String VerifyData) {
            Log.d("verify call back");
            final String account = mAccountEditText.getText().toString();
            final SeAppSecretNeedReturn verify_acout = new SeAppSecretNeedReturn();
            verify_acout.setmAccount(account);
            verify_acout.setmAcData(VerifyData);
            final byte[] mReturn = new byte[128];
            OpenWaitingDialog();
            Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, verify_acout.getRequestBytes(), mReturn,
                    new Runnable() {
                        @Override
                        public void run() {
                            if (Config.DEBUG) {
                                Log.v("LoginActivity-------->",
                                        "verify call back success runnable");
                            }
                            CloseWaitingDialog();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            CloseWaitingDialog();
                            UIHelper.ShowToast(KDBindActivity.this, R.string._verify_information_fail);
                        }
                    });
        }
    }

    private void login() {
        final String acc = mAccountEditText.getText().toString().trim();
        final String pwd = StringToMD5(mPasswordEditText.getText().toString().trim());
        // Without a sign it shows the bind failure toast and starts a new sign request, so a later
        // tap can go through once the reply has arrived.
        if (tjlSign == null) {
            UIHelper.ShowToast(KDBindActivity.this, R.string.bind_failure);
            connectKdServer();
            return;
        }

        // The request is filled from the uid, time, imei and sign saved by connectKdServer.
        KDPreBindCommand pre_bind = new KDPreBindCommand();
        pre_bind.setUserId(uid);
        pre_bind.setmSystemType("andr");
        pre_bind.setClientTime(timecurrentTime);
        pre_bind.setImei(imei);
        pre_bind.setSign(tjlSign);
        pre_bind.print();
        // Reply buffer read by parseKDPreBindReturnCmd once Connector reports success.
        final byte[] mReturn = new byte[1024];
        OpenWaitingDialog();
        Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, pre_bind.getRequestBytes(),
                mReturn, new Runnable() {
                    @Override
                    public void run() {
                        CloseWaitingDialog();
                        parseKDPreBindReturnCmd(mReturn);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        CloseWaitingDialog();
                        Toast.makeText(KDBindActivity.this, mResources.getString(R.string.network_failure),
                                Toast.LENGTH_SHORT).show();
                        // After the failure toast, a SeAppOprInfo with type 1 and parameter 2 is
                        // sent into the same buffer, and its outcome is ignored.
                        SeAppOprInfo nt = new SeAppOprInfo();
                        nt.SetOrType((byte) 1);
                        nt.SetParam(2);
                        Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, nt.getRequestBytes(), mReturn,
                                new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                }, new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In verify mode BACK falls through to the default handling. In binding mode it closes
        // this screen; in every other mode it opens the home page without finishing this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mLoginType != LT_LOGIN_VERITY) {
            if (mLoginType == LT_BINDING) {
                finish();
            } else {

                PageUtil.goHome(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
