/*
 * Drives account login and payment-order traffic against the server, keeping one login result
 * shared by every instance through a static field. login posts the app, channel and invite data,
 * and then parseLoginResult fills that shared result from the JSON reply. The pay overloads,
 * verifyOrder and uploadOrder each build or reuse a DHTransData and send it through postOrder.
 * Their single OrderCallback receives the parsed ValroRiaOrderResult and, on failure, decrements
 * the order's retryCount and reposts through retryUpload or scheduleUpload. The channel id saved
 * during login is the one the pay overloads fall back on when they are given -1.
 */
package com.dh.platform.config;

import android.content.Context;
import android.os.Bundle;

import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHTextUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.framework.widget.DHLoadingDialog;
import com.dh.log.DHLogAgent;
import com.dh.logsdk.log.Log;
import com.dh.platform.ValroRia;
import com.dh.platform.callback.LoginCallback;
import com.dh.platform.callback.OrderCallback;
import com.dh.platform.callback.PayCallback;
import com.dh.platform.entities.ValroRiaLoginResult;
import com.dh.platform.entities.ValroRiaOrderResult;
import com.dh.platform.entities.ValroRiaPayInfo;
import com.dh.platform.entities.DHTransData;
import com.dh.platform.utils.ChannelUtils;
import com.dh.platform.utils.TransDataDbHelper;
import com.dh.server.DHUrl;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformAccountManager {

    /**
     * Static, so every instance reads and writes the same object. parseLoginResult mutates it in
     * place and clearLoginState resets it; it is never replaced.
     */
    private static final ValroRiaLoginResult loginResult = new ValroRiaLoginResult();
    /**
     * Holds the caller's cpData JSON as text from the latest login. It is "" before any login and
     * after clearLoginState.
     */
    private String cpData = "";

    private boolean isInitialized(Context mContext) {
        return DHFramework.getInstance().getConf(mContext).isInit();
    }

    private Bundle getConfigData(Context mContext) {
        return DHFramework.getInstance().getConf(mContext).DATA;
    }

    /**
     * 获取登录结果，判断登录和用户数据
     *
     * @return the loginResult
     */
    public ValroRiaLoginResult getLoginResult() {
        return loginResult;
    }

    /**
     * check is login
     *
     * @return isLogin
     */
    public boolean isLogin() {
        return loginResult.isLogin();
    }

    /**
     * 清除登录数据，登出时调用
     */
    public void clearLoginState() {
        cpData = "";
        loginResult.clear();
    }

    /**
     * 登录
     *
     * @param context activity or service
     * @param cpData  cpData
     * @param callback LoginCallback
     */
    public void login(Context context, JsonObject cpData, LoginCallback callback) {
        // Passing -1 and "" makes the full overload use the configured channel and the default
        // login-check URL.
        login(context, -1, "", cpData, callback);
    }

    /**
     * 登录
     *
     * @param context
     *            context
     * @param channelId
     *            channelId
     * @param url
     *            url
     * @param cpData
     *            cpData
     * @param callback
     *            callback
     */
    public void login(final Context context, int channelId, String url,
                      JsonObject cpData, final LoginCallback callback) {
        // Fails synchronously, before any network use, when the framework configuration has not
        // been initialized.
        if (!isInitialized(context)) {
            callback.onFailed(-1, "init params fail");
            return;
        }

        try {
            // A null cpData becomes "". This matters because ConcurrentHashMap rejects null values
            // when the params are built below.
            this.cpData = cpData == null ? "" : cpData.toString();
        } catch (Exception e) {
            new DHException(e).log();
        }

        Bundle data = this.getConfigData(context);
        int appId = data
                .getInt("dh_appId");

        // -1 means no explicit channel, so the one from dh_channelId is used. Either way the
        // channel is saved through ChannelUtils, so later pay calls given -1 pick it up.
        if (channelId == -1) {
            channelId = data
                    .getInt("dh_channelId");
        }
        ChannelUtils.setChannelId(context, channelId);
        boolean isTest = data
                .getBoolean("dh_eng");
        // Defaults to "" for the same reason as cpData: every value put into the ConcurrentHashMap
        // must be non-null.
        String regCode = data.getString(
                "dh_regCode", "");
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("cpdata", this.cpData);
        params.put("appid", appId + "");
        params.put("channel", channelId + "");
        params.put("isdebug", isTest + "");
        params.put("invitecode", regCode);

        if (DHTextUtils.isEmpty(url)) {
            url = DHUrl.loginCheckUrl(context);
        }
        // The full parameter map is logged as an Event_Login analytics event before the request
        // goes out.
        DHLogAgent.getInstance().onEvent(context, "Event_Login", "",
                params.toString());
        DHHttpUtils.post(context, url, params,
                new DHHttpCallBack(context) {
                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        String userinfo = (String) t;
                        Log.d("login result received");
                        // A reply that fails to parse, or parses with a result other than 1, is
                        // reported as "login illegel" with code -1. On success the callback gets
                        // the shared loginResult itself, not a copy.
                        boolean isLogined = parseLoginResult(userinfo);
                        if (isLogined // 如果为自己登录用户,回调成功
                                && callback != null) {
                            callback.onResult(loginResult);
                        } else {
                            if (callback != null) {
                                callback.onFailed(-1, "login illegel");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable ex, int errorNo,
                                          String strMsg) {
                        super.onFailure(ex, errorNo, strMsg);
                        // On network failure the connection-failed UI is shown and the transport
                        // message is passed on with code -1.
                        DHUIHelper.showConnectionFailed(context, strMsg);
                        if (callback != null) {
                            callback.onFailed(-1, strMsg);
                        }
                    }
                });
    }

    /**
     * parse UserInfo
     *
     * @param result result string
     * @return isSuccess
     */
    private boolean parseLoginResult(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            // getInt throws JSONException when "result" is missing or not numeric, and the catch
            // below turns that into false.
            int status = obj.getInt("result");
            if (status == 1) {
                String uid = obj.optString("uid", "");
                String account = obj.optString("uname", "");
                String logintype = obj.optString("logintype", "");
                String token = obj.optString("token", "");
                String sign = obj.optString("sign", "");
                // Token, sign, logintype and timestamp are always overwritten. Which identity
                // fields are written depends on the login type below, and the fields not written
                // keep whatever the shared object already held.
                ValroRiaLoginResult res = loginResult;
                res.logintype = logintype;
                res.token = token;
                res.sign = sign;
                res.timestamp = "";

                // Quick visitor logins store uname as mobileinfo and uid as guestid; every other
                // type stores them as account and accountid. For example,
                // {"result":1,"uid":"7","uname":"x","logintype":"LoginType_Quick_Visitor"} sets
                // guestid to 7 and mobileinfo to x.
                if (logintype.equals("LoginType_Quick_Visitor")) {
                    res.mobileinfo = account;
                    res.guestid = uid;
                } else {
                    res.accountid = uid;
                    res.account = account;
                }
            } else {
                return false;
            }
        } catch (JSONException e) {
            new DHException(e).log();
            return false;
        }
        return true;
    }

    /**
     * 支付流程
     *
     * @param context context
     * @param payinfo payinfo
     * @param callback callback
     */
    public void pay(Context context, ValroRiaPayInfo payinfo,
                    PayCallback callback){
        // Delegates with -1 and "", so the channel comes from ChannelUtils and the URL from
        // DHUrl.getRequestOrderUrl.
        pay(context, -1, "", payinfo, callback);
    }


    /**
     * 支付流程
     *
     * @param context context
     * @param channelid chnannelId
     * @param url url
     * @param payinfo payinfo
     * @param callback callback
     */
    public void pay(final Context context, int channelid, String url,
                    final ValroRiaPayInfo payinfo, final PayCallback callback) {
        // The loading dialog is shown before the openPay check, so every exit path below has to
        // dismiss it.
        final DHLoadingDialog loadingDialog = new DHLoadingDialog(context);
        loadingDialog.showDialog();
        boolean isOpenPay = this.getConfigData(context).getBoolean(
                "openPay", true);
        // openPay defaults to true, so only an explicit false in the configuration blocks payment.
        if (!isOpenPay) {
            loadingDialog.dismissDialog();
            callback.onFailed(-1, "充值系统已关闭");
            return;
        }
        if (DHTextUtils.isEmpty(url)) {
            url = DHUrl.getRequestOrderUrl(context);
        }
        int channel = channelid == -1 ? ChannelUtils.getChannelId(context) : channelid;
        Bundle data = this.getConfigData(context);
        final DHTransData order = new DHTransData();
        int appId = data
                .getInt("dh_appId");
        int areaId = payinfo.getAreaId();
        String uid = payinfo.getUid();
        int roleId = payinfo.getRoleId();
        String proId = payinfo.getProId();
        int pronumInt = payinfo.getProNum();
        int priceInt = payinfo.getPrice();
        order.setGameid(appId + "");
        order.setAreaid(areaId + "");
        order.setUserid(uid);
        order.setUsername(payinfo.getUname());
        order.setRoleid(roleId + "");
        order.setProid(proId + "");
        order.setProname(payinfo.getProName());
        order.setPronum(pronumInt + "");
        order.setPrice(priceInt + "");
        order.setChannel(channel + "");
        order.setMemo(payinfo.getMemo());
        order.setSdkmemo(payinfo.getSdk_memo());
        order.setPayurl(url);
        // Allows three retries after the first attempt. With the decrement-then-check in onFailed,
        // failures leave 2, 1, 0 and then -1, so the order is posted at most four times.
        order.retryCount = 3;
        Log.d("request order:" + order.toString());

        // isRequest true sends getRequestOrderData, which asks the server to issue an order id.
        postOrder(context, order, true, false, new OrderCallback() {
            @Override
            public void onResult(ValroRiaOrderResult data) {
                String orderId = data.getDh_order();
                // A server-issued dh_order is used when present. Otherwise a locally generated id
                // is used, and isSDKOrder marks the order as such.
                if (!DHTextUtils.isEmpty(orderId)) {
                    order.dhorder = orderId;
                    order.isSDKOrder = false;
                } else {
                    order.dhorder = createDhOrder(context, order);
                    order.isSDKOrder = true;
                }
                // The return of insertOrder is treated as a row id: only a positive value counts
                // as stored, and only then is onOrderCreated called.
                long isInsertSuc = TransDataDbHelper.getInstance(context)
                        .insertOrder(order);
                loadingDialog.dismissDialog();
                if (isInsertSuc > 0) {
                    callback.onOrderCreated(order);
                } else {
                    callback.onFailed(-1, "add requested order db failed");
                }
            }

            @Override
            public void onFailed(int errorNo, String strMsg) {
                // The retry counter lives on the order, and this same callback is passed on with
                // each repost, so all attempts share one count.
                order.retryCount--;
                if (order.retryCount >= 0) {
                    retryUpload(context, order, true, false, this);
                } else {
                    // Once retries run out, the purchase still proceeds with a locally generated
                    // id. Only a failed database insert turns the network error into onFailed.
                    String orderId = createDhOrder(context, order);
                    order.dhorder = orderId;
                    order.isSDKOrder = true;
                    long isInsertSuc = TransDataDbHelper.getInstance(context)
                            .insertOrder(order);
                    if (isInsertSuc > 0) {
                        loadingDialog.dismissDialog();
                        callback.onOrderCreated(order);
                    } else {
                        DHUIHelper.showConnectionFailed(context, strMsg);
                        loadingDialog.dismissDialog();
                        callback.onFailed(errorNo, strMsg);
                    }
                }
            }
        });
    }

    /**
     * CreateDHOrder
     *
     * @param ctx ctx
     * @param order order
     * @return order
     */
    public String createDhOrder(Context ctx, DHTransData order) {
        // Joins user id, price and channel with underscores, then appends the device MD5 directly
        // followed by the current time in milliseconds. For user 1001, price 600 and channel 5,
        // the id starts with 1001_600_5_ and ends with the MD5 and the timestamp.
        String dhOrder = order.getUserid()
                + "_"
                + order.getPrice()
                + "_"
                + order.getChannel()
                + "_"
                + DHDeviceUtils.getDeviceMD5(ctx)
                + System.currentTimeMillis();
        // Beyond 230 characters the device MD5 is dropped, leaving user, price, channel and
        // timestamp.
        if (dhOrder.length() > 230) {
            dhOrder = order.getUserid()
                    + "_"
                    + order.getPrice()
                    + "_"
                    + order.getChannel()
                    + "_" + System.currentTimeMillis();
        }
        return dhOrder;
    }

    /**
     * 验证订单
     *
     * @param context context
     * @param order order
     * @param callback callback
     */
    public void verifyOrder(final Context context, final DHTransData order,
                            final OrderCallback callback) {
        final DHLoadingDialog loadingDialog = new DHLoadingDialog(context);
        loadingDialog.showDialog();
        // Verification always targets DHUrl.getOrderUrl and overwrites any payurl the order
        // carried. retryCount is reset to 3, which gives up to four posts.
        order.setPayurl(DHUrl.getOrderUrl(context));
        order.retryCount = 3;
        Log.d("verify order:" + order.toString());
        // isRequest false sends getServerData, the same payload that uploadOrder and the
        // OrderCallback pay overload send.
        postOrder(context, order, false, false, new OrderCallback() {
            @Override
            public void onResult(ValroRiaOrderResult data) {
                loadingDialog.dismissDialog();
                callback.onResult(data);
            }

            @Override
            public void onFailed(int errorNo, String strMsg) {
                order.retryCount--;
                if (order.retryCount >= 0) {
                    retryUpload(context, order, false, false, this);
                } else {
                    // Here the connection-failed UI is given the application context rather than
                    // the caller's context.
                    DHUIHelper.showConnectionFailed(
                            context.getApplicationContext(), strMsg);
                    loadingDialog.dismissDialog();
                    callback.onFailed(errorNo, strMsg);
                }
            }
        });

    }

    /**
     * 没有弹出进度条的网络请求
     *
     * @param context context
     * @param order order
     * @param callback callback
     */
    public void uploadOrder(final Context context, final DHTransData order, final OrderCallback callback) {
        // Runs without any dialog. With retryCount 10 and a 4000 ms wait before each retry, an
        // upload that keeps failing is posted up to eleven times, after about forty seconds of
        // waiting in total, before onFailed is called.
        order.setPayurl(DHUrl.getOrderUrl(context));
        order.retryCount = 10;
        postOrder(context, order, false, false, new OrderCallback() {
            @Override
            public void onResult(ValroRiaOrderResult data) {
                callback.onResult(data);
            }

            @Override
            public void onFailed(int errorNo, String strMsg) {
                order.retryCount--;
                if (order.retryCount >= 0) {
                    scheduleUpload(context, order, 1000 * 4, this);
                } else {
                    callback.onFailed(errorNo, strMsg);
                }
            }
        });
    }


    /**
     * pay
     *
     * @param context context
     * @param payinfo payinfo
     * @param callback callback
     */
    public void pay(Context context, ValroRiaPayInfo payinfo, OrderCallback callback) {
        // Delegates with -1 and "", so the full overload uses the stored channel and
        // DHUrl.getOrderUrl.
        pay(context, -1, "", payinfo, callback);
    }

    /**
     *
     * 支付请求
     * @param context context
     * @param channelid channelid
     * @param url url
     * @param payinfo payinfo
     * @param callback callback
     */
    public void pay(final Context context, int channelid, String url, final ValroRiaPayInfo payinfo,
                    final OrderCallback callback) {
        // Fails before any dialog is shown when the framework configuration is uninitialized.
        if (!isInitialized(context)) {
            callback.onFailed(-1, "init params fail");
            return;
        }
        final DHLoadingDialog loadingDialog = new DHLoadingDialog(context);
        loadingDialog.showDialog();
        boolean isOpenPay = this.getConfigData(context).getBoolean("openPay", true);
        if (!isOpenPay) {
            loadingDialog.dismissDialog();
            callback.onFailed(-1, "充值系统已关闭");
            return;
        }
        if (DHTextUtils.isEmpty(url)) {
            url = DHUrl.getOrderUrl(context);
        }
        Bundle data = this.getConfigData(context);
        int appId = data.getInt("dh_appId");

        int areaId = payinfo.getAreaId();
        String uid = payinfo.getUid();
        int roleId = payinfo.getRoleId();
        String proId = payinfo.getProId();
        int pronum = payinfo.getProNum();
        int price = payinfo.getPrice();
        int channel = channelid == -1 ? ChannelUtils.getChannelId(context) : channelid;
        final DHTransData order = new DHTransData();
        order.setGameid(appId + "");
        order.setAreaid(areaId + "");
        order.setUserid(uid);
        order.setUsername(payinfo.getUname());
        order.setRoleid(roleId + "");
        order.setProid(proId + "");
        order.setProname(payinfo.getProName());
        order.setPronum(pronum + "");
        order.setPrice(price + "");
        order.setChannel(channel + "");
        order.setMemo(payinfo.getMemo());
        order.setSdkmemo(payinfo.getSdk_memo());
        order.setPayurl(url);

        // 购买时先保存交易记录,如果服务端通知充值成功后删除之
        long isInsertSuc = TransDataDbHelper.getInstance(context).insertTransData(order);
        if (isInsertSuc > 0) {
            order.setId(isInsertSuc);
        }
        order.retryCount = 3;
        Log.d("add current trans, " + order);
        postOrder(context, order, false, false, new OrderCallback() {
                    @Override
                    public void onResult(ValroRiaOrderResult data) {
                        // Only a server result of 1 reaches this point, so the saved record is
                        // removed only on confirmed success. When retries run out, the record
                        // stays in the database.
                        TransDataDbHelper.getInstance(context).deleteTransData(order.getId());
                        Log.d("del current trans, " + order);
                        loadingDialog.dismissDialog();
                        callback.onResult(data);
                    }

                    @Override
                    public void onFailed(int errorNo, String strMsg) {
                        order.retryCount--;
                        if (order.retryCount >= 0) {
                            retryUpload(context, order, false, false, this);
                        } else {
                            DHUIHelper.showConnectionFailed(context, strMsg);
                            loadingDialog.dismissDialog();
                            callback.onFailed(errorNo, strMsg);
                        }
                    }

                });
    }

    /**
     * Waits a fixed 1000 ms inside a task handed to ValroRia.executeTransThread, then reposts with
     * the same request kind and the same callback. An interrupt during the wait drops this attempt
     * without calling the callback.
     */
    private void retryUpload(final Context context, final DHTransData order,
                             final boolean isRequest, final boolean showProgress, final OrderCallback callback) {
        final int delay = 1000;
        ValroRia.getInstance().executeTransThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                    Log.d("retry current trans, delay: " + delay + "ms, " + order);
                    postOrder(context, order, isRequest, showProgress, callback);
                } catch (InterruptedException e) {
                    Log.e("interrupt upload, delay: " + delay + "ms, " + order);
                }
            }
        });
    }

    /**
     * schedule Upload
     *
     * @param context context
     * @param order order
     * @param delay delay
     * @param callback callback
     */
    public void scheduleUpload(final Context context, final DHTransData order,
                               final long delay, final OrderCallback callback) {
        // Works like retryUpload, but with a caller-chosen delay, and it always sends the
        // server-data payload.
        ValroRia.getInstance().executeTransThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delay);
                    Log.d("tryUpload, sleep: " + delay + "ms, " + order);
                    postOrder(context, order, false, false, callback);
                } catch (InterruptedException e) {
                    Log.e("interrupt upload, delay:" + delay + "ms, " + order);
                }
            }
        });
    }

    /**
     * 提交订单
     *
     * @param context context
     * @param order order
     * @param isRequest isRequest
     * @param showProgress showProgress
     * @param callback callback
     */
    public void postOrder(Context context, final DHTransData order,
                          final boolean isRequest, final boolean showProgress,
                          final OrderCallback callback) {
        ConcurrentHashMap<String, String> params;
        // isRequest chooses the payload: getRequestOrderData when creating an order, and
        // getServerData when verifying or uploading one.
        if (isRequest) {
            params = order.getRequestOrderData();
        } else {
            params = order.getServerData();
        }
        // Every attempt, retries included, logs an Event_Pay analytics event with the payload and
        // the user, area and role ids.
        DHLogAgent.getInstance().onEvent(context, "Event_Pay", "",
                params.toString(), order.getUserid(), order.getAreaid(),
                order.getRoleid());
        DHHttpUtils.post(context, order.getPayurl(), params,
                new DHHttpCallBack(context, showProgress) {

                    @Override
                    public void onSuccess(Object t) {
                        super.onSuccess(t);
                        String result = (String) t;
                        Log.d("result : " + result);
                        ValroRiaOrderResult data;
                        int errorNo;
                        Gson g = new Gson();
                        try {
                            // Gson returns null for empty input, which is mapped to code -1. Any
                            // result other than 1 goes to onFailed with the raw response text as
                            // the message, so the caller's retry logic treats server rejections
                            // the same way as network errors.
                            data = g.fromJson(result, ValroRiaOrderResult.class);
                            if (data != null) {
                                errorNo = data.getResult();
                            } else {
                                errorNo = -1;
                            }
                            if (callback != null) {
                                if (errorNo != 1) {
                                    callback.onFailed(errorNo, result);
                                } else {
                                    callback.onResult(data);
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON is reported as code -1 with the parser's message.
                            new DHException().log();
                            if (callback != null) {
                                callback.onFailed(-1, e.getLocalizedMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable ex, int errorNo,
                                          String strMsg) {
                        super.onFailure(ex, errorNo, strMsg);
                        // Transport failures pass on the error number and message from the HTTP
                        // layer unchanged.
                        if (callback != null) {
                            callback.onFailed(errorNo, strMsg);
                        }
                    }
                });
    }
}
