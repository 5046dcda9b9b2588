package com.dh.m3g.tjl.task.http.utils;

import android.content.Context;

import com.dh.m3g.tjl.net.http.utils.HttpUtils;
import com.dh.m3g.tjl.task.http.api.HttpApi;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class HttpTaskUtils extends HttpUtils {

    public static void getMyTaskList(Context context, String accountId, String accountName, String session,
                                     AjaxCallBack<String> callBack) {
        AjaxParams params = new AjaxParams();
        params.put("accountid", accountId);
        params.put("accountname", accountName);
        params.put("session", session);
        post(context, HttpApi.MY_TASK_URL, params, callBack);
    }

    /** opType 2 claims the prize of the task. */
    public static void doMyTask(Context context, String accountId, String accountName, String taskId, String opType,
                                String session, AjaxCallBack<String> callBack) {
        AjaxParams params = new AjaxParams();
        params.put("accountid", accountId);
        params.put("accountname", accountName);
        params.put("taskid", taskId);
        params.put("optype", opType);
        params.put("session", session);
        post(context, HttpApi.DO_TASK_URL, params, callBack);
    }
}
