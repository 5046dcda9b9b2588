/*
 * Second step of changing a bound phone: the user enters a new number, requests a verification
 * code, then submits that code to confirm the change. GetVerifyCode checks the number, sends a
 * request through Connector and starts a 60-second countdown on mHandler. Its reply goes through
 * parseGetCodeReturnCmd to parseGetCodeReturnBytes, which enables the complete button on flag 0.
 * The complete button calls SendVerifyCodeToBindNewPhone, whose reply goes through
 * parseSureModifyPhoneReturnCmd to parseSureModifyPhoneReturnBytes. Both requests carry
 * mConnectSessionId, and on success the number saved in mNewTelephone is written to MData.
 */
package com.dh.m3g.tjl.modifyphone;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.dialog.WaitingDialog;
import com.dh.m3g.tjl.main.HomeActivity;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.GetModifyPhoneCodeCommand;
import com.dh.m3g.tjl.net.request.GetModifyPhoneCodeReturn;
import com.dh.m3g.tjl.net.request.SureModifyBindPhoneCommand;
import com.dh.m3g.tjl.net.request.SureModifyBindPhoneReturn;
import com.dh.m3g.tjl.util.AndroidUtil;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.EdittextCanClear;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.KDToast;
import com.es.tjl.util.Util;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Description: 输入新手机获取验证码页面
 */
public class CompleteModifyBindPhoneActivity extends BaseActivity {

    /**
     * Length of the resend countdown in milliseconds: 60 × 1000 = 60,000.
     */
    public static final long INTERVAL_TIME = 60 * 1000;

    private int mAccountID;
    private String mAccountName;
    private String mTelephone;
    private byte[] mSession;
    /**
     * Session bytes from the ConnectSessionId extra, attached to both the code request and the
     * confirm request; null if the extra is absent.
     */
    private byte[] mConnectSessionId;

    private EdittextCanClear mTelephoneEditText = null;
    private EdittextCanClear mCodeEditText = null;
    private Button mGetCodeButton = null;
    private Button mCompleteModify = null;

    private Resources mResources;

    /**
     * Runs the countdown ticks; onDestroy clears every callback on it, so the countdown stops
     * reposting once the activity is gone.
     */
    public Handler mHandler = null;

    /**
     * Number that last passed the checks in GetVerifyCode. It is null until then and is the value
     * saved to MData once the change is confirmed.
     */
    private String mNewTelephone = null;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        setContentView(R.layout.complete_modify_bind_phone);
        setHasHead(true);

        mResources = getResources();
        mHandler = new Handler();

        Intent intent = getIntent();
        // The keys read here are Id, ConnectSessionId, AccountName, Telephone and ShortSession; a
        // missing int gives 0, and missing strings or arrays give null.
        mAccountID = intent.getIntExtra("Id", 0);
        mConnectSessionId = intent.getByteArrayExtra("ConnectSessionId");
        mAccountName = intent.getStringExtra("AccountName");
        mTelephone = intent.getStringExtra("Telephone");
        mSession = intent.getByteArrayExtra("ShortSession");

        mTelephoneEditText = (EdittextCanClear) findViewById(R.id.new_telephone);
        mCodeEditText = (EdittextCanClear) findViewById(R.id.code_to_modify_phone);
        mGetCodeButton = (Button) findViewById(R.id.getcode_to_modify_phone);
        mCompleteModify = (Button) findViewById(R.id.complete);

        mGetCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 获取验证码
                GetVerifyCode();
            }
        });

        // 完成按钮
        mCompleteModify.setEnabled(false);
        // The button was just disabled and is enabled only when a code request returns flag 0, so
        // no code can be submitted before one has been sent.
        mCompleteModify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only a lower bound is checked: an entry under 6 characters shows the length
                // error, and anything of 6 or more is sent as it is.
                if (mCodeEditText.getText().toString().length() < 6) {

                    KDToast.showToast(
                            CompleteModifyBindPhoneActivity.this,
                            CompleteModifyBindPhoneActivity.this.mResources
                                    .getString(R.string.verify_code_length_error));
                } else {
                    SendVerifyCodeToBindNewPhone();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeadText(R.string.change_phone);
        // The close icon opens HomeActivity and finishes this screen, which abandons the change in
        // progress.
        setRightImageClickListener(R.drawable.close_img,
                new View.OnClickListener() {

                    public void onClick(View v) {
                        Intent intent = new Intent(
                                CompleteModifyBindPhoneActivity.this,
                                HomeActivity.class);
                        CompleteModifyBindPhoneActivity.this
                                .startActivity(intent);
                        CompleteModifyBindPhoneActivity.this.finish();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // removeCallbacksAndMessages(null) drops every pending runnable, including the countdown
        // tick, so none of them touches views of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sends the entered code with the connect session id; the outcome is reported through the
     * reply parser or the failure toast, and the waiting dialog is closed in both runnables.
     */
    private void SendVerifyCodeToBindNewPhone() {

        final String verifyCode = this.mCodeEditText.getText().toString();
        final SureModifyBindPhoneCommand cmd = new SureModifyBindPhoneCommand();
        cmd.setmConnectSessionId(this.mConnectSessionId);
        cmd.setmVerifyCode(verifyCode);
        final WaitingDialog wDialog = new WaitingDialog(this);

        // The dialog opens only when AndroidUtil.isTopActivity returns true for this package, but
        // Close is still called later in either case.
        if (AndroidUtil.isTopActivity(this, getPackageName()))
            wDialog.Open();
        if (Config.DEBUG) {
            cmd.print();
        }
        // 128-byte reply buffer. The success runnable parses it, so Connect must have written the
        // reply into it before that runnable runs.
        final byte[] mReturn = new byte[128];
        Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short,
                cmd.getRequestBytes(), mReturn, new Runnable() {
                    @Override
                    public void run() {
                        // The dialog closes before parsing, so a reply of an unknown type still
                        // leaves the screen usable.
                        wDialog.Close();
                        parseSureModifyPhoneReturnCmd(mReturn);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        wDialog.Close();
                        if (Config.DEBUG) {
                            Log.v("CompleteModifyBindPhoneActivity----SendVerifyCodeToBindNewPhone()---->",
                                    "inside failure runnable");
                        }

                        KDToast.showToast(
                                CompleteModifyBindPhoneActivity.this,
                                CompleteModifyBindPhoneActivity.this.mResources
                                        .getString(R.string.bind_failure));
                    }
                });
    }

    /**
     * Reads a 16-bit command type from bytes 2 and 3 of the reply and hands the whole array on
     * only when the type is 60. Any other type is dropped without a message. The array must hold
     * at least 4 bytes; the 128-byte buffer always does.
     */
    private void parseSureModifyPhoneReturnCmd(byte[] data) {
        ByteBuffer buffer = ByteBuffer.allocate(data.length);
        byte b[] = new byte[data.length];
        // The data is copied into b and then into the buffer, so reading from the buffer leaves
        // the original array untouched, and that array is what is passed on.
        System.arraycopy(data, 0, b, 0, b.length);

        buffer.put(b);
        ((Buffer) buffer).position(2);
        // ByteBuffer reads in big-endian order by default; the short is then passed through
        // Util.ByteOrderShort before it is compared.
        short cmdType = Util.ByteOrderShort(buffer.getShort());

        switch (cmdType) {
            // 确定修改手机号码返回
            case 60: {
                parseSureModifyPhoneReturnBytes(data);
                break;
            }
        }
    }

    /**
     * Maps the reply's return flag to a message. Flags 1 and 2 give the code-error and
     * code-timeout texts, flags 3, 4 and 5 share the generic failure text, 6 reports a busy
     * server, and 7 gives the much-account text. Any flag not listed shows nothing.
     */
    private void parseSureModifyPhoneReturnBytes(byte[] data) {

        final SureModifyBindPhoneReturn sureModifyPhoneReturn = SureModifyBindPhoneReturn
                .FromBytes(data);
        if (Config.DEBUG) {
            Log.v("CompleteModifyBindPhoneActivity----SendVerifyCodeToBindNewPhone()---->",
                    "inside success runnable");
            sureModifyPhoneReturn.print();
        }
        switch (sureModifyPhoneReturn.getReturnFlag()) {
            case 0: {
                KDToast.showToast(
                        CompleteModifyBindPhoneActivity.this,
                        CompleteModifyBindPhoneActivity.this.mResources
                                .getString(R.string.sure_modify_phone_success));

                // Stores mNewTelephone, the number from the last accepted code request, not
                // whatever is now in the text field.
                MData.GetInstance().UpdateAccountPhone(mAccountID,
                        this.mNewTelephone);
                Intent intent = new Intent(
                        CompleteModifyBindPhoneActivity.this, HomeActivity.class);
                startActivity(intent);

                // Finishing after starting HomeActivity removes this screen, so Back does not
                // return to a completed change.
                CompleteModifyBindPhoneActivity.this.finish();
                break;
            }
            case 1: {
                KDToast.showToast(
                        CompleteModifyBindPhoneActivity.this,
                        CompleteModifyBindPhoneActivity.this.mResources
                                .getString(R.string.sure_modify_phone_code_error));
                break;
            }
            case 2: {
                KDToast.showToast(
                        CompleteModifyBindPhoneActivity.this,
                        CompleteModifyBindPhoneActivity.this.mResources
                                .getString(R.string.sure_modify_phone_code_timeout));
                break;
            }
            case 3: {
                KDToast.showToast(
                        CompleteModifyBindPhoneActivity.this,
                        CompleteModifyBindPhoneActivity.this.mResources
                                .getString(R.string.sure_modify_phone_fail));
                break;
            }
            case 4: {
                KDToast.showToast(
                        CompleteModifyBindPhoneActivity.this,
                        CompleteModifyBindPhoneActivity.this.mResources
                                .getString(R.string.sure_modify_phone_fail));
                break;
            }
            case 5: {
                KDToast.showToast(
                        CompleteModifyBindPhoneActivity.this,
                        CompleteModifyBindPhoneActivity.this.mResources
                                .getString(R.string.sure_modify_phone_fail));
                break;
            }
            case 6: {
                KDToast.showToast(
                        CompleteModifyBindPhoneActivity.this,
                        CompleteModifyBindPhoneActivity.this.mResources
                                .getString(R.string.get_verify_code_server_busy));
                break;
            }
            case 10: {
                KDToast.showToast(
                        CompleteModifyBindPhoneActivity.this,
                        CompleteModifyBindPhoneActivity.this.mResources
                                .getString(R.string.sure_modify_phone_timeout));
                // Flag 10 shows the timeout text and also closes this screen, but unlike flag 0 it
                // does not open HomeActivity.
                CompleteModifyBindPhoneActivity.this.finish();
                break;
            }
            case 7: {
                KDToast.showToast(
                        CompleteModifyBindPhoneActivity.this,
                        CompleteModifyBindPhoneActivity.this.mResources
                                .getString(R.string.sure_modify_phone_much_account));
                break;
            }
        }
    }

    /**
     * Same header read as for the confirm reply, but only command type 58 is passed on; other
     * types are ignored silently. The array must hold at least 4 bytes.
     */
    private void parseGetCodeReturnCmd(byte[] data) {
        ByteBuffer buffer = ByteBuffer.allocate(data.length);
        byte b[] = new byte[data.length];
        System.arraycopy(data, 0, b, 0, b.length);

        buffer.put(b);
        ((Buffer) buffer).position(2);
        short cmdType = Util.ByteOrderShort(buffer.getShort());

        switch (cmdType) {
            // 获取修改手机验证码返回
            case 58: {
                parseGetCodeReturnBytes(data);
                break;
            }
        }
    }

    /**
     * 获取验证码
     */
    private void parseGetCodeReturnBytes(byte[] data) {

        final GetModifyPhoneCodeReturn getModifyPhoneReturn = GetModifyPhoneCodeReturn
                .FromBytes(data);
        if (Config.DEBUG) {
            Log.v("CompleteModifyBindPhoneActivity----GetVerifyCode()---->",
                    "inside success runnable");
            getModifyPhoneReturn.print();
        }
        // Only flag 0 enables the complete button. Flag 1 shows nothing, and 3, 4, 5, 7, 8 and 9
        // share the generic error toast. Flag 10 shows the timeout text and finishes the screen,
        // while 11 and 12 give the too-many-requests and code-timeout texts. Any flag not listed
        // is ignored.
        switch (getModifyPhoneReturn.getReturnFlag()) {
            case 0: {
                // Nothing later disables the button again, so after one successful request it
                // stays enabled even if a later request fails.
                mCompleteModify.setEnabled(true);
                Toast.makeText(
                        CompleteModifyBindPhoneActivity.this,
                        CompleteModifyBindPhoneActivity.this.mResources
                                .getString(R.string.send_get_verify_code_success),
                        Toast.LENGTH_SHORT).show();
                break;
            }
            case 1:
                break;
            case 2: {
                Toast.makeText(
                        CompleteModifyBindPhoneActivity.this,
                        CompleteModifyBindPhoneActivity.this.mResources
                                .getString(R.string.phone_number_format_error),
                        Toast.LENGTH_SHORT).show();
                break;
            }
            case 3: {
                Toast.makeText(this, R.string.get_verify_code_error, Toast.LENGTH_SHORT).show();
                break;
            }
            case 4: {
                Toast.makeText(this, R.string.get_verify_code_error, Toast.LENGTH_SHORT).show();
                break;
            }
            case 5: {
                Toast.makeText(this, R.string.get_verify_code_error, Toast.LENGTH_SHORT).show();
                break;
            }
            case 6: {
                Toast.makeText(this, R.string.get_verify_code_server_busy, Toast.LENGTH_SHORT)
                        .show();
                break;
            }
            case 7: {
                Toast.makeText(this, R.string.get_verify_code_error, Toast.LENGTH_SHORT).show();
                break;
            }
            case 8: {
                Toast.makeText(this, R.string.get_verify_code_error, Toast.LENGTH_SHORT).show();
                break;
            }
            case 9: {
                Toast.makeText(this, R.string.get_verify_code_error, Toast.LENGTH_SHORT).show();
                break;
            }
            case 10: {
                Toast.makeText(
                        CompleteModifyBindPhoneActivity.this,
                        CompleteModifyBindPhoneActivity.this.mResources
                                .getString(R.string.sure_modify_phone_timeout),
                        Toast.LENGTH_SHORT).show();
                finish();
                break;
            }
            case 11: {
                Toast.makeText(this, R.string.get_verify_code_too_much, Toast.LENGTH_SHORT)
                        .show();
                break;
            }
            case 12: {
                Toast.makeText(this, R.string.get_verify_code_timeout, Toast.LENGTH_SHORT)
                        .show();
                break;
            }
        }
    }

    /**
     * 获取修改后手机的验证码
     */
    private void GetVerifyCode() {
        final GetModifyPhoneCodeCommand cmd = new GetModifyPhoneCodeCommand();
        String phone = mTelephoneEditText.getText().toString();
        final WaitingDialog wDialog = new WaitingDialog(this);
        // The dialog opens before validation, so each early return below must close it again.
        wDialog.Open();

        // Only the length is checked here: exactly 11 characters are required. A 10- or
        // 12-character entry stops with the length toast and sends nothing.
        if (phone.length() != 11) {
            Toast.makeText(
                    CompleteModifyBindPhoneActivity.this,
                    CompleteModifyBindPhoneActivity.this.mResources
                            .getString(R.string.phone_number_length_error), Toast.LENGTH_SHORT)
                    .show();
            wDialog.Close();
            return;
        }

        // Rejects the number that is currently bound. If the Telephone extra was null, equals
        // returns false and any 11-character entry passes.
        if (phone.equals(mTelephone)) {
            Toast.makeText(
                    CompleteModifyBindPhoneActivity.this,
                    CompleteModifyBindPhoneActivity.this.mResources
                            .getString(R.string.ask_modify_phone_verify_same_phone),
                    Toast.LENGTH_SHORT).show();
            wDialog.Close();
            return;
        }

        // Recorded before sending, so it keeps this number even if the request then fails.
        this.mNewTelephone = phone;

        cmd.setmConnectSessionId(this.mConnectSessionId);
        cmd.setmTelephone(phone);
        // 128-byte reply buffer that the success runnable parses, so Connect must have filled it
        // by the time that runnable runs.
        final byte[] mReturn = new byte[128];
        Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short,
                cmd.getRequestBytes(), mReturn, new Runnable() {
                    @Override
                    public void run() {
                        wDialog.Close();
                        parseGetCodeReturnCmd(mReturn);
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        wDialog.Close();
                        if (Config.DEBUG) {
                            Log.v("CompleteModifyBindPhoneActivity----GetVerifyCode()---->",
                                    "inside failure runnable");
                        }

                        Toast.makeText(
                                CompleteModifyBindPhoneActivity.this,
                                CompleteModifyBindPhoneActivity.this.mResources
                                        .getString(R.string.send_get_verify_code_failure),
                                Toast.LENGTH_SHORT).show();
                    }
                });
        // The countdown starts as soon as the request is handed to Connector, whatever the
        // outcome, and it locks both the code button and the number field.
        final long mStartTime = System.currentTimeMillis();

        mGetCodeButton.setText(mResources
                .getString(R.string.sixty_seconds));
        mGetCodeButton.setEnabled(false);
        mTelephoneEditText.setEnabled(false);
        // setRightVisibility(false) is undone, together with the other locks, when the countdown
        // reaches zero.
        mTelephoneEditText.setRightVisibility(false);

        // Ticks every 200 ms and works out the time left from the clock, not by counting ticks, so
        // late ticks do not add drift. Example: 12,300 ms after the start, leftTime = 60,000 −
        // 12,300 = 47,700, and the button shows 47 followed by the second text. In the final
        // second, integer division shows 0.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (null != mGetCodeButton) {
                    long timePass = (System.currentTimeMillis() - mStartTime);
                    long leftTime = INTERVAL_TIME - timePass;

                    if (leftTime > 0) {
                        mGetCodeButton.setText((leftTime / 1000) + mResources.getString(R.string.second));
                        mHandler.postDelayed(this, 200L);
                    } else {
                        // Once 60,000 ms have passed, this restores the button label and unlocks
                        // the button and the number field; because nothing is reposted, the loop
                        // ends here.
                        mGetCodeButton.setText(mResources.getString(R.string.get_verify_code));
                        mGetCodeButton.setEnabled(true);
                        mTelephoneEditText.setEnabled(true);
                        mTelephoneEditText.setRightVisibility(true);
                    }
                }
            }
        }, 200L);
    }
}
