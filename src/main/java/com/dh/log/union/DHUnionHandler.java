/*
 * Turns each log call into a two-record JSON array and posts it to the entity's URL. The first
 * record is the entity's base info plus the current account id. The second describes the event
 * with an _err log type, device and channel fields copied from the base record, and the message
 * Base64-encoded. Login debug messages are parsed to remember the account id in a field kept
 * across calls, so later records carry it only after such a message.
 */
package com.dh.log.union;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.base.info.DHInitEntity;
import com.dh.log.base.util.DHDeviceUtils;
import com.dh.log.base.util.DHUtils;
import com.dh.log.callback.DHHttpCallBack;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DHUnionHandler extends DHBaseHandler {

    /**
     * Last account id seen in a login message. It is empty until then and is kept across calls.
     */
    String account_id = "";

    /**
     * Copies the entity's base JSON and marks it as an init record at debug level. Returns null if
     * that JSON can't be parsed, which callers must check.
     */
    private JSONObject getBaseInfo() {

        try {
            JSONObject base = new JSONObject(entity.getBaseJson());
            base.put("log_type", "init");
            base.put("log_level", String.valueOf('d'));
            base.put("timestamp", DHDeviceUtils.getCurrentTime());
            return base;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void setEntity(DHInitEntity entity) {
        super.setEntity(entity);
    }

    @Override
    public void log(String _package, String tagName, String msg, char level) {
        logHandler(_package, msg, level);
    }

    private void logHandler(String _package, String msg, char level) {
        String _msg;
        // Matches any package containing login, while the log_type below needs the exact string
        // login.
        if (_package.contains("login") && level == 'd') {/*操作类型为login*/
            // 如果log内容为json
            try {
                JSONObject obj = new JSONObject(msg);
                // Reads accountid first, then account_id, so if both are non-empty account_id
                // wins. A missing account_id throws to the outer catch, which still keeps an id
                // already taken from accountid.
                try {
                    if (!TextUtils.isEmpty(obj.getString("accountid")))/* 接受两种accountid的拼写  */
                        account_id = obj.getString("accountid");/* 用户登录时将accountid保存到account_id中 */
                } catch (JSONException e) {
                }
                if (!TextUtils.isEmpty(obj.getString("account_id")))
                    account_id = obj.getString("account_id");
                // For login messages only the account id is sent, not the original text.
                _msg = account_id;
            } catch (JSONException e) {
                _msg = account_id;
            }
        } else
            _msg = msg;
        String log_type;/* action_err */
        // For example, pay gives pay_err, login gives account_login_err, and share gives
        // share_err.
        if ("pay".equals(_package))
            log_type = "pay_err";
        else if ("login".equals(_package))
            log_type = "account_login_err";
        else
            log_type = _package + "_err";

        JSONArray logList = new JSONArray();
        JSONObject baseInfo = null;
        try {
            baseInfo = getBaseInfo();
            if (baseInfo != null) {
                baseInfo.put("account_id", account_id);
                // The base record goes first in the array, ahead of the event record.
                logList.put(baseInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Logs the raw message through the base handler before the upload is built.
        log(msg, level);

        JSONObject log = new JSONObject();
        try {
            log.put("log_type", log_type);
            log.put("log_level", String.valueOf(level));
            log.put("timestamp", DHDeviceUtils.getCurrentTime());/* 时间戳 */
            // A new random 32-char id on each call, so records from separate calls don't share a
            // session id.
            log.put("session_id", DHDeviceUtils.getStringRandom(32));
            /*用户信息在登录中提取*/
            log.put("account_id", account_id);
            log.put("if_test", DHDeviceUtils.getMateValue((Context) entity.getContext(), "dh_eng"));
            log.put("channel_name", DHDeviceUtils.getMateValue((Context) entity.getContext(), "dh_channelName"));/* 获取渠道名 */
            // getString throws if the base record lacks a key, which skips the remaining puts. The
            // partly filled record is still added and sent.
            log.put("sdk_name", baseInfo == null ? "" : baseInfo.getString("sdk_name"));
            log.put("pkg_name", baseInfo == null ? "" : baseInfo.getString("pkg_name"));/*获取包名*/
            log.put("dev_os", baseInfo == null ? "" : baseInfo.getString("dev_os"));
            log.put("source_name", baseInfo == null ? "" : baseInfo.getString("source_name"));
            log.put("product_id", baseInfo == null ? "" : baseInfo.getString("product_id"));
            log.put("dev_imei", baseInfo == null ? "" : baseInfo.getString("dev_imei"));
            /* 获取base64字段 */
            log.put("log", new String(
                    Base64.encode(_msg.replace("{", "").replace("}", "").getBytes(), Base64.DEFAULT), "UTF-8"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        logList.put(log);

        // upLoad to server
        String upMsg = logList.toString();

        log(upMsg, level);

        // upLoad server
        DHUtils.post((Context) entity.getContext(), entity.getUrl(), upMsg.replace("\n", ""), new DHHttpCallBack<String>() {
            @Override
            public void onSuccess(String s) {

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

            }
        });

    }

    @Override
    public String tag() {
        return LoggerModel.UPSERVER_ECHO;
    }

    public static final class LoggerModel {
        public static final String UPSERVER = "1";
        public static final String ECHO = "1";
        public static final String UPSERVER_ECHO = "1";
    }
}
