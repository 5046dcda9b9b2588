/*
 * Shows one login record passed in the Intent under KEY_LOG_DATA and offers two actions on it.
 * onCreate reads the record first and then binds the views, so FindView either fills each field
 * from the record or shows the not-known string. The not-self-login button looks up the record's
 * account name through MData and opens OptMyselfActivity with that account's ID. The timed
 * self-login button sends the record's account and IP through CommonUtil.upSelfIPC.
 */
package com.dh.m3g.tjl.secret;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.entities.LoginDataLog;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.CsView;
import com.dh.m3g.tjl.widget.IntervalTimeButton;
import com.dh.mengsanguoolex.R;

import java.io.Serializable;

public class LoginLogDetailActivity extends BaseActivity {

    private TextView log_platform_tv;
    private TextView log_account_tv;
    private TextView log_time_tv;
    private TextView log_ip_tv;
    private TextView log_site_tv;
    private Button not_self_login_btn;
    private IntervalTimeButton self_login_btn;
    /**
     * Extra key shared with LoginLogActivity, which puts the tapped entry under it.
     */
    public final static String KEY_LOG_DATA = "key_intent_log_data";
    /**
     * Null when the extra is missing or cannot be read; each method that uses it checks for null
     * first.
     */
    private LoginDataLog dataLog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_log_detail_layout);
        this.setHasHead(true);
        // This call must come before FindView, which reads dataLog.
        initIntent();
        FindView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.setHeadText("日志详细");
    }

    private void initIntent(){
        try{
            Serializable serValue = getIntent().getSerializableExtra(KEY_LOG_DATA);
            if ( serValue != null) {
                // A value of another type throws a ClassCastException, which is caught below and
                // leaves dataLog null.
                dataLog = (LoginDataLog) serValue;
            }
        }catch (Exception e){
            Log.e(e.getMessage());
        }
    }

    private void FindView(){
        log_platform_tv = (TextView) findViewById(R.id.log_platform_tv);
        log_account_tv = (TextView) findViewById(R.id.log_account_tv);
        log_time_tv = (TextView) findViewById(R.id.log_time_tv);
        log_ip_tv = (TextView) findViewById(R.id.log_ip_tv);
        log_site_tv = (TextView) findViewById(R.id.log_site_tv);
        not_self_login_btn = (Button) findViewById(R.id.not_self_login_btn);
        self_login_btn = (IntervalTimeButton) findViewById(R.id.self_login_btn);

        not_self_login_btn.setOnClickListener(new OnBtnClickListener());
        self_login_btn.setOnTimeClickListener(new OnTimeBtnClickListener());


        if ( dataLog != null) {
            log_platform_tv.setText(dataLog.getPlatformName());
            log_account_tv.setText(StringUtil.formatAccountName(dataLog.getAccount()));
            log_time_tv.setText(dataLog.getTime());
            log_ip_tv.setText(formatIp(dataLog.getIp()));
            log_site_tv.setText(dataLog.getAddr());
        } else {
            log_platform_tv.setText(R.string._not_know);
            log_account_tv.setText(R.string._not_know);
            log_time_tv.setText(R.string._not_know);
            // formatIp wraps the text in spaced parentheses; for example, "x" becomes " ( x ) ".
            log_ip_tv.setText(formatIp(getResources().getString(R.string._not_know) ));
            log_site_tv.setText(R.string._not_know);
        }
    }

    private String formatIp(String ip){
        return " ( " + ip + " ) ";
    }

    private void addIPCToServer(){
        try {
            if ( dataLog != null) {
                // Does nothing without a record; exceptions from the upload are logged and shown
                // as a toast.
                CommonUtil.upSelfIPC(this, dataLog.getAccount(), dataLog.getIp());
            }
        }catch (Exception e){
            Log.e(e.getMessage());
            UIHelper.ShowToast(this, "上报IP加白异常");
        }
    }

    private void selfOptAccount(){
        if ( dataLog != null) {
            // Without a record, or without a matching local account, the method falls through to
            // the toast below.
            AccountInfo accountInfo = MData.GetInstance().GetAccountInfoByAccountName(dataLog.getAccount());
            if (accountInfo != null) {
                Intent intent = new Intent(this, OptMyselfActivity.class);
                intent.putExtra("ID", accountInfo.mAccountID);
                startActivity(intent);
                return;
            }
        }
        UIHelper.ShowToast(this, "获取账号信息异常，终止继续操作");
    }

    // ------------------------------- 按钮点击事件 ------------------------------- //

    class OnBtnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch ( v.getId()){
                case R.id.not_self_login_btn:
                    selfOptAccount();
                    break;
            }
        }
    }


    /**
     * Attached through setOnTimeClickListener of the IntervalTimeButton rather than through
     * setOnClickListener.
     */
    class OnTimeBtnClickListener implements CsView.OnTimeClickListener{

        @Override
        public void onClick(View v) {
            switch ( v.getId()){
                case R.id.self_login_btn:
                    addIPCToServer();
                    break;
            }
        }
    }
}
