/*
 * Shows and changes one account's one-key-login switch and tells the user whether the app's
 * network and TCP server connection are ready for it. onCreate finds the account by the "ID" extra
 * and shows the cached switch state. It then asks the server for the real bit-switch value, and
 * checkbox clicks send a new value. switchUI ties the checkbox to the rest of the screen: when
 * checked, init works out mServerState and initCheckBtnByTcpStatus styles the action button from
 * it. Clicking that button may restart the TCP service, and resetStatus plus the messages on
 * mHandler track the restart until a broadcast arrives or the timeout fires.
 */
package com.dh.m3g.tjl.onekeylogin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.Config;
import com.dh.m3g.tjl.defines.AccountInfo;
import com.dh.m3g.tjl.main.MData;
import com.dh.m3g.tjl.net.Connector;
import com.dh.m3g.tjl.net.request.SeAppGetBitSwitchInfoCommand;
import com.dh.m3g.tjl.net.request.SeAppGetBitSwitchInfoCommandRet;
import com.dh.m3g.tjl.net.request.SeAppSetBitSwitchInfoCommand;
import com.dh.m3g.tjl.net.request.SeAppSetBitSwitchInfoCommandRet;
import com.dh.m3g.tjl.util.ACache;
import com.dh.m3g.tjl.util.BitSwitchUtil;
import com.dh.m3g.tjl.util.CommonUtil;
import com.dh.m3g.tjl.util.UIHelper;
import com.dh.m3g.tjl.widget.BaseActivity;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;

/**
 * 一键登陆
 */
public class OneKeyLoginActivity extends BaseActivity implements Handler.Callback{

    /**
     * Checked means the server reported the switch as off; every server reply sets it to the
     * negation of getIsSwitchOn.
     */
    private CheckBox onekey_check;
    private ImageView onekey_imv;
    private View nodata_v;
    private Button onekey_check_btn;
    private Resources mRes;

    private AccountInfo mAccountInfo;
    /**
     * Per-account cache keyed by the account ID; it stays null when no account matches the ID, so
     * the request and cache code only runs after a successful lookup.
     */
    private ACache mCache;
    private NetWorkBroadcast netWorkBroadcast;
    /**
     * What values for mHandler, read in handleMessage; the first two come from NetWorkBroadcast,
     * the third is the delayed timeout posted by clickOneKeyBtn.
     */
    private static final int Message_network_changed = 1001;
    private static final int Message_tcp_connect_changed = 1002;
    private static final int Message_tcp_reset_timeout_check = 1003;

    /**
     * Phases of a TCP restart: start from the stop until the delayed restart runs, connecting
     * until the first broadcast or timeout, end when idle.
     */
    public enum TcpResetStatus {
        start,
        connecting,
        end
    }

    /**
     * Example timeline of a restart: the service stops at 0 ms, starts again at 3000 ms, and the
     * timeout check fires at 10000 ms if no broadcast has ended the restart first.
     */
    private static final int TCP_RESET_DELAY_TIME = 3 * 1000;
    private static final int TCP_RESET_WAITING_TIME = 10 * 1000;
    private TcpResetStatus resetStatus = TcpResetStatus.end;

    /**
     * YesNetWork is never the final result of init, because it is overwritten right away with the
     * TCP result.
     */
    enum ServerState{
        None,   //初始化状态
        NoNetWork,  //没有网络连接
        NoTcpServer,    // 网络错误，连接服务器失败，需要进行重连。
        YesNetWork, // 有网络，TCP没有连接，可以判断为没有连接成功，可能也在重连。此时可不做处理。
        YesTcpServer    // 有网络，TCP已连接，可以判断为系统正常，点击时可跳转等操作。
    }

    private ServerState mServerState = ServerState.None;
    /**
     * Runs handleMessage for broadcasts and timeouts, and also runs the delayed TCP restart
     * Runnable.
     */
    private Handler mHandler = new Handler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onekeylogin_layout);
        setHasHead(true);
        CommonUtil.upLoadInfo(OneKeyLoginActivity.this);

        mRes = getResources();

        FindView();

        Intent intent = getIntent();
        // An intent with no "ID" extra gives 0, which is then looked up like any other ID.
        int id = intent.getIntExtra("ID", 0);
        mAccountInfo = MData.GetInstance().GetAccountInfoByID(id);
        if(mAccountInfo != null){
            onekey_check.setEnabled(true);
            mCache = ACache.get(this, mAccountInfo.mAccountID+"");
            // A missing cache entry gives Boolean.valueOf(null), which is false, so the checkbox
            // starts checked until the server replies.
            Boolean result = Boolean.valueOf(mCache.getAsString("onekey_reject"));   //拒绝/接受
            onekey_check.setChecked(!result);
            initOneKeySwitchBtn();
        }
    }

    /**
     * Reads the switch from the server. A reply with flag 0 overwrites the checkbox and the cache
     * and refreshes the screen; any other flag leaves the cached state in place.
     */
    private void initOneKeySwitchBtn() {
        SeAppGetBitSwitchInfoCommand request = new SeAppGetBitSwitchInfoCommand();
        request.setId(mAccountInfo.mAccountID);
        request.setSession(mAccountInfo.mSession);
        Log.d(request.toString());

        // Connect is given this 128-byte buffer for the reply, and the success Runnable parses it
        // with FromBytes.
        byte[] mReturns = new byte[128];
        Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, request.getRequestBytes(), mReturns, new Runnable() {
            @Override
            public void run() {
                SeAppGetBitSwitchInfoCommandRet ret = SeAppGetBitSwitchInfoCommandRet.FromBytes(mReturns);
                Log.d(ret.toString());
                int returnFlag = ret.getReturnFlag();
                if (returnFlag == 0) {
                    onekey_check.setChecked(!ret.getIsSwitchOn());
                    mCache.put("onekey_reject", String.valueOf(ret.getIsSwitchOn()));
                    switchUI(onekey_check.isChecked());
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                Log.d("get one key switch false");
            }
        });
    }

    /**
     * The parameter is always the checkbox's checked state. Checked shows the image, hides the
     * no-data view and restyles the button from the current connection; unchecked greys the button
     * out and makes it unclickable.
     */
    private void switchUI(boolean reject){
        onekey_imv.setVisibility(reject ? View.VISIBLE : View.GONE);
        nodata_v.setVisibility(reject ? View.GONE : View.VISIBLE);
        if (reject) {
            init();
            initCheckBtnByTcpStatus(true);
        } else {
            onekey_check_btn.setText(R.string.login_onekey_open_hint);
            onekey_check_btn.setTextColor(mRes.getColor(R.color.main_gray_text));   //登陆按钮不可用状态
            onekey_check_btn.setClickable(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setHeadText(R.string.login_onekey);
        // Registered here and removed in onStop, so broadcasts only update the screen while the
        // activity is visible.
        registeredMyBroadcast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the connection state each time the activity comes back, for example after
        // returning from the settings screen opened by clickOneKeyBtn.
        switchUI(onekey_check.isChecked());
    }

    @Override
    protected void onStop() {
        super.onStop();
        unRegisteredMyBroadcast();
    }

    /**
     * Shared by the action button and the checkbox; it dispatches on the clicked view's ID.
     */
    class OnBtnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.onekey_check_btn:
                    clickOneKeyBtn();
                    break;
                case R.id.login_onekey_check:   //点击一键登陆设置
                    // A CheckBox toggles itself before its click listener runs, so this is the
                    // negation of the new state, which equals the state before the click.
                    boolean reject = !onekey_check.isChecked();
                    onekeyLoginNotice(reject);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Looks up the views and attaches the click listener. initCheckBtnByTcpStatus and
     * clickOneKeyBtn call it again if the button reference is still null.
     */
    private void FindView(){
        OnBtnClickListener listener = new OnBtnClickListener();

        onekey_check_btn = (Button) findViewById(R.id.onekey_check_btn);
        onekey_check_btn.setOnClickListener(listener);

        onekey_check = (CheckBox) findViewById(R.id.login_onekey_check);
        onekey_check.setOnClickListener(listener);

        onekey_imv = (ImageView) findViewById(R.id.onekey_open_bg);

        // This ID comes from the R class of another library package, not the app's own R.
        nodata_v = findViewById(com.dh.paysdk.R.id.nodata_tv);
    }

    /**
     * 接口请求：SeAppSetBitSwitchInfoCommand 设置开关的值
     */
    private void onekeyLoginNotice(final boolean value){
        SeAppSetBitSwitchInfoCommand request = new SeAppSetBitSwitchInfoCommand();
        request.setId(mAccountInfo.mAccountID);
        request.setSession(mAccountInfo.mSession);

        // The shared helper is cleared first so that only the one-key-login close flag goes into
        // the type and value of this request.
        BitSwitchUtil bitSwitchHelper = BitSwitchUtil.getInstance();
        bitSwitchHelper.clearModifyInfo();
        bitSwitchHelper.setModifyInfo(BitSwitchUtil.SeAppSwitchDef.SASD_ONE_KEY_LOGIN_CLOSE_SWITCH, value);

        request.setModifyType(bitSwitchHelper.getModifyType());
        request.setModifyValue(bitSwitchHelper.getModifyValue());
        Log.d(request.toString());
        byte[] mReturn = new byte[128];
        // Same transport as the read request; the success Runnable handles both server acceptance
        // and server refusal.
        Connector.GetInstance().Connect(Config.GetIP(), Config.PORT_short, request.getRequestBytes(), mReturn, new Runnable() {
            @Override
            public void run() {
                SeAppSetBitSwitchInfoCommandRet ret = SeAppSetBitSwitchInfoCommandRet.FromBytes(mReturn);
                Log.d(ret.toString());
                int returnFlag = ret.getReturnFlag();
                // On acceptance the checkbox and cache follow the server's answer, not the value
                // that was sent.
                if (returnFlag == 0) {
                    onekey_check.setChecked(!ret.getIsSwitchOn());
                    mCache.put("onekey_reject", String.valueOf(ret.getIsSwitchOn()));
                    UIHelper.ShowToast(OneKeyLoginActivity.this, R.string.operation_success);
                    switchUI(onekey_check.isChecked());
                }else{
                    // Known nonzero flags get their own toast, and unknown flags fall back to the
                    // generic failure message.
                    switch (returnFlag) {
                        case 1:
                            UIHelper.ShowToast(OneKeyLoginActivity.this, R.string.account_not_exists);
                            break;
                        case 10:
                            UIHelper.ShowToast(OneKeyLoginActivity.this, R.string.session_error);
                            break;
                        case 4:
                            UIHelper.ShowToast(OneKeyLoginActivity.this, R.string.invalid_operation);
                            break;
                        case 6:
                            UIHelper.ShowToast(OneKeyLoginActivity.this, R.string.server_busy);
                            break;
                        case 7:
                            UIHelper.ShowToast(OneKeyLoginActivity.this, R.string.param_error);
                            break;
                        case 3:
                            UIHelper.ShowToast(OneKeyLoginActivity.this, R.string.data_error);
                            break;
                        default:
                            UIHelper.ShowToast(OneKeyLoginActivity.this, R.string.operation_failed);
                            break;
                    }
                    // Puts the checkbox back to its state before the click, because value holds
                    // that earlier state (see the click listener).
                    onekey_check.setChecked(value);
                    switchUI(onekey_check.isChecked());
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // A transport failure undoes the checkbox the same way a server refusal does.
                Log.d("set switch info failed");
                UIHelper.ShowToast(OneKeyLoginActivity.this, R.string.operation_failed);
                onekey_check.setChecked(value);
                switchUI(onekey_check.isChecked());
            }
        });
    }

    /**
     * Reads the application's network type and TCP flag. Example: a network type of 0 gives
     * NoNetWork; a positive type with no TCP connection gives NoTcpServer.
     */
    private void init() {
        mServerState = ServerState.None;
        if( KDApplication.getInstance().getNetworkType() > 0){  // 有网连接
            mServerState = ServerState.YesNetWork;
            if( KDApplication.getInstance().getTcpIsConnect()){  // 服务器连接
                mServerState = ServerState.YesTcpServer;
            }else{  // 服务器未连接
                mServerState = ServerState.NoTcpServer;
            }
        }else{  // 无网连接
            mServerState = ServerState.NoNetWork;
        }
    }

    /**
     * 通过服务器连接情况，控制按钮
     */
    private void initCheckBtnByTcpStatus(boolean isInit){
        // Ensures the button exists before it is styled, even if this runs before FindView has.
        if(onekey_check_btn == null){
            FindView();
        }
        // None is the state shown during a TCP restart. It is greyed and unclickable, so the
        // restart cannot be triggered twice while it is showing.
        switch (mServerState) {
            case None:
                Log.i("init state fail");
                onekey_check_btn.setText(R.string.login_onekey_connecting);
                onekey_check_btn.setTextColor(mRes.getColor(R.color.main_gray_text));   // 不可使用状态
                onekey_check_btn.setClickable(false);
                break;
            case NoNetWork:
                onekey_check_btn.setText("请点击连接网络");
                onekey_check_btn.setTextColor(mRes.getColor(R.color.primaryBlue));
                onekey_check_btn.setClickable(true);
                break;
            case NoTcpServer:
                onekey_check_btn.setText(R.string.login_onekey_failed);
                onekey_check_btn.setTextColor(mRes.getColor(R.color.redff0000));
                onekey_check_btn.setClickable(true);
                break;
            case YesTcpServer:
                onekey_check_btn.setText(R.string.login_onekey_ok);
                onekey_check_btn.setTextColor(mRes.getColor(R.color.primaryBlue));  //可使用状态
                onekey_check_btn.setClickable(true);
                break;
            // Reached only for YesNetWork. This branch changes the background rather than the text
            // color.
            default:
                onekey_check_btn.setText("意外情况发生，请重新进入页面");
                onekey_check_btn.setBackgroundResource(R.drawable.push_btn_gray_selector);  //不可使用状态
                onekey_check_btn.setClickable(false);
                break;
        }
    }

    /**
     * The action depends on the state last set by init or by a restart. A click with no network
     * opens the system settings; a click in either TCP state restarts the TCP service.
     */
    private void clickOneKeyBtn() {
        if(onekey_check_btn == null){
            FindView();
        }
        switch (mServerState) {
            case None:
                init();
                break;
            case NoNetWork:     // 设置无线网络
                Intent intent = new Intent("android.settings.SETTINGS");
                startActivity(intent);
                break;
            case NoTcpServer:   // 服务端未连接
            case YesTcpServer:  // 服务端已连接
                // Start must be set before the stop so that broadcasts caused by the stop itself
                // are ignored in handleMessage.
                resetStatus = TcpResetStatus.start;
                KDApplication.getInstance().stopTCPService();   //停止服务
                mServerState = ServerState.None;
                initCheckBtnByTcpStatus(true);
                // Once the delay passes, resetStatus moves to connecting, so the next connection
                // broadcast is taken as the result of the new service.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetStatus = TcpResetStatus.connecting;
                        KDApplication.getInstance().startTCPService();  //启动一个新的服务
                    }
                }, TCP_RESET_DELAY_TIME);   //等待新的服务启动

                // Fallback so the screen cannot stay stuck in the connecting state if no broadcast
                // arrives after the restart.
                mHandler.sendEmptyMessageDelayed( Message_tcp_reset_timeout_check, TCP_RESET_WAITING_TIME);

                break;
            case YesNetWork:
                break;
            default:
                break;
        }
    }

    /**
     * Only registers when an account was found, and never twice, because the field is set here and
     * cleared on unregister.
     */
    private void registeredMyBroadcast(){
        if( netWorkBroadcast == null && mAccountInfo != null){
            Log.d("open network broadcast");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            intentFilter.addAction("com.dh.m3g.tjl.tcp.server.changed");
            netWorkBroadcast = new NetWorkBroadcast();
            registerReceiver(netWorkBroadcast,intentFilter);
        }
    }

    /**
     * Clears the field so that the next onStart can register a new receiver.
     */
    private void unRegisteredMyBroadcast(){
        if( netWorkBroadcast != null ){
            unregisterReceiver(netWorkBroadcast);
            netWorkBroadcast = null;
        }
    }

    /**
     * Listens for connectivity changes and the app's own TCP-server-changed action. It only posts
     * to mHandler, so screen updates happen in handleMessage.
     */
    class NetWorkBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            if( intent != null){
                if( intent.getAction() != null && "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())){
                    mHandler.sendEmptyMessage(Message_network_changed); // 网络发生变化
                }else if( intent.getAction() != null && "com.dh.m3g.tjl.tcp.server.changed".equals(intent.getAction())){
                    mHandler.sendEmptyMessage(Message_tcp_connect_changed); // 网络状态发生变化
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case Message_network_changed:
            case Message_tcp_connect_changed:
                // While the restart is in start, broadcasts are dropped. The first one in
                // connecting ends the restart; when idle, every broadcast refreshes the screen.
                switch (resetStatus) {
                    case start: // 开启新的服务中
                        break;
                    case connecting: // 新服务启动完毕
                        resetStatus = TcpResetStatus.end;
                        switchUI(onekey_check.isChecked());
                        break;
                    case end:
                        switchUI(onekey_check.isChecked());
                        break;
                    default:    // 直接处理效果一样。
                        switchUI(onekey_check.isChecked());
                        break;
                }
                break;
            // Does nothing if a broadcast already ended the restart. Otherwise it ends it here and
            // refreshes the screen from the current connection state.
            case Message_tcp_reset_timeout_check:   // 重置检查
                if( resetStatus == TcpResetStatus.end){
                    break;
                }
                resetStatus = TcpResetStatus.end;   // 不等新服务的广播了
                switchUI(onekey_check.isChecked());
                break;
            default:
                break;
        }
        // Returns true for every message, including unknown ones, so the Handler treats them all
        // as handled.
        return true;
    }

}
