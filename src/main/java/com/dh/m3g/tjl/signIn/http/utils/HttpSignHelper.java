package com.dh.m3g.tjl.signIn.http.utils;

import android.app.Activity;

import com.dh.m3g.tjl.Listening.IObjectListening;
import com.dh.m3g.tjl.net.http.utils.HttpJsonType;
import com.dh.m3g.tjl.net.http.utils.HttpResult;
import com.dh.m3g.tjl.net.http.utils.HttpUtils;
import com.dh.m3g.tjl.signIn.entities.SignCredit;
import com.dh.m3g.tjl.signIn.http.api.HttpApi;
import com.dh.m3g.tjl.signIn.http.listener.SignPointTodayLintener;
import com.dh.m3g.tjl.signIn.http.listener.SignSelectLinstener;
import com.dh.m3g.tjl.signIn.http.listener.SignUserListener;
import com.dh.m3g.tjl.task.entity.SignTask;
import com.dh.m3g.tjl.task.entity.Task;
import com.dh.m3g.tjl.task.listener.LDoMyTaskListener;
import com.dh.m3g.tjl.task.listener.LGetTaskListener;
import com.dh.m3g.tjl.util.ACache;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * The sign-in requests. Each answer is the JSON inside an XML <string>; resultCode 0 is success
 * (the sign-in tasks answer 1, as TaskActivity reads them from the cache under "signTask").
 */
public class HttpSignHelper {

    /** The days of the month date ("yyyy-MM") the account signed in, under "signTimes". */
    public static void getSignTimeAPP(Activity context, String accountId, String session, String date,
                                      SignSelectLinstener listener) {
        HttpSignUtil.request(context, HttpApi.SIGN_TIME_URL, new SignCallBack<List<String>>(listener) {
            @Override
            HttpResult parse(String json) {
                return HttpSignUtil.parserHttpJsonResult(json, HttpJsonType.ListArray, "signTimes", null,
                        new TypeToken<List<String>>() {
                        }.getType());
            }
        }, "accountid", accountId, "session", session, "date", date);
    }

    public static void getSignInfo(Activity context, String accountId, String accountName, String session,
                                   LGetTaskListener listener, final ACache cache) {
        HttpSignUtil.request(context, HttpApi.SIGN_INFO_URL, new SignCallBack<List<Task>>(listener, 1) {
            @Override
            HttpResult parse(String json) {
                return HttpUtils.parserHttpJsonResult(json, HttpJsonType.ListArray, "signNos", SignTask.class,
                        new TypeToken<List<SignTask>>() {
                        }.getType(), "resultCode", 1);
            }

            @Override
            void onParsed(String raw) {
                if (cache != null) {
                    cache.put("signTask", raw);
                }
            }
        }, "accountid", accountId, "accountname", accountName, "session", session);
    }

    public static void getSignPointToday(Activity context, SignPointTodayLintener listener) {
        HttpSignUtil.request(context, HttpApi.SIGN_POINT_TODAY_URL, new SignCallBack<SignCredit>(listener) {
            @Override
            HttpResult parse(String json) {
                return HttpSignUtil.parserHttpJsonResult(json, HttpJsonType.CustomObject, SignCredit.class);
            }
        });
    }

    /** The listener gets resultCode: 0 signed in now, 1 already signed in today. */
    public static void userSign(Activity context, String accountId, String accountName, String session,
                                SignUserListener listener) {
        HttpSignUtil.request(context, HttpApi.USER_SIGN_URL, new SignCallBack<Integer>(listener) {
            @Override
            HttpResult parse(String json) {
                HttpResult result = new HttpResult();
                int code = HttpUtils.getResultCode(json, "resultCode");
                if (code == 0 || code == 1) {
                    result.setResult(0);
                    result.setResultObjt(code);
                } else {
                    result.setResult(code);
                    result.setErrMsg(json);
                }
                return result;
            }
        }, "accountid", accountId, "accountname", accountName, "session", session);
    }

    /** The listener gets the answer's JSON when its resultCode is 0. */
    public static void getSignPrize(Activity context, String accountId, String taskId, String session,
                                    LDoMyTaskListener listener) {
        HttpSignUtil.request(context, HttpApi.SIGN_PRIZE_URL, new SignCallBack<String>(listener) {
            @Override
            HttpResult parse(String json) {
                return HttpSignUtil.parserHttpJsonResult(json, HttpJsonType.JsonString);
            }
        }, "accountid", accountId, "taskid", taskId, "session", session);
    }

    /** Unwraps the XML, parses the JSON, and hands the object or the failure to the listener. */
    private abstract static class SignCallBack<T> extends AjaxCallBack<String> {
        private final IObjectListening<T> listener;
        private final int okCode;

        SignCallBack(IObjectListening<T> listener) {
            this(listener, 0);
        }

        SignCallBack(IObjectListening<T> listener, int okCode) {
            this.listener = listener;
            this.okCode = okCode;
        }

        abstract HttpResult parse(String json);

        void onParsed(String raw) {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(String s) {
            super.onSuccess(s);
            String json = HttpSignUtil.parser(s);
            HttpResult httpResult;
            if (json == null) {
                httpResult = new HttpResult();
                httpResult.setResult(-99);
                httpResult.setErrMsg(s);
            } else {
                httpResult = parse(json);
            }
            if (httpResult.getResult() == okCode) {
                onParsed(s);
                if (listener != null) {
                    listener.OnSuccess((T) httpResult.getResultObjt());
                }
            } else if (listener != null) {
                listener.OnFailure(httpResult.getResult(), httpResult.getErrMsg());
            }
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            super.onFailure(t, errorNo, strMsg);
            if (listener != null) {
                listener.OnFailure(errorNo, strMsg);
            }
        }
    }
}
