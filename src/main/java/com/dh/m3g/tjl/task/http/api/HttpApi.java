package com.dh.m3g.tjl.task.http.api;

/**
 * The task service's addresses. The tree names none: these are made up in the form of the others.
 * Each answers an XML <string> holding JSON with "resultCode".
 */
public class HttpApi {
    // 我的任务列表
    public static final String MY_TASK_URL = "http://task.example/tjltask/GetMyTask";
    // 做任务 / 领奖
    public static final String DO_TASK_URL = "http://task.example/tjltask/DoMyTask";
}
