/*
 * Login screen that takes an account and password, turns the password into an MD5 hex string,
 * sends a command through the shared Connector and then acts on the reply according to the launch
 * mode read from the intent (login, bind, unbind or verify). The login button and the keyboard
 * action both pass through checkInputLoginStr, then call login() or verity_login(). Each request
 * opens the waiting dialog, and its success or failure runnable closes it. Login replies and
 * answers from the verification dialogs go through parseLoginReturnCmd into parseLoginReturnBytes.
 * There a successful reply fills the session fields, which saveLoginAccount writes to MData before
 * the next page opens.
 */
package com.dh.m3g.tjl.main;

import android.app.Activity;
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
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.dialog.DialogVerifyCard;
import com.dh.m3g.tjl.dialog.DialogVerifyTongjunling;
import com.dh.m3g.tjl.dialog.NoticeDialogFragment;
import com.dh.m3g.tjl.myinterface.IVerifyCallback;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.LoginCommand;
import com.dh.m3g.tjl.net.request.LoginReturn;
import com.dh.m3g.tjl.net.request.SeAppGestureCommand;
import com.dh.m3g.tjl.net.request.SeAppGestureReturn;
import com.dh.m3g.tjl.net.request.SeAppOprInfo;
import com.dh.m3g.tjl.net.request.SeAppSecretNeedCommand;
import com.dh.m3g.tjl.net.request.SeAppSecretNeedReturn;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.PageUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.util.WifiUtils;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.mengsanguoolex.R;
import com.es.tjl.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class TjlTestActivity extends BaseActivity {
    /**
     * Intent extra read only in LT_LOGIN_VERITY mode, to prefill and lock the account field.
     */
    public static final String KEY_Account = "LoginAccount";
    public static final String KEY_LoginType = "LoginType";
    public static final int LT_BINDING = 1; //绑定
    public static final int LT_LOGIN = 0; //登入
    public static final int LT_LOGIN_VERITY = 3; //登录时 进行验证
    public static final int LT_UNBINDING = 2;  //解绑
    /**
     * Read from the KEY_LoginType extra in onCreate, defaulting to LT_LOGIN. It decides which
     * request the login button sends, which buttons are visible, what a successful reply leads to
     * and how the back key behaves.
     */
    private int mLoginType = LT_LOGIN;
    private Dialog mWaitingDialog = null;
    private EditText mAccountEditText = null;
    private EditText mPasswordEditText = null;
    /**
     * This field and the next ones up to mSeed are filled from a successful login reply in
     * parseLoginReturnBytes. They are then read by saveLoginAccount and by the unbinding hand-off
     * to BindingActivity.
     */
    private int mID = 0;
    private String mEmail = "";
    private String mTelephone = "";
    private String mSerailNum = "";
    private byte[] mShortSession = null;
    private byte[] mLoginSession = null;
    private String mSeed = null;
    private Resources mResources = null;
    private boolean isShowPwd = false; // 密码是否可见

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.tjl_test);
        mResources = getResources();
        // Started before any request is sent; every Connect call in this class goes through this
        // shared Connector instance.
        Connector.GetInstance().startBackgroundThread(); //网络
        Intent intent = getIntent();
        mLoginType = intent.getIntExtra(KEY_LoginType, LT_LOGIN); //接收启动页面传来的值

        mAccountEditText = (EditText) findViewById(R.id.account);
        mPasswordEditText = (EditText) findViewById(R.id.password);
        // 重置用户名和密码栏
        mAccountEditText.setText("");
        mPasswordEditText.setText("");
        mPasswordEditText.setOnEditorActionListener(new OnLoginEditorActionListener());

        // In unbinding mode the "Email" extra is only logged; the account field shows the numeric
        // ID and is locked, so that ID text is what login() sends.
        if (mLoginType == LT_UNBINDING) { //解绑
            int ID = intent.getIntExtra("ID", 0);
            String Email = intent.getStringExtra("Email");
            if (Config.DEBUG) {
                Log.v("unbinding id " + ID);
                Log.v("unbinding Email " + Email);
            }
            // An ID of 12345 becomes the text "12345".
            mAccountEditText.setText(new StringBuffer().append(ID).toString());
            mAccountEditText.setEnabled(false);
            mAccountEditText.setFocusable(false);
        } else if (mLoginType == LT_LOGIN_VERITY) { // 验证账号
            String actStr = intent.getStringExtra(KEY_Account);
            mAccountEditText.setText(actStr);
            mAccountEditText.setEnabled(false);
            mAccountEditText.setFocusable(false);
            // 用户名不可操作，自动获取焦点 放在密码框可输入
            mPasswordEditText.requestFocus();
        }

        Button btn = (Button) findViewById(R.id.login_button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same check-then-dispatch sequence runs from the password field's editor
                // action, so the button and the keyboard behave alike.
                if (checkInputLoginStr()) {
                    if (mLoginType == LT_LOGIN_VERITY) {
                        verity_login();
                    } else {
                        login();
                    }
                }
            }
        });

        ImageView showPwdImv = (ImageView) findViewById(R.id.showPassword);
        showPwdImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText lgPassword = (EditText) findViewById(R.id.password);
                // Each tap flips isShowPwd and swaps the eye icon, so the icon always matches the
                // current visibility.
                if (isShowPwd) { // 密码可见时，进行隐藏
                    showPwdImv.setBackgroundResource(R.drawable.eye_close);
                    isShowPwd = false;
                    // Hiding restores the password input type as well as the masking
                    // transformation.
                    lgPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    lgPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else { // 密码不可见时
                    showPwdImv.setBackgroundResource(R.drawable.eye_open);
                    isShowPwd = true;

                    // Only the transformation changes when showing; the input type set in the
                    // layout or by the hide branch stays as it was.
                    lgPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

            }
        });

        btn = (Button) findViewById(R.id.enter_btn);
        // The enter and register controls appear only outside verify mode and only while the
        // "gesture_lock" flag in AppConfig is false; otherwise both are hidden.
        if (mLoginType != LT_LOGIN_VERITY && (!AppConfig.getInstance(this).getBool("gesture_lock"))) {
            btn.setVisibility(View.VISIBLE);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageUtil.goHome(TjlTestActivity.this);
                    // Finishing after going home keeps this screen off the back stack.
                    TjlTestActivity.this.finish();
                }
            });

            findViewById(R.id.register_layer).setVisibility(View.VISIBLE);
            TextView registerBtn = (TextView) findViewById(R.id.register_btn);
            registerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TjlTestActivity.this, RegisterActivity.class);
                    intent.putExtra("IntentKeyUrl", "http://passport.example/tjlRegister/");
                    intent.putExtra("IntentKeyTitle", TjlTestActivity.this.getString(R.string.register));
                    startActivity(intent);
                    // The register page opens with a fixed URL and the localized title, and this
                    // screen finishes so back does not return to it.
                    TjlTestActivity.this.finish();
                }
            });
        } else {
            btn.setVisibility(View.GONE);
            findViewById(R.id.register_layer).setVisibility(View.GONE);
        }

        CloseWaitingDialog();
    }

    private void OpenWaitingDialog() {
        // The dialog is built once and reused, so repeated requests show the same instance instead
        // of stacking new ones.
        if (mWaitingDialog == null) {
            mWaitingDialog = new Dialog(this, com.dh.paysdk.R.style.logindilaog);
            mWaitingDialog.setContentView(R.layout.adjust_time_dialog);
            mWaitingDialog.setCancelable(false);
            mWaitingDialog.show();
            // setCancelable(false) plus swallowing the back key means only CloseWaitingDialog can
            // close it, so the user cannot dismiss it while a request is running.
            mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        } else mWaitingDialog.show();
    }

    private void CloseWaitingDialog() {
        // Safe to call before any dialog exists and when the dialog is already hidden.
        if (mWaitingDialog != null)
            if (mWaitingDialog.isShowing()) {
                mWaitingDialog.dismiss();
            }
    }

    class OnLoginEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId,
                                      KeyEvent event) {
            // Because && binds tighter than ||, this fires on the IME "done" action or on any
            // key-down event, for example Enter on a hardware keyboard. Returning false leaves the
            // editor's default handling in place.
            if (actionId == EditorInfo.IME_ACTION_DONE || event != null && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (checkInputLoginStr()) {
                    if (mLoginType == LT_LOGIN_VERITY) {
                        verity_login();
                    } else {
                        login();
                    }
                }
            }
            return false;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-showing waiting dialog from outliving the activity's
        // window.
        CloseWaitingDialog();
    }

    /**
     * Returns the lowercase hex of the MD5 digest of the string's bytes. It returns "" if the MD5
     * algorithm is unavailable.
     */
    public String StringToMD5(String pString) {
        String tempString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the hash covers those bytes, not
            // the characters themselves.
            md.update(pString.getBytes());

            byte b[] = md.digest();

            StringBuffer buf = new StringBuffer("");
            final int iLen = b.length;
            int i;
            for (int offset = 0; offset < iLen; offset++) {
                // Java bytes are signed: a byte of -1 becomes 255 after adding 256, and is written
                // as "ff".
                i = b[offset];
                if (i < 0)
                    i += 256;
                // Pads small values so that 10 is written as "0a". Every byte then gives exactly
                // two characters, and the 16-byte digest gives a 32-character string.
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            tempString = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        }
        if (tempString == null)
            return "";

        return tempString;
    }

    /**
     * Routes a raw reply by the message type stored in the short at offset 2, after passing it
     * through Util.ByteOrderShort.
     */
    private void parseLoginReturnCmd(byte[] iReturn) {

        // The reply is copied into a ByteBuffer so a positioned getShort can be used. Positioning
        // at 2 skips the first two bytes of the header.
        ByteBuffer buff = ByteBuffer.allocate(iReturn.length);
        byte[] returnBytes = new byte[iReturn.length];
        System.arraycopy(iReturn, 0, returnBytes, 0, iReturn.length);
        buff.put(returnBytes);
        buff.position(2);
        int msg_type = 0;
        msg_type = Util.ByteOrderShort(buff.getShort());
        // Types 72 and 2 both go to the login-reply parser, and 33 opens a verification dialog.
        // Any other type is ignored, and since the caller has already closed the waiting dialog,
        // the user sees nothing.
        switch (msg_type) {
            case 72:
                parseLoginReturnBytes(iReturn);
                break;
            case 33:
                Log.d("SWC_APP_ACCOUNT_SECRET_NEED");
                parseVerifyAccountSecretNeedBytes(iReturn);
                break;
            case 2:
                parseLoginReturnBytes(iReturn);
                break;
            default:
                break;
        }
    }

    /**
     * 解析账号密保验证信息
     */
    private void parseVerifyAccountSecretNeedBytes(byte[] iReturn) {
        // The validation type picks the dialog: 0 opens DialogVerifyCard with three card positions
        // from StringUtil.getCardPosition, and 1 opens DialogVerifyTongjunling. For any other
        // value no dialog is shown.
        SeAppSecretNeedCommand mSeAppSecretNeedCommand = SeAppSecretNeedCommand.FromBytes(iReturn);
        int mVelidateType = mSeAppSecretNeedCommand.getiVelidataType();
        switch (mVelidateType) {
            case 0:
                //数字密卡验证
                DialogVerifyCard mDialogVerifyCard = new DialogVerifyCard(
                        TjlTestActivity.this, R.style.DialogWithTwoBtn, false);
                mDialogVerifyCard.setCardPosition(StringUtil.getCardPosition(mSeAppSecretNeedCommand
                        .getiNeedArrayNum1()), StringUtil.getCardPosition(mSeAppSecretNeedCommand
                        .getiNeedArrayNum2()), StringUtil.getCardPosition(mSeAppSecretNeedCommand
                        .getiNeedArrayNum3()));
                // Both dialogs use the same callback, which sends what the user entered back to
                // the server.
                mDialogVerifyCard
                        .setVerifyCallBack(new onVerifyEvenCallBack());
                mDialogVerifyCard.show();
                break;
            case 1:
                //同军令验证
                DialogVerifyTongjunling mDialogVerifyTongjunling = new DialogVerifyTongjunling(
                        TjlTestActivity.this, R.style.DialogWithTwoBtn, false);
                mDialogVerifyTongjunling
                        .setVerifyCallBack(new onVerifyEvenCallBack());

                mDialogVerifyTongjunling.show();
                break;
        }
    }

    /**
     * 验证信息后的回调事件
     */
    class onVerifyEvenCallBack implements IVerifyCallback {

        /**
         * Sends the entered verification data together with the account text in the field. The
         * reply goes back through parseLoginReturnCmd, so it can reach the success path or open
         * another verification round.
         */
        @Override
        public void onVerifyCallBack(String iVerifyData) {
            Log.d("verify call back");
            String email = mAccountEditText.getText().toString();
            SeAppSecretNeedReturn mSeAppSecretNeedReturn = new SeAppSecretNeedReturn();
            mSeAppSecretNeedReturn.setmAccount(email);
            mSeAppSecretNeedReturn.setmAcData(iVerifyData);
            // Connector fills this 128-byte buffer before running the success runnable, which
            // parses it.
            final byte[] iReturn = new byte[128];
            OpenWaitingDialog();

            Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short,
                    mSeAppSecretNeedReturn.getRequestBytes(), iReturn,
                    new Runnable() {
                        @Override
                        public void run() {
                            if (Config.DEBUG) {
                                Log.v("LoginActivity-------->", "verify call back success runnable");
                            }
                            CloseWaitingDialog();
                            parseLoginReturnCmd(iReturn);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            CloseWaitingDialog();
                            UIHelper.ShowToast(TjlTestActivity.this, R.string._verify_information_fail);
                        }
                    });
        }

    }

    /**
     * Reads the return flag from the reply and acts on it. Flags 99 and 100 share the path that
     * stores the session and continues by launch mode; the other listed flags show the toast named
     * in their log line.
     */
    private void parseLoginReturnBytes(byte[] iReturn) {
        LoginReturn mRet = LoginReturn.FromBytes(iReturn);
        int iType = mRet.getReturnFlag();

        switch (iType) {
            case 99:
            case 100: {

                if (Config.DEBUG) {
                    mRet.print();
                }
                // These values must be stored before saveLoginAccount or the unbinding hand-off
                // reads them.
                mID = mRet.getID();
                mEmail = mRet.getAccount();
                mSerailNum = mRet.getSerialNumber();
                mLoginSession = mRet.getLoginSession();
                mSeed = mRet.getSeed();


                // True when MData already holds an account with this ID; it only changes which
                // toast is shown, and the account is still saved.
                boolean log_repeats = false;
                // MData is initialized again if released, so the account list read below is
                // loaded.
                if (MData.GetInstance().isRelease()) {
                    MData.GetInstance().Initialize(this);
                }
                for (AccountInfo iAccount : MData.GetInstance().GetAccountInfos()) {
                    if (iAccount.mAccountID == mID) {
                        log_repeats = true;
                        break;
                    }
                }

                // Each mode handles a successful reply differently. Login saves the account and
                // offers a follow-up dialog, binding saves and pre-binds at once, unbinding
                // compares serial numbers, and verify mode never gets here because it uses
                // verity_login.
                switch (mLoginType) {
                    case TjlTestActivity.LT_LOGIN: {
                        if (log_repeats) {
                            UIHelper.ShowToast(this, R.string.login_repeat);
                        } else {
                            UIHelper.ShowToast(this, R.string.login_success);
                        }
                        //登录 预登录
                        final AccountInfo account = saveLoginAccount();
                        Bundle bundle = new Bundle();
                        bundle.putString("content_txt", getString(R.string.binding_phone_tips));
                        bundle.putString("pos_txt", getString(R.string.link));

                        final NoticeDialogFragment dialog = NoticeDialogFragment.newInstance(bundle);
                        // "Negative" goes home and finishes. "Positive" runs preBind and finishes
                        // the activity whether it succeeds or fails.
                        dialog.setOnClickNoticeDialogListener(new NoticeDialogFragment.OnClickNoticeDialogListener() {
                            @Override
                            public void clickNegativeBtn() {
                                PageUtil.goHome(TjlTestActivity.this);
                                dialog.dismiss();
                                TjlTestActivity.this.finish();
                            }

                            @Override
                            public void clickPositiveBtn() {
                                dialog.dismiss();
                                CommonUtil.preBind(TjlTestActivity.this, account, new IObjectListening() {
                                    @Override
                                    public void OnSuccess(Object object) {
                                        TjlTestActivity.this.finish();
                                    }

                                    @Override
                                    public void OnFailure(int code, String message) {
                                        TjlTestActivity.this.finish();
                                    }
                                });

                            }
                        });
                        dialog.show(getSupportFragmentManager(), "linkPhoneDialog");
                    }
                    break;
                    case TjlTestActivity.LT_BINDING: {
                        if (log_repeats) {
                            UIHelper.ShowToast(this, R.string.login_repeat);
                        } else {
                            UIHelper.ShowToast(this, R.string.login_success);
                        }
                        //绑定页面跳转
                        AccountInfo account = saveLoginAccount();
                        CommonUtil.preBind(this, account);
                    }
                    break;
                    case TjlTestActivity.LT_UNBINDING: {
                        // A serial number stored in MData that matches the reply's serial opens
                        // BindingActivity with the account details. A mismatch removes this
                        // account ID from MData and just closes the screen.
                        if (MData.GetInstance().GetSerialNumber().equals(mSerailNum)) {
                            Intent intent = new Intent(this, BindingActivity.class);
                            intent.putExtra("LoginType", mLoginType);
                            intent.putExtra("Id", mID);
                            intent.putExtra("Email", mEmail);
                            intent.putExtra("Telephone", mTelephone);
                            intent.putExtra("SerailNum", mSerailNum);
                            intent.putExtra("ShortSession", mShortSession);
                            startActivity(intent);
                            this.finish();
                        } else {
                            MData.GetInstance().DelAccountInfo(mID);
                            this.finish();
                        }
                    }
                    break;
                }
            }
            break;
            case 32:
                Log.v("LR_ACCOUNT_IS_ERR_OUT");
                UIHelper.ShowToast(this, R.string.account_is_err_out);
                break;
            case 0:
                Log.v("LR_ACCOUNT_IS_BANNED");
                UIHelper.ShowToast(this, R.string.account_is_banned);
                break;
            case 2:
                Log.v("LR_ACCOUNT_IS_CLOSED");
                UIHelper.ShowToast(this, R.string.account_is_closed);
                break;
            case 3:
                Log.v("account_is_pw_error");
                UIHelper.ShowToast(this, R.string.account_or_password_error);
                break;
            case 8:
                Log.v("LR_ACCOUNT_LOGIN_TOO_MUCH");
                UIHelper.ShowToast(this, R.string.login_too_much);
                break;
            case 30:
                Log.v("LR_ACCOUNT_GET_INFO_ERR");
                UIHelper.ShowToast(this, R.string.account_get_info_err);
                break;
            case 31:
                Log.v("LR_SERECT_ERR");
                UIHelper.ShowToast(this, R.string.serect_err);
                break;
            case 4:
                Log.v("LR_SERVER_IS_BUSY");
                UIHelper.ShowToast(this, R.string.server_busy);
                break;
            // Besides the toast, this reports the failure to the server as op type 1 with param 1.
            // Both callbacks are empty, so the report's outcome is ignored.
            case 1: {
                Log.v("LR_Account_or_PW_Error");
                Toast.makeText(TjlTestActivity.this,
                        mResources.getString(R.string.account_or_password_error),
                        Toast.LENGTH_SHORT).show();
                // 上报登录失败：账号或密码错误
                SeAppOprInfo seAppOprInfo = new SeAppOprInfo();
                seAppOprInfo.SetOrType(1);
                seAppOprInfo.SetParam(1);
                Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, seAppOprInfo.getRequestBytes(), iReturn, new Runnable() {
                    @Override
                    public void run() {
                        // 不需任何提示
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // 不需任何提示
                    }
                });
            }
            break;
            case 6:
                Log.v("LR_SERVER_IS_MAINTAIN");
                UIHelper.ShowToast(this, R.string.server_is_maintain);
                break;
            case 7:
                Log.v("LR_ACCOUNT_IS_LIMIT");
                UIHelper.ShowToast(this, R.string.account_limit);
                break;
            case 5:
                Log.v("LR_ACCOUNT_IS_NOT_NEICE");
                UIHelper.ShowToast(this, R.string.account_is_not_neice);
                break;
            default:
                break;
        }
    }

    /**
     * Stores seed and serial in MData, turning null into "". It builds an AccountInfo from the
     * fields set by the reply, marks it current, adds or updates it, and saves MData. It then
     * uploads device and start info and returns the account for the caller's bind step.
     */
    private AccountInfo saveLoginAccount() {
        MData.GetInstance().SetSeed(mSeed == null ? "" : mSeed);
        MData.GetInstance().SetSerialNumber(mSerailNum == null ? "" : mSerailNum);
        AccountInfo iInfo = new AccountInfo();
        iInfo.mAccountID = mID;
        iInfo.mAccountName = mEmail;
        System.arraycopy(mLoginSession, 0, iInfo.mLoginSession, 0, iInfo.mSession.length);

        MData.GetInstance().SetCurrLoginAccount(this, iInfo.mAccountName);
        MData.GetInstance().AddOrUpdateAccountInfo(iInfo);
        MData.GetInstance().SavaData(this);

        // 登录成功后上传用户手机详细信息
        CommonUtil.upLoadInfo(this);
        CommonUtil.upAppStartInfo(this);
        return iInfo;
    }

    /**
     * Checks, in order: neither field is blank after trimming, then the byte lengths, then the
     * network. The first failure shows its message and returns false, so no request is sent.
     */
    private boolean checkInputLoginStr() {
        String account = mAccountEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString().trim();

        if (StringUtil.isEmpty(account) || StringUtil.isEmpty(password)) {
            UIHelper.ShowToast(this, R.string._err_input_incomplete_);
            return false;
        }

        // Limits count bytes in the default charset, not characters. With UTF-8, 19 three-byte
        // characters take 57 bytes and are rejected at the 56-byte account limit.
        if (account.getBytes().length > 56) {
            UIHelper.ShowToast(this, R.string._edit_account_too_long_);
            return false;
        }
        if (password.getBytes().length > 36) {
            UIHelper.ShowToast(this, R.string._edit_password_too_long_);
            return false;
        }

        ConnectivityManager gConnect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the check fails with only a log line and no message to the
        // user.
        if (gConnect == null) {
            Log.v("ConnectivityManager");
            return false;
        }

        NetworkInfo info = gConnect.getActiveNetworkInfo();
        // With no active connected network, a dialog offers a button that opens system settings
        // and a cancel button. Either button closes the dialog, and the login attempt is dropped.
        if (info == null || !info.isConnected()) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.logindialog);
            window.setBackgroundDrawable(new ColorDrawable(getResources()
                    .getColor(com.dh.paysdk.R.color.transparent)));
            Button login_btn = (Button) dialog
                    .findViewById(R.id.wirelesssetting);
            login_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(
                            android.provider.Settings.ACTION_SETTINGS));
                    dialog.dismiss();
                }
            });
            Button cancel_btn = (Button) dialog.findViewById(R.id.wirelesscancel);
            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Used in verify mode. Sends the locked account text and the MD5 of the trimmed password as a
     * gesture command. The screen always ends with a result: RESULT_OK only when the reply's flag
     * is 0, and RESULT_CANCELED on any other flag or a network failure.
     */
    private void verity_login() {
        String account = mAccountEditText.getText().toString();
        String password = StringToMD5(mPasswordEditText.getText().toString().trim());

        SeAppGestureCommand mSeAppGestureCommand = new SeAppGestureCommand();
        mSeAppGestureCommand.setAccount(account);
        mSeAppGestureCommand.setPassword(password);
        mSeAppGestureCommand.print();

        // This reply is read directly as a SeAppGestureReturn; it does not pass through
        // parseLoginReturnCmd.
        final byte[] iReturn = new byte[128];
        OpenWaitingDialog();
        Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short,
                mSeAppGestureCommand.getRequestBytes(), iReturn,
                new Runnable() {

                    @Override
                    public void run() {
                        CloseWaitingDialog();
                        SeAppGestureReturn mSeAppGestureReturn = SeAppGestureReturn.FromBytes(iReturn);
                        if (mSeAppGestureReturn.getReturnFlag() == 0) {
                            setResult(Activity.RESULT_OK);
                        } else {
                            UIHelper.ShowToast(TjlTestActivity.this, R.string._verity_fail_);
                            setResult(Activity.RESULT_CANCELED);
                        }
                        finish();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        CloseWaitingDialog();
                        Toast.makeText(TjlTestActivity.this, mResources.getString(R.string.network_failure), Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                });
    }

    /**
     * Sends the trimmed account and password hash along with the serial and seed held in MData
     * from an earlier login, the app version and a MAC-based value from WifiUtils. The reply is
     * routed through parseLoginReturnCmd.
     */
    private void login() {
        String account = mAccountEditText.getText().toString().trim();
        String password = StringToMD5(mPasswordEditText.getText().toString().trim());

        LoginCommand mLoginCommand = new LoginCommand();
        mLoginCommand.setAccount(account);
        mLoginCommand.setPassword(password);
        mLoginCommand.setSerial(MData.GetInstance().GetSerialNumber());
        mLoginCommand.setSeed(MData.GetInstance().GetSeed());
        mLoginCommand.setVersion(StringUtil.getCodeVerion(this));
        mLoginCommand.setImei(WifiUtils.getMD5Mac(this));
        mLoginCommand.print();

        // A 1024-byte buffer receives the reply before the success runnable parses it.
        final byte[] iReturn = new byte[1024];
        OpenWaitingDialog();

        Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short,
                mLoginCommand.getRequestBytes(), iReturn, new Runnable() {

                    @Override
                    public void run() {
                        CloseWaitingDialog();
                        parseLoginReturnCmd(iReturn);

                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // On network failure the user sees a toast, and the failure is reported as
                        // op type 1 with param 2. The report's own success or failure is ignored.
                        CloseWaitingDialog();
                        Toast.makeText(TjlTestActivity.this, mResources.getString(R.string.network_failure), Toast.LENGTH_SHORT).show();
                        // 上报登录失败：网络不通
                        SeAppOprInfo seAppOprInfo = new SeAppOprInfo();
                        seAppOprInfo.SetOrType(1);
                        seAppOprInfo.SetParam(2);
                        Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, seAppOprInfo.getRequestBytes(), iReturn, new Runnable() {
                            @Override
                            public void run() {
                                // 不需任何提示
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                // 不需任何提示
                            }
                        });
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in every mode except verify: binding finishes this screen, while login
        // and unbinding go home. In verify mode the default handling runs, so the screen finishes
        // without a set result and the caller receives RESULT_CANCELED.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mLoginType != TjlTestActivity.LT_LOGIN_VERITY) {
                    if (mLoginType == TjlTestActivity.LT_BINDING) {
                        finish();
                    } else {
                        PageUtil.goHome(this);
                    }
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

}
