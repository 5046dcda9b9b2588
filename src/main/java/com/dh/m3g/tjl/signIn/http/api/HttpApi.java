package com.dh.m3g.tjl.signIn.http.api;

/**
 * The sign-in service's addresses. The tree names none: these are made up in the form of the
 * others. Each answers an XML <string> holding JSON with "resultCode".
 */
public class HttpApi {
    private static final String BASE = "http://sign.example/tjlsign/";
    // 一个月的签到日期
    public static final String SIGN_TIME_URL = BASE + "GetSignTimeAPP";
    // 签到任务
    public static final String SIGN_INFO_URL = BASE + "GetSignInfo";
    // 当天签到积分
    public static final String SIGN_POINT_TODAY_URL = BASE + "GetSignPointToday";
    // 签到
    public static final String USER_SIGN_URL = BASE + "UserSign";
    // 领取签到奖励
    public static final String SIGN_PRIZE_URL = BASE + "GetSignPrize";
}
