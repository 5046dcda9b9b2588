/*
 * Takes a new password typed twice, checks it locally, then sends it to the short-connection
 * server with the account's name, bound phone and session taken from MData. The local checks run
 * in a fixed order and stop at the first failure, each with its own toast. The reply's flag picks
 * the outcome: only flag 0 closes the screen. Any other flag, or a failed connection, leaves the
 * screen open with a toast so the user can try again.
 */
package com.dh.m3g.tjl.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.dialog.WaitingDialog;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.VerifyPasswordCommand;
import com.dh.m3g.tjl.net.request.VerifyPasswordReturn;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.mengsanguoolex.R;

/**
 * Sets a new password for the account whose id arrives in the "ID" extra: the password, typed
 * twice, goes with the account, its bound phone and session (VerifyPasswordCommand, command 55).
 */
public class ChagePasswdActivity extends BaseActivity {

    /**
     * Looked up once in onCreate. It is null when no account has the id, and changePasswd reports
     * that when the button is tapped, not when the screen starts.
     */
    private AccountInfo mAccountInfo;
    private EditText mNewPwEt;
    private EditText mConfirmPwEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chage_passwd_layout);
        setHasHead(true);
        // A missing "ID" extra reads as 0, and the lookup still runs with 0.
        mAccountInfo = MData.GetInstance().GetAccountInfoByID(getIntent().getIntExtra("ID", 0));
        mNewPwEt = (EditText) findViewById(R.id.new_pw_et);
        mConfirmPwEt = (EditText) findViewById(R.id.confirm_pw_et);
        Button sure = (Button) findViewById(R.id.change_pw_sure_btn);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePasswd();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, so the head text is set again each time the screen becomes visible.
        setHeadText(R.string.change_passwd);
    }

    /**
     * The checks run in this order: account, then empty, then mismatch. Example: two empty boxes
     * give passwd_empty, not passwd_not_same; "abc" and "abd" give passwd_not_same.
     */
    private void changePasswd() {
        if (mAccountInfo == null) {
            UIHelper.ShowToast(this, R.string.account_not_exists);
            return;
        }
        String pw = mNewPwEt.getText().toString();
        if (TextUtils.isEmpty(pw)) {
            UIHelper.ShowToast(this, R.string.passwd_empty);
            return;
        }
        if (!pw.equals(mConfirmPwEt.getText().toString())) {
            UIHelper.ShowToast(this, R.string.passwd_not_same);
            return;
        }
        VerifyPasswordCommand cmd = new VerifyPasswordCommand();
        cmd.setmAccount(mAccountInfo.mAccountName);
        cmd.setmPassword(pw);
        cmd.setmPhoneNumber(mAccountInfo.mTelephone);
        cmd.setmShortSession(mAccountInfo.mSession);
        // A fixed 128-byte buffer that the connector fills with the reply.
        // VerifyPasswordReturn.FromBytes reads the flag from it in the first callback.
        final byte[] returns = new byte[128];
        final WaitingDialog waitingDialog = new WaitingDialog(this);
        // The first Runnable handles a reply and the second a failed connection. Both close the
        // waiting dialog before they show a toast.
        Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, cmd.getRequestBytes(), returns,
                new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.Close();
                        // Flags 0, 1, 3 and 6 each have their own message, and every other value
                        // falls to operation_failed. Only 0 finishes the activity.
                        switch (VerifyPasswordReturn.FromBytes(returns).getReturnFlag()) {
                            case 0:
                                UIHelper.ShowToast(ChagePasswdActivity.this, R.string.change_passwd_success);
                                finish();
                                break;
                            case 1:
                                UIHelper.ShowToast(ChagePasswdActivity.this, R.string.account_not_exists);
                                break;
                            case 3:
                                UIHelper.ShowToast(ChagePasswdActivity.this, R.string.data_error);
                                break;
                            case 6:
                                UIHelper.ShowToast(ChagePasswdActivity.this, R.string.server_busy);
                                break;
                            default:
                                UIHelper.ShowToast(ChagePasswdActivity.this, R.string.operation_failed);
                                break;
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        waitingDialog.Close();
                        UIHelper.ShowToast(ChagePasswdActivity.this, R.string.operation_failed);
                    }
                });
    }
}
