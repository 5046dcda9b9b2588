/*
 * Shows one push-message record passed as the serializable "message" extra, picking header, body
 * and actions by push type. Type 1 shows plain text. Type 0 formats its text through
 * TOEntitiesUtils and StringUtil and reveals two actions: one opens OptMyselfActivity for the
 * record's account, and the interval button sends the login IP parsed from the message JSON
 * through CommonUtil.upSelfIPC. Type 3 parses the text as AppPushMsgURL JSON for a title, content
 * and target URL. When the record then holds a web URL, a link appears that opens WebDHclient.
 */
package com.dh.m3g.tjl.secret;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.entities.AppPushMsgLogDB;
import com.dh.m3g.tjl.entities.AppPushMsgURL;
import com.dh.m3g.tjl.entities.LoginDataLog2;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.TOEntitiesUtils;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.web.WebDHclient;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.m3g.tjl.widget.CsView;
import com.dh.m3g.tjl.widget.IntervalTimeButton;
import com.dh.mengsanguoolex.R;

import java.io.Serializable;

public class ShowMessageActivity extends BaseActivity {

    private Button header_back_btn;
    private TextView header_context_tv;
    private TextView show_news_tv;
    private TextView show_news_url_tv;
    private LinearLayout self_login_opt_layout;
    private Button not_self_login_btn;
    private IntervalTimeButton self_login_btn;
    private AppPushMsgLogDB msgLogDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_message_layout);
        // Must run before FindView, which reads msgLogDB to fill the screen.
        getIntentData();
        FindView();
    }

    private void getIntentData() {
        Serializable ser = getIntent().getSerializableExtra("message");
        // A missing extra leaves msgLogDB null, and FindView then shows a fixed error text in
        // place of the message.
        if (ser != null) {
            msgLogDB = (AppPushMsgLogDB) ser;
        }
    }

    private void FindView() {
        header_context_tv = (TextView) findViewById(R.id.header_context_tv);
        header_context_tv.setText(R.string._news_center_);
        header_back_btn = (Button) findViewById(R.id.header_back_btn);
        header_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowMessageActivity.this.finish();
            }
        });
        show_news_tv = (TextView) findViewById(R.id.show_news_tv);
        show_news_url_tv = (TextView) findViewById(R.id.show_news_url_tv);
        self_login_opt_layout = (LinearLayout) findViewById(R.id.self_login_opt_layout);
        // Hidden by default and shown only for type 0 records.
        self_login_opt_layout.setVisibility(View.GONE);
        not_self_login_btn = (Button) findViewById(R.id.not_self_login_btn);
        self_login_btn = (IntervalTimeButton) findViewById(R.id.self_login_btn);
        not_self_login_btn.setOnClickListener(new OnBtnClickListener());
        // This button uses IntervalTimeButton's time click listener instead of a plain click
        // listener.
        self_login_btn.setOnTimeClickListener(new OnBtnTimeClickListener());
        if (msgLogDB != null) {
            if (msgLogDB.getPushType() == 1) {
                header_context_tv.setText("推送消息");
                show_news_tv.setText(msgLogDB.getPushText());
            } else if (msgLogDB.getPushType() == 0) {
                header_context_tv.setText("异常消息");
                self_login_opt_layout.setVisibility(View.VISIBLE);
                StringUtil.ToExpSpanCall(TOEntitiesUtils.exceptionMessage2ShowString(msgLogDB.getPushText()), show_news_tv);
            } else if (msgLogDB.getPushType() == 3) {
                header_context_tv.setText("活动推广消息");
                // If parsing fails, the raw push text is shown and the record's URL stays as it
                // was.
                try {
                    AppPushMsgURL pushMsgURL = AppPushMsgURL.fromJson(msgLogDB.getPushText(), AppPushMsgURL.class);
                    show_news_tv.setText(pushMsgURL.getShareTitle() + "\n\r\n\r" + pushMsgURL.getShareContext());
                    // Stored on the record so the URL check below and the link click both use the
                    // parsed target.
                    msgLogDB.setUrl(pushMsgURL.getWebTargetUrl());
                } catch (Exception e) {
                    show_news_tv.setText(msgLogDB.getPushText());
                }
            }
            // Runs for every push type; the link view becomes visible and clickable only for a
            // non-empty web URL.
            String url = msgLogDB.getUrl();
            if (!StringUtil.isEmpty(url) && StringUtil.isWebUrl(url)) {
                show_news_url_tv.setVisibility(View.VISIBLE);
                show_news_url_tv.setOnClickListener(new OnBtnClickListener());
            }
        } else {
            show_news_tv.setText("数据异常");
        }
    }

    /**
     * Parses the push text as LoginDataLog2 JSON and sends its IP with the record's account; any
     * failure, including a parse error, is logged and shown as a toast.
     */
    private void addIPCToServer() {
        try {
            if (msgLogDB != null) {
                String text = msgLogDB.getPushText();
                LoginDataLog2 log2 = LoginDataLog2.fromJson(text, LoginDataLog2.class);
                CommonUtil.upSelfIPC(this, msgLogDB.getAccount(), log2.getIp());
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
            UIHelper.ShowToast(this, "上报IP加白异常");
        }
    }

    /**
     * Forwards the record's account under "ID", the key OptMyselfActivity reads; a null record
     * shows a toast and stops.
     */
    private void selfOptAccount() {
        if (msgLogDB != null) {
            Intent intent = new Intent(ShowMessageActivity.this, OptMyselfActivity.class);
            intent.putExtra("ID", msgLogDB.getAccount());
            ShowMessageActivity.this.startActivity(intent);
        } else {
            UIHelper.ShowToast(ShowMessageActivity.this, "获取账号信息异常，终止继续操作");
        }
    }

    class OnBtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.not_self_login_btn:
                    selfOptAccount();
                    break;
                case R.id.show_news_url_tv:
                    Intent intent = new Intent(ShowMessageActivity.this, WebDHclient.class);
                    // Starts the web view in a new task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Only reachable once the link is visible, which requires a non-null record
                    // with a web URL.
                    intent.putExtra("IntentKeyUrl", msgLogDB.getUrl());
                    intent.putExtra("IntentKeyTitle", "活动中心");
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Handles the interval button only; it triggers the IP report.
     */
    class OnBtnTimeClickListener implements CsView.OnTimeClickListener {
        @Override
        public void onClick(View child) {
            switch (child.getId()) {
                case R.id.self_login_btn:
                    addIPCToServer();
                    break;
            }
        }
    }
}
