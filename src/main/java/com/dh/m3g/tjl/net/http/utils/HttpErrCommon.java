/*
 * Negative codes that HttpUtils writes into HttpResult.result for failures found on the client,
 * kept apart from the codes the server sends.
 */
package com.dh.m3g.tjl.net.http.utils;

//HttpResult中result和对应message字段中的值。

/**
 * @description：  HTTPRESULt 返回结果码，部分结果码，没有对应的集合就抛出异常，这些异常是有可能是协议改变了，需要引起注意的.
 * 特殊注意：
 * 服务端返回的result为0就代表操作成功，非0都代表错误，错误信息由msg字段提示，在此情况下，这些错误码一般来源于msg字段，稍稍注意一下就好。
 */
public class HttpErrCommon {
    public static final int HTTP_ERR_EX = -101;

    /**
     * ex错误码区域
     */
    public static final int HTTP_RESULT_ERR_INIT_ = -100;
    /**
     * -99 marks a caught exception, -98 a null list, -97 an empty list and -96 a null object; -100
     * only holds the place until parsing sets a real code.
     */
    public static final int HTTP_RESULT_ERR_EX = -99;
    public static final int HTTP_RESULT_ERR_FAIL_LIST = -98;
    public static final int HTTP_RESULT_ERR_DATA_ZERO = -97;
    public static final int HTTP_RESULT_ERR_DATA_NULL = -96;
}
