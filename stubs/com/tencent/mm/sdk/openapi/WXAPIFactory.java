// Stand-in for com.tencent.mm.sdk.openapi.WXAPIFactory of the old WeChat SDK API (com.tencent.mm.sdk), which no registry serves: only what the tree calls. There is
// no WeChat app here: the API is registered, reports WeChat as not installed, sends nothing
// (sendReq answers false). An intent that carries a WeChat answer, in the extras WeChat's own
// answers carry (_wxapi_command_type, _wxapi_baseresp_errcode, _wxapi_sendauth_resp_token, ...),
// is handed to the handler as that answer.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public void unregisterApp() {
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_command_type")) return false;
                BaseResp resp;
                int type = intent.getIntExtra("_wxapi_command_type", 0);
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                    auth.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
                    resp = auth;
                } else if (type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    resp = new SendMessageToWX.Resp();
                } else {
                    return false;
                }
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
                resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
                resp.openId = intent.getStringExtra("_wxapi_baseresp_openId");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
