/*
 * Gathers the result codes, login-type names and message texts that the platform layer passes back
 * through SDK callbacks. It extends DHSDKConst, so that type's constants can also be reached
 * through this class name.
 */
package com.dh.platform.constants;

import com.dh.DHSDKConst;

/**
 * Codes and message strings passed back through the SDK callback. ValroRia2dianhun reports
 * success with DEFAULT_CODE (0) and failure with a literal 1, the same value as SUCCESS_CODE, so
 * receivers of those results must treat 0 as success.
 */
public class StatusMessages extends DHSDKConst {

    /**
     * A third value, different from both 0 and 1; no code in this document sends it.
     */
    public static final int ERROR_CODE = -1;
    public static final int SUCCESS_CODE = 1;
    public static final int DEFAULT_CODE = 0;
    /**
     * 公共的提示消息
     */
    public static final String LOAD_CONFIG_SUCCESS = "load config success";
    public static final String LOAD_CONFIG_FAILED = "load config failed";
    public static final String RESTORE_CONFIG_SUCCESS = "restore config success";

    /**
     * 登录类型
     */
    public static final String LOGIN_TYPE_COMMON = "LoginType_Common";  //常规登录
    public static final String LOGIN_TYPE_REG = "LoginType_Reg";   //注册的登录
    public static final String LOGIN_TYPE_QUICK_TJL = "LoginType_Quick_Tjl";
    /**
     * The dianhun adapter compares the stored login type with this value to decide whether the
     * passport page gets the guest id and mobile info, or the account id and account.
     */
    public static final String LOGIN_TYPE_QUICK_VISITOR = "LoginType_Quick_Visitor"; //游客登录
    public static final String LOGIN_TYPE_QUICK_HISTORY = "LoginType_Quick_History";  //曾经登陆过的登录
    public static final String LOGIN_TYPE_BINDING = "LoginType_Binding";
    public static final String LOGIN_TYPE_KD = "LoginType_Kd";

    /**
     * 支付状态
     */
    public static final String PAY_ERROR = "PAY ERROY";
    public static final String PAY_USER_EXIT = "PAY USER EXIT";

    /**
     * 登出状态
     */
    public static final String LOGOUT_SUCCESS = "login out success!";
    public static final String LOGOUT_FAILED = "login out failed!";


    /**
     * 初始化状态
     */
    public static final String INIT_OK = "init ok";
    public static final String INIT_FAIL = "init fail";

    /**
     * 其他提示信息
     */
    public static final String NET_NULL = "net null";
    public static final String LOGIN_NULL = "login null";
    public static final String RECHARGE_CLOSED = "充值系统已关闭";
    public static final String PLATFORM_INIT_FAILED = "fail to init platform";
    public static final String GET_PAY_INFO_FAILED = "fail to get pay info";
    public static final String PAY_INFO_INCOMPLETE = "pay info incomplete";
    public static final String OPERATION_SUCCESS = "operation successed";
    public static final String OPERATION_FAILED = "operation_failed";
    public static final String OPERATION_COMPLETE = "operation_complete";
    public static final String USER_CANCEL = "user cancel";
    public static final String USER_CLOSE = "user close";


}
