/*
 * Offers three account actions for the account id received as the int extra "ID": change password,
 * lock account and login protection. Each button starts the matching activity and forwards the
 * same id under the key "ID".
 */
package com.dh.m3g.tjl.secret;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dh.m3g.tjl.account.AccountLockActivity;
import com.dh.m3g.tjl.account.AccountProtectActivity;
import com.dh.m3g.tjl.account.ChagePasswdActivity;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.mengsanguoolex.R;

public class OptMyselfActivity extends BaseActivity {
    private int ID;
    private TextView textView2;
    private Button change_pw_btn, lock_account, login_protect_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.opt_myself_layout);
        setHasHead(true);
        // The id is read before the buttons are wired, so it is set before any click can forward
        // it.
        initIntent();
        FindView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, so the header text is applied again each time the screen returns.
        setHeadText(R.string._not_login_by_myself_);
    }

    private void initIntent() {
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras, since they are used without a null check; a missing "ID"
        // key yields 0.
        ID = extras.getInt("ID");
    }

    private void FindView() {
        textView2 = (TextView) findViewById(R.id.textView2);
        change_pw_btn = (Button) findViewById(R.id.change_pw_btn);
        lock_account = (Button) findViewById(R.id.lock_account);
        login_protect_btn = (Button) findViewById(R.id.login_protect_btn);
        change_pw_btn.setOnClickListener(new OnBtnClickListener());
        lock_account.setOnClickListener(new OnBtnClickListener());
        login_protect_btn.setOnClickListener(new OnBtnClickListener());
    }

    private void startChangePwActivity() {
        Intent intent = new Intent(OptMyselfActivity.this, ChagePasswdActivity.class);
        intent.putExtra("ID", ID);
        OptMyselfActivity.this.startActivity(intent);
    }

    private void startLockAccountActivity() {
        Intent intent = new Intent(OptMyselfActivity.this, AccountLockActivity.class);
        intent.putExtra("ID", ID);
        OptMyselfActivity.this.startActivity(intent);
    }

    private void startLoginProtectActivity() {
        Intent intent = new Intent(OptMyselfActivity.this, AccountProtectActivity.class);
        intent.putExtra("ID", ID);
        OptMyselfActivity.this.startActivity(intent);
    }

    /**
     * One listener class serves all three buttons and dispatches on view id; any other id is
     * ignored.
     */
    class OnBtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.change_pw_btn:
                    startChangePwActivity();
                    break;
                case R.id.lock_account:
                    startLockAccountActivity();
                    break;
                case R.id.login_protect_btn:
                    startLoginProtectActivity();
                    break;
            }
        }
    }
}
