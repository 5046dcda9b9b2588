/*
 * Shows the current account's login history as a timeline grouped by day, merging login records
 * fetched over HTTP with exception records kept in the local database. onCreate wires the views,
 * builds the list once from the database alone, then starts the HTTP request; its success handler
 * fills loginDataLogs_ops and rebuilds the list. A server push with command 25 and push type 0
 * also rebuilds it. Every rebuild runs initNotReadLoginLog, which clears and refills the shared
 * loginDataLogs list that the adapter reads, then notifies the adapter. The first merged entry is
 * highlighted and returned to the caller as the activity result, and tapping a row opens
 * LoginLogDetailActivity for that entry.
 */
package com.dh.m3g.tjl.secret;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.common.HttpCallBack;
import com.dh.m3g.tjl.comparator.LoginDataLogComparator;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.entities.LoginDataLog;
import com.dh.m3g.tjl.entities.LoginLog;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.net.tcp.request.SeAppPushMessage;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.tjl.util.TimeUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.util.UtilDB;
import com.dh.m3g.tjl.widget.TCPBaseActivity;
import com.dh.mengsanguoolex.R;
import com.es.tjl.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 登录日志
 */
public class LoginLogActivity extends TCPBaseActivity {

    /**
     * Extra key under which initNotReadLoginLog puts the first merged entry into the result
     * Intent.
     */
    public final static String IntentDataLog = "IntentDataLog";
    public final static int RequestCode_HomeActivity = 100;

    private Button header_back_btn;
    private TextView header_context_tv;
    private TextView loginlog_call_kefu_tv;
    /**
     * First entry of the latest merged list; getView highlights every row whose log isSame as this
     * one.
     */
    private LoginDataLog lastLog;

    private TextView loginlog_no_data_tv;
    private ListView loginlog_listview;
    /**
     * Backing list of the adapter, which keeps this same reference, so it is only cleared and
     * refilled in place; assigning a new list object would leave the ListView showing the old one.
     */
    final List<LoginDataLog> loginDataLogs = new ArrayList<>();

    private static int _numAccount;
    /**
     * Holds at most the one unread exception record taken from the database in
     * initNotReadLoginLog, and then receives the second merge.
     */
    List<LoginDataLog> loginDataLogs_exp = new ArrayList<>();// 异常登录记录
    /**
     * Read exception records loaded by initReadLoginlogs; they are the base list of the first
     * merge, which appends into it.
     */
    List<LoginDataLog> loginDataLogs_exp_logs = new ArrayList<>();// 异常登录记录
    /**
     * Login records parsed from the HTTP response; it stays empty until the request succeeds.
     */
    List<LoginDataLog> loginDataLogs_ops = new ArrayList<>();// 操作登录记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginlog_layout);
        // 注册服务器推送消息
        registerCMD(25);

        // FindView has to run before initNotReadLoginLog, because that method calls
        // notifyDataSetChanged on the adapter set in initListView.
        FindView();
        initNotReadLoginLog();
        // The HTTP reply arrives later, so until then the list built on the line above holds
        // database records only.
        initLoginLogRecord(10);
    }

    private void FindView() {
        header_context_tv = (TextView) findViewById(R.id.header_context_tv);
        header_context_tv.setText(R.string._login_log_);
        header_back_btn = (Button) findViewById(R.id.header_back_btn);
        header_back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loginlog_no_data_tv = (TextView) findViewById(R.id.loginlog_no_data_tv);

        loginlog_listview = (ListView) findViewById(R.id.loginlog_listview);
        initListView();

        loginlog_call_kefu_tv = (TextView) this.findViewById(R.id.loginlog_call_kefu_tv);
        SpannableString sp = new SpannableString(getResources().getString(R.string._loginlog_kefu_phone_));
        // The four spans cover characters 8 to 21 of the string resource, so that range must match
        // where the phone number sits in the text; a string shorter than 21 characters makes
        // setSpan throw an out-of-bounds exception.
        sp.setSpan(new URLSpan("tel:0000-00000000"), 8, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(Color.BLACK), 8, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new UnderlineSpan(), 8, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 8, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginlog_call_kefu_tv.setText(sp);
        // Without LinkMovementMethod the URLSpan is drawn, but tapping it does nothing.
        loginlog_call_kefu_tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 初始化listview
     */
    private void initListView() {
        // The adapter receives the loginDataLogs reference itself rather than a copy.
        loginlog_listview.setAdapter(new LoginDataLogListViewAdapter(loginDataLogs));
        loginlog_listview.setOnItemClickListener(new OnItemListClickListener());
    }

    /**
     * 初始化登录日志记录
     */

    private void initNotReadLoginLog() {
        // Rebuilds loginDataLogs from scratch. Example: with 10 server records and 3 read
        // exception records, one of which isSame a server record, plus one unread record, the
        // first merge gives 3 + 9 = 12 entries, sorted and cut to 10. The second merge appends
        // those after the unread record, skipping any that match it, and cuts to 10 again, so the
        // unread record stays at index 0.
        loginDataLogs.clear();
        loginDataLogs_exp.clear();
        AccountInfo accountInfoBean = MData.GetInstance().GetCurrLoginAccount();
        if (accountInfoBean != null) {
            LoginDataLog loginDataLog = UtilDB.getNotReadExpLog(LoginLogActivity.this, accountInfoBean.mAccountName);
            if (loginDataLog != null) {
                loginDataLog.setException(true); // 是异常的
                loginDataLogs_exp.add(loginDataLog);
                UtilDB.updataNotReadExpLogToRead(LoginLogActivity.this, accountInfoBean.mAccountName, loginDataLog);
            }
        }
        // Reloads the read exception records on every rebuild; the ops list comes from the last
        // HTTP success and is empty before it.
        initReadLoginlogs(10);
        // uniqLoginDataLog appends into its results argument, so this line changes
        // loginDataLogs_exp_logs and loginDataLogs_exp; addAll copies the entries out of any
        // subList view into loginDataLogs.
        loginDataLogs.addAll(uniqLoginDataLog(uniqLoginDataLog(loginDataLogs_ops, loginDataLogs_exp_logs, 10, true), loginDataLogs_exp, 10, false));
        if (loginDataLogs.size() > 0) {
            lastLog = loginDataLogs.get(0);
            Intent intent = new Intent();
            // The first entry goes back to the caller as the activity result; when the list is
            // empty no result is set here.
            intent.putExtra(IntentDataLog, loginDataLogs.get(0));
            setResult(Activity.RESULT_OK, intent);
        }
        ((BaseAdapter) loginlog_listview.getAdapter()).notifyDataSetChanged();
    }


    private void initReadLoginlogs(int num) {
        loginDataLogs_exp_logs.clear();
        try {
            // 从数据库中获取异常日志
            loginDataLogs_exp_logs.addAll(UtilDB.getIsReadExpLogs(LoginLogActivity.this, 10));
            for (LoginDataLog loginDataLog : loginDataLogs_exp_logs) {
                // Flagged as exceptions so that getView draws their IP and location in red.
                loginDataLog.setException(true);
            }
        } catch (Exception e1) {
            Log.e("initReadLoginlogs -->> " + e1.toString());
        }
    }

    /**
     * Merges temps into results in place: each temps entry is appended unless isSame matches an
     * entry already in results, including entries appended earlier in this same loop. Entries that
     * were already in results are never removed. It then optionally sorts with
     * LoginDataLogComparator and returns at most num entries. An empty temps leaves results
     * unchanged apart from the sort.
     */
    private List<LoginDataLog> uniqLoginDataLog(List<LoginDataLog> temps, List<LoginDataLog> results,
                                                int num, boolean issort) {
        for (LoginDataLog log_temps : temps) {
            boolean is_find = false;
            for (LoginDataLog log_results : results) {
                if (log_temps.isSame(log_results)) {
                    is_find = true;
                    break;
                }
            }
            if (!is_find) {
                results.add(log_temps);
            }
        }
        if (issort) {
            Collections.sort(results, new LoginDataLogComparator());
        }
        // Above num the return value is a subList view backed by results; for example, 12 entries
        // with num 10 return indices 0 to 9.
        if (results.size() > num) {
            return results.subList(0, num);
        } else {
            return results;
        }
    }


    private void initLoginLogRecord(int num) {
        // Cleared before the request is sent, so any rebuild that runs before the reply sees no
        // server records.
        loginDataLogs_ops.clear();
        AccountInfo accountInfoBean = MData.GetInstance().GetCurrLoginAccount();
        if (accountInfoBean != null) {
            final LoginDataLogComparator dataLogComparator = new LoginDataLogComparator();
            // 从服务器中获取登录记录
            CommonUtil.getLoginLogByHttp(this, accountInfoBean.mAccountID, accountInfoBean.mSession,
                    new HttpCallBack(this) {
                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            LoginLog loginLog = null;

                            try {
                                loginLog = LoginLog.fromJson(content, LoginLog.class);
                            } catch (Exception e) {
                                Log.e("initLoginLogRecord -->>" + e.toString());
                                return;
                            }
                            // A non-zero code is only logged when no server records are held;
                            // otherwise it is ignored and the list stays as it was.
                            if (loginLog.getCode() != 0 && loginDataLogs_ops.size() == 0) {
                                Log.e("平台错误：" + content);
                            } else if (loginLog.getCode() == 0) {
                                Log.e("获取log日>> " + content);
                                // Each row of data is a list read by position: 0 is the time, 1
                                // the platform name, 2 the IP and 3 the address; a null cell
                                // leaves that field unset.
                                for (List li : (List<List>) (List) loginLog.getData()) {
                                    LoginDataLog loginDataLog = new LoginDataLog();
                                    loginDataLog.setAccount(accountInfoBean.mAccountName);
                                    if (li.get(0) != null)
                                        loginDataLog.setTime(li.get(0).toString());
                                    if (li.get(1) != null)
                                        loginDataLog.setPlatformName(li.get(1).toString());
                                    if (li.get(2) != null)
                                        loginDataLog.setIp(li.get(2).toString());
                                    if (li.get(3) != null)
                                        loginDataLog.setAddr(li.get(3).toString());
                                    loginDataLog.setException(false); // 不是操作异常记录
                                    // Once num entries are held, each further row is sorted in
                                    // and whichever entry then sorts last (the oldest) is dropped,
                                    // so the list keeps the newest num.
                                    if (loginDataLogs_ops.size() < num) {
                                        loginDataLogs_ops.add(loginDataLog);
                                        Collections.sort(loginDataLogs_ops, dataLogComparator);
                                    } else {
                                        loginDataLogs_ops.add(loginDataLog);
                                        Collections.sort(loginDataLogs_ops, dataLogComparator);
                                        loginDataLogs_ops.remove(loginDataLogs_ops.size() - 1);
                                    }
                                }
                                // Addresses are converted through getIPLocation only after all
                                // rows are in, so each kept entry is converted once and dropped
                                // rows not at all.
                                for (LoginDataLog log : loginDataLogs_ops) {
                                    log.setAddr(StringUtil.getIPLocation(LoginLogActivity.this, log.getAddr()));
                                }
                                // Merges the new server records with the database records and
                                // refreshes the adapter.
                                initNotReadLoginLog();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, int errorCode, String content) {
                            super.onFailure(error, errorCode, content);
                            UIHelper.ShowToast(LoginLogActivity.this, R.string._get_login_log_err);
                            // The empty-state text replaces the list only when nothing at all, not
                            // even a database record, is shown.
                            if (loginDataLogs.size() == 0) {
                                loginlog_no_data_tv.setVisibility(View.VISIBLE);
                                loginlog_listview.setVisibility(View.GONE);
                            }
                        }

                    });
        }
    }

    /**
     * 收到服务器端推送
     */
    @Override
    public boolean CallBackTcpLinstener(HashMap<String, Object> dataOfHashMap, byte[] receiveBytes) {
        super.CallBackTcpLinstener(dataOfHashMap, receiveBytes);
        // The operation code is read from the raw bytes; other commands are left to the superclass
        // call above.
        int command = Util.getOperationCode(receiveBytes);
        if (command == 25) {
            SeAppPushMessage appPush = SeAppPushMessage.FromBytes(receiveBytes);
            // Only push type 0 triggers a rebuild, which also re-checks the database for an unread
            // exception record.
            if (appPush.getmAppPushType() == 0) {
                initNotReadLoginLog();
            }
        }
        // Returns true for every command.
        return true;
    }

    /**
     * Opens the detail screen for the tapped row of the login list.
     */
    class OnItemListClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                switch (parent.getId()) {
                    case R.id.loginlog_listview:// 登录日志
                        // 跳转到登录日志详细页面
                        if (loginDataLogs.size() >=  position + 1){
                            Intent intent = new Intent(LoginLogActivity.this, LoginLogDetailActivity.class);
                            // LoginLogDetailActivity reads this extra with getSerializableExtra
                            // and casts it back to LoginDataLog.
                            intent.putExtra(LoginLogDetailActivity.KEY_LOG_DATA, loginDataLogs.get(position));
                            startActivity(intent);
                            break;
                        }
                }
            } catch (Exception e) {
                // Any failure while opening the detail screen is shown as a toast and logged.
                UIHelper.ShowToast(LoginLogActivity.this, "异常操作，未能处理");
                Log.e(e.getMessage());
            }
        }
    }

    // ----------登录记录listadapter----------//
    class LoginDataLogListViewAdapter extends BaseAdapter {

        /**
         * The same list object as the activity's loginDataLogs, so changes made there appear after
         * notifyDataSetChanged.
         */
        private List<LoginDataLog> loginDataLogs = null;

        /**
         * Position whose account, platform and location views get the selected state; the default
         * 0 selects the first row.
         */
        private int index = 0;

        public LoginDataLogListViewAdapter(List<LoginDataLog> loginDataLogs) {
            this.loginDataLogs = loginDataLogs;
        }

        public int getIndex() {
            return this.index;
        }

        public void setIndex(int position) {
            this.index = position;
        }

        @Override
        public int getCount() {
            return loginDataLogs == null ? 0 : loginDataLogs.size();
        }

        @Override
        public Object getItem(int position) {
            return loginDataLogs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // Views are looked up once per inflated row and kept in a ViewHolder tag. Recycled
            // rows reuse them, which is why every branch below sets each visual state explicitly
            // instead of leaving values from an earlier row.
            if (convertView == null) {

                convertView = LayoutInflater.from(LoginLogActivity.this).inflate(R.layout.loginlog_listview_item, parent,
                        false);

                viewHolder = new ViewHolder();
                viewHolder.loginlog_header = (TextView) convertView.findViewById(R.id.loginlog_header);
                viewHolder.loginlog_indicator_line = (ImageView) convertView.findViewById(R.id.log_indicator_line);
                viewHolder.loginlog_indicator_round = (ImageView) convertView.findViewById(R.id.log_indicator_round);
                viewHolder.loginlog_divider = convertView.findViewById(R.id.loginlog_divider);
                viewHolder.loginlog_item_date_tv = (TextView) convertView.findViewById(R.id.loginlog_item_date_tv);
                viewHolder.loginlog_account_tv = (TextView) convertView.findViewById(R.id.loginlog_account_tv);
                viewHolder.loginlog_login_tv = (TextView) convertView.findViewById(R.id.loginlog_login_tv);
                viewHolder.loginlog_ip_head_tv = (TextView) convertView.findViewById(R.id.loginlog_ip_head_tv);
                viewHolder.loginlog_ip_tv = (TextView) convertView.findViewById(R.id.loginlog_ip_tv);
                viewHolder.loginlog_login_location_head_tv = (TextView)convertView.findViewById(R.id.loginlog_login_location_head_tv);
                viewHolder.loginlog_login_location_tv = (TextView) convertView.findViewById(R.id.loginlog_login_location_tv);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            boolean isSelected = position == index;
            viewHolder.loginlog_account_tv.setSelected(isSelected);
            viewHolder.loginlog_login_tv.setSelected(isSelected);
            viewHolder.loginlog_login_location_tv.setSelected(isSelected);

            if (loginDataLogs.size() == 0) {
                loginlog_no_data_tv.setVisibility(View.VISIBLE);
            } else {
                loginlog_no_data_tv.setVisibility(View.GONE);
                // The previous entry, or the entry itself at position 0; the next entry likewise
                // falls back to the entry itself on the last row.
                LoginDataLog loginDataLog_First =  position == 0 ? loginDataLogs.get(0) : loginDataLogs.get(position-1);
                LoginDataLog loginDataLog_now = loginDataLogs.get(position);
                LoginDataLog loginDataLog_next = loginDataLogs.size() > ( position + 1 ) ? loginDataLogs.get(position + 1) : loginDataLogs.get(position);
                long timeL_FIrst = StringUtil.timeStringTolong(loginDataLog_First.getTime());
                long timeL_now = StringUtil.timeStringTolong(loginDataLog_now.getTime());
                long timeL_next = StringUtil.timeStringTolong(loginDataLog_next.getTime());
                // 判断日期头是否显示
                if ( position == 0 || !TimeUtil.isSameDayOfMillis(timeL_FIrst, timeL_now) ) {
                    viewHolder.loginlog_header.setVisibility(View.VISIBLE);
                    viewHolder.loginlog_header.setText(StringUtil.getYearAndMonthString(timeL_now));
                } else {
                    viewHolder.loginlog_header.setVisibility(View.GONE);
                }

                // Only rows matching lastLog get the highlighted header background, accent line
                // and blue dot.
                if ( loginDataLog_now.isSame(lastLog)) {
                    viewHolder.loginlog_header.setBackgroundResource(R.drawable.log_date_hightlight_bg);
                    viewHolder.loginlog_indicator_line.setBackgroundResource(com.dorrelix.photopicker.R.color.colorAccent);
                    viewHolder.loginlog_indicator_round.setBackgroundResource(R.drawable.round_blue);
                }else{
                    viewHolder.loginlog_header.setBackgroundResource(R.drawable.log_date_bg);
                    viewHolder.loginlog_indicator_line.setBackgroundResource(R.color.graydddddd);
                    viewHolder.loginlog_indicator_round.setBackgroundResource(R.drawable.round_gray);
                }

                // 判断下划线是否显示
                if ( !TimeUtil.isSameDayOfMillis(timeL_now,timeL_next)) {
                    viewHolder.loginlog_divider.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.loginlog_divider.setVisibility(View.GONE);
                }

                // 如果是异常登录记录，红色高亮显示
                if (loginDataLog_now.getException()) {
                    viewHolder.loginlog_ip_tv.setTextColor(LoginLogActivity.this.getResources().getColor(R.color.redF08080));
                    viewHolder.loginlog_login_location_tv.setTextColor(LoginLogActivity.this.getResources().getColor(R.color.redF08080));
                    viewHolder.loginlog_ip_head_tv.setTextColor(LoginLogActivity.this.getResources().getColor(R.color.redF08080));
                    viewHolder.loginlog_login_location_head_tv.setTextColor(LoginLogActivity.this.getResources().getColor(R.color.redF08080));
                }else{
                    viewHolder.loginlog_ip_tv.setTextColor(LoginLogActivity.this.getResources().getColor(R.color.gray8A8A8A));
                    viewHolder.loginlog_login_location_tv.setTextColor(LoginLogActivity.this.getResources().getColor(R.color.gray8A8A8A));
                    viewHolder.loginlog_ip_head_tv.setTextColor(LoginLogActivity.this.getResources().getColor(R.color.gray8A8A8A));
                    viewHolder.loginlog_login_location_head_tv.setTextColor(LoginLogActivity.this.getResources().getColor(R.color.gray8A8A8A));
                }

                // Only the time of day goes in the row, since the date sits in the header.
                viewHolder.loginlog_item_date_tv.setText(StringUtil.getTimeOfDayString(timeL_now));
                viewHolder.loginlog_account_tv.setText(loginDataLog_now.getAccount());
                viewHolder.loginlog_login_tv.setText(loginDataLog_now.getPlatformName());
                viewHolder.loginlog_ip_tv.setText(loginDataLog_now.getIp());
                viewHolder.loginlog_login_location_tv.setText(loginDataLog_now.getAddr());
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView loginlog_header;
        ImageView loginlog_indicator_line;
        ImageView loginlog_indicator_round;
        View loginlog_divider;
        TextView loginlog_item_date_tv;
        TextView loginlog_account_tv;
        TextView loginlog_login_tv;
        TextView loginlog_ip_head_tv;
        TextView loginlog_ip_tv;
        TextView loginlog_login_location_head_tv;
        TextView loginlog_login_location_tv;
    }

}
