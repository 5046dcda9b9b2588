/*
 * Receives callbacks from the WeChat SDK. onCreate and onNewIntent pass the incoming intent to the
 * IWXAPI, which calls onReq or onResp on this activity. onResp turns the response's error code
 * into an EventBusWebViewManager event. For an authorization response it also forwards the
 * returned code to the handler registered for WebLoginActivity, then finishes; no content view is
 * set here.
 */
package com.dh.mengsanguoolex.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dh.m3g.eventbusclass.EventBusWebViewManager;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.ui.login.WebLoginActivity;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    private IWXAPI api;
    public final static int GET_TOKEN = 1;
    private MyHandler handler;
    /**
     * Holds the activity only through a WeakReference, so messages queued on this handler do not
     * keep a finished activity reachable.
     */
    private static class MyHandler extends Handler{
        private final WeakReference<WXEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXEntryActivity activity) {
            super();
            wxEntryActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case GET_TOKEN:
                    Bundle b = msg.getData();

                    JSONObject doc;
                    try {
                        // getString throws JSONException when a key is missing, so these four
                        // calls act as presence checks. The values are not kept, and bad JSON or a
                        // missing key only produces a log line.
                        doc = new JSONObject(b.getString("result"));
                        doc.getString("openid");
                        doc.getString("access_token");
                        doc.getString("refresh_token");
                        doc.getString("scope");
                        M3GLOG.logI(TAG,"微信授权返回result");

                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage());
                    }
                    break;

            }

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        handler = new MyHandler(this);
        try {
            Intent intent = getIntent();
            // Exceptions from handling the launch intent are caught and printed here; onNewIntent
            // has no such guard.
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent rather than the one that
        // first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // Every response posts exactly one event with first argument 2 and a second argument taken
        // from errCode: ERR_OK gives 1, ERR_USER_CANCEL gives 2, and ERR_AUTH_DENIED or any other
        // code gives 0.
        switch (resp.errCode){
            case BaseResp.ErrCode.ERR_OK:
                M3GLOG.logI(TAG, "发送成功ERR_OKERR_OK");
                EventBus.getDefault().post(new EventBusWebViewManager(2,1));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                M3GLOG.logI(TAG, "发送取消ERR_USER_CANCEL");
                EventBus.getDefault().post(new EventBusWebViewManager(2,2));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                M3GLOG.logI(TAG, "发送取消ERR_AUTH_DENIEDERR_AUTH_DENIEDERR_AUTH_DENIED");
                EventBus.getDefault().post(new EventBusWebViewManager(2,0));
                break;
            default:
                M3GLOG.logI(TAG, "发送返回break"+"break"+"break");
                EventBus.getDefault().post(new EventBusWebViewManager(2,0));
                break;
        }



        // The cast to SendAuth.Resp is only valid for COMMAND_SENDAUTH responses. The code is
        // forwarded whatever errCode was, so a denied or cancelled auth still reaches the login
        // handler.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
            String code = ((SendAuth.Resp) resp).code;
            M3GLOG.logI(TAG,"微信授权返回：errorCode="+resp.errCode);
            wxAuthorCallBack(code);
        }
        // Runs after every response, so the activity closes as soon as the SDK result has been
        // dispatched.
        finish();
    }

    private void wxAuthorCallBack(String code){

        // Sends MSG_WX_AUTHOR_CALLBACK with "code" to the handler registered under WebLoginActivity's
        // class name. If none is registered, the code is only logged and dropped.
        Handler handler = ManageHandler.getHandler(WebLoginActivity.class.getName());
        if(handler != null) {
            Message retmsg = new Message();
            Bundle data = new Bundle();
            data.putString("code", code);
            retmsg.setData(data);
            retmsg.what = WebLoginActivity.MSG_WX_AUTHOR_CALLBACK;
            handler.sendMessage(retmsg);
        } else {
            M3GLOG.logI(TAG,"getKDWXAuthor  mHandler == null");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
