package com.dh.m3g.tjl.task.http.utils;

import android.app.Activity;

import com.dh.m3g.tjl.net.http.utils.HttpJsonType;
import com.dh.m3g.tjl.net.http.utils.HttpResult;
import com.dh.m3g.tjl.task.entity.Task;
import com.dh.m3g.tjl.task.listener.LDoMyTaskListener;
import com.dh.m3g.tjl.task.listener.LGetTaskListener;
import com.dh.m3g.tjl.util.ACache;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * The task list and task actions. The list's answer is kept whole in the cache under "task", which
 * TaskActivity reads back the same way: resultCode 0 and the tasks under "taskList".
 */
public class HttpTaskHelper {

    public static void getMyTaskList(Activity context, String accountId, String accountName, String session,
                                     final LGetTaskListener listener, final ACache cache) {
        HttpTaskUtils.getMyTaskList(context, accountId, accountName, session, new AjaxCallBack<String>() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Type listType = new TypeToken<List<Task>>() {
                }.getType();
                HttpResult httpResult = HttpTaskUtils.parserHttpJsonResult(HttpTaskUtils.parser(s),
                        HttpJsonType.ListArray, "taskList", Task.class, listType, "resultCode", 0);
                if (httpResult.getResult() == 0) {
                    if (cache != null) {
                        cache.put("task", s);
                    }
                    if (listener != null) {
                        listener.OnSuccess((List<Task>) httpResult.getResultObjt());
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
        });
    }

    /** The listener gets the answer's JSON when its resultCode is 0. */
    public static void doMyTask(Activity context, String accountId, String accountName, String taskId, String opType,
                                String session, final LDoMyTaskListener listener) {
        HttpTaskUtils.doMyTask(context, accountId, accountName, taskId, opType, session, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                String json = HttpTaskUtils.parser(s);
                int code = json == null ? -99 : HttpTaskUtils.getResultCode(json, "resultCode");
                if (listener == null) {
                    return;
                }
                if (code == 0) {
                    listener.OnSuccess(json);
                } else {
                    listener.OnFailure(code, json);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                if (listener != null) {
                    listener.OnFailure(errorNo, strMsg);
                }
            }
        });
    }
}
