/*
 * Holds the integer constants of the app's message protocol: command codes naming each request and
 * its reply, result codes carried inside replies, field lengths, and operation and push type
 * values. Every member is a public static final int, so the class keeps no state and callers read
 * values as AppMsgDef.NAME. Being compile-time constants, the values are copied into each class
 * that reads them, so changing one means rebuilding those classes as well. Each result group is
 * its own code space: the same number can mean different things depending on which reply carries
 * it.
 */
package com.dh.m3g.tjl.defines;

public class AppMsgDef {

    /* app 消息结构 */
    public static final int SWC_APP_GET_VERIFY_PHONE_CODE         = 0x03;     /* 获取手机验证码 */
    /**
     * The reply to SWC_APP_GET_VERIFY_PHONE_CODE (0x03) is 0x0D, not 0x04, which belongs to
     * SWC_APP_BIND; most pairs differ by one (0x01 gives 0x02, 0x09 gives 0x0A), but reply codes
     * must be taken from their constants and never computed by adding one.
     */
    public static final int SWC_APP_GET_VERIFY_PHONE_CODE_RET     = 0x0D;     /* 获取手机验证码返回 */

    /**
     * Constants are grouped by feature, not sorted by value: codes run from 0x01 to 0x58 in no
     * single order, so before adding one search the whole class for a clash, e.g. 0x23 is already
     * SWC_APP_UNBIND_NEW and 0x52 is KD_REBIND_SELECT_RET.
     */
    public static final int SWC_APP_LOGIN                         = 0x01;     /* 登陆 ==> 验证账号和密码 */
    public static final int SWC_APP_LOGIN_RET                     = 0x02;     /* 登陆 ==> 验证账号和密码返回*/

    public static final int SWC_APP_BIND                          = 0x04;     /* 绑定 */
    public static final int SWC_APP_BIND_RET                      = 0x05;     /* 绑定 */

    public static final int SWC_APP_GET_ACCOUNT_BY_SERIAL         = 0x08;     /* 通过设备序列号找到对应账号*/
    public static final int SWC_APP_GET_SERIAL_NUM                = 0x09;     /* 获取设备序列号 */
    public static final int SWC_APP_GET_SERIAL_NUM_RET            = 0x0A;     /* 获取设备序列号 */

    public static final int SWC_APP_UNBIND                        = 0x0B;     /* 解绑*/
    public static final int SWC_APP_UNBIND_RET                        = 0x0C;     /* 解绑*/

    public static final int SWC_APP_SYN_TIME                   = 0x06;     /* 同步时间 */
    public static final int SWC_APP_SYN_TIME_RET               = 0x07;     /* 同步时间 */

    public static final int SWC_APP_SESSION_LOGIN               = 0x13;     /* 使用sessionId登陆 */
    /**
     * Like the phone code pair, this reply breaks the plus-one pattern: the session login request
     * is 0x13 but its reply is 0x0E, which sits between 0x0D and the account info request 0x0F.
     */
    public static final int SWC_APP_SESSION_LOGIN_RET           = 0x0E;     /* 使用sessionId登陆返回*/

    /**
     * The long connection reply reports its outcome with the unprefixed result codes SERVER_BUSY,
     * ILLEGAL_PARAMS, ILLEGAL_TOKEN, ILLEGAL_OPERATION and DB_ERROR declared near the end of the
     * class.
     */
    public static final int SWC_APP_LONG_CONNECT                = 0x24;     /* 长连接 */
    public static final int SWC_APP_LONG_CONNECT_RET            = 0x25;     /* 长连接返回*/

    public static final int SWC_APP_UPDATE_ACCOUNT_INFO        = 0x14;     /* 更新账号信息 */
    public static final int SWC_APP_UPDATE_ACCOUNT_INFO_RET    = 0x15;     /* 更新账号信息返回*/

    public static final int SWC_APP_OPR_INFO                      = 0x17;     /* 操作信息 */
    public static final int SWC_APP_OPR_INFO_RET                = 0x18;     /* 操作信息 */

    public static final int SWC_APP_PUSH                       = 0x19;     /* 推送 */
    /**
     * 0x1a is written in lowercase hex, which Java reads the same as 0x1A, i.e. 26, one above the
     * push request 0x19.
     */
    public static final int SWC_APP_PUSH_RET_CMD               = 0x1a;     /* 推送 返回命令*/

    public static final int SWC_APP_GET_ACCOUNT_INFO                = 0x0F;     /* 获取账号信息*/
    public static final int SWC_APP_GET_ACCOUNT_INFO_RET            = 0x10;     /* 获取账号信息返回*/

    public static final int SWC_APP_GET_SERIAL_APP_INFO                = 0x11;     /* 从绑定信息里面获取账号信息*/
    public static final int SWC_APP_GET_SERIAL_APP_INFO_RET            = 0x12;     /* 从绑定信息里面还取账号信息返回*/

    public static final int SWC_APP_OPR_SWITCH_INFO                      = 0x2A;     /* 操作开关信息 */
    public static final int SWC_APP_OPR_SWITCH_INFO_RET                = 0x2B;     /* 操作开关信息 */

    public static final int SWC_APP_GET_VERSION                      		= 0x28;     /* 获取版本信息 */
    public static final int SWC_APP_GET_VERSION_RET                		= 0x29;     /* 获取版本信息 */

    public static final int SWC_APP_HEART_PACKAGE                      	= 0x26;     /* 心跳包 */
    public static final int SWC_APP_HEART_PACKAGE_RET                  	= 0x27;     /* 心跳包返回*/

    public static final int SWC_APP_UNBIND_NEW		                = 0x23;     /* 新的解绑 */

    public static final int SWC_APP_PUSH_SWITCH                     = 0x1F; 	/* 绑定后推送消息开关 */
    public static final int SWC_APP_PUSH_SWITCH_RET                 = 0x20; 	/* 绑定后推送消息开关*/

    public static final int SWC_APP_ACCOUNT_SECRET_NEED             = 0x21; 	/* 账号下载时需要密保设备 */
    public static final int SWC_APP_ACCOUNT_SECRET_NEED_RET         = 0x22; 	/* 账号下载时需要密保设备*/

    public static final int SWC_APP_GETGIFT_VERIFY                  = 0x2E; 	/* 领取礼品时激活码验证 */
    public static final int SWC_APP_GETGIFT_VERIFY_RET              = 0x2F; 	/* 领取礼品时激活码验证*/

    public static final int SWC_APP_GESTURE_VERIFY                  = 0x30; 	/* 手势密码安全验证 */

    public static final int SWC_APP_REPORT_STARTUP_INFO             = 0x31; 	/* 上报启动信息 */
    public static final int SWC_APP_REPORT_START_INFO_RET           = 0x32; 	/* 上报启动信息 */

    public static final int SWC_APP_SELF_SET_IPC_INFO               = 0x33;     /* app 自动设置 IPC 信息 */
    public static final int SWC_APP_SELF_SET_IPC_INFO_RET           = 0x34;     /* app 自动设置 IPC 信息 */

    public static final int SWC_APP_ONE_KEY_LOGIN_VERIFY          = 0x35;     /* 一键登录（登录验证） */

    public static final int SWC_APP_GET_MODIFY_PHONE_CODE         = 0x39;     /* 更改手机号验证码 */
    public static final int SWC_APP_GET_MODIFY_PHONE_CODE_RET     = 0x3A;     /* 更改手机号验证码返回 */

    public static final int SWC_APP_SURE_MODIFY_BIND_PHONE        = 0x3B;     /* 确定更改手机号 */
    public static final int SWC_APP_SURE_MODIFY_BIND_PHONE_RET    = 0x3C;     /* 确定更改手机号返回 */

    public static final int SWC_APP_GET_BIT_SWITCH_INFO           = 0x3D;     /* 获取开关信息 */
    public static final int SWC_APP_GET_BIT_SWITCH_INFO_RET       = 0x3E;     /* 获取开关信息 */

    public static final int SWC_APP_SET_BIT_SWITCH_INFO           = 0x3F;     /* 设置开关信息*/
    public static final int SWC_APP_SET_BIT_SWITCH_INFO_RET       = 0x40;     /* 设置开关信息 */

    public static final int SWC_APP_GET_PRE_BIND_INFO             = 0x41;     /* 快递绑定，获取绑定信息 */
    public static final int SWC_APP_GET_PRE_BIND_INFO_RET         = 0x42;     /* 快递绑定，获取绑定信息返回 */

    /**
     * Declared after 0x41/0x42, though its values 0x37 and 0x38 sit just below the modify phone
     * code pair 0x39/0x3A; when reading a received command, match by value, not by position in
     * this list.
     */
    public static final int SWC_APP_ASK_MODIFY_BIND_PHONE         = 0x37;     /* 请求更改绑定手机号 */
    public static final int SWC_APP_ASK_MODIFY_BIND_PHONE_RET     = 0x38;     /* 请求更改绑定手机号返回 */

    public static final int SWC_APP_QR_CODE_LOGIN                 = 0x43;     /* 扫码登录 */
    public static final int SWC_APP_QR_CODE_LOGIN_RET             = 0x44;     /* 扫码登录返回 */

    public static final int SWC_APP_REGIST_AUTO_LOGIN_BIND        = 0x45;     /* 自动登陆绑定 */
    public static final int SWC_APP_REGIST_AUTO_LOGIN_BIND_RET    = 0x46;

    public static final int SWC_APP_LOGIN_EX                      = 0x47;     /* 新登陆协议 */
    public static final int SWC_APP_LOGIN_EX_RET                  = 0x48;

    public static final int SWC_APP_CHECK_SERIAL_ACCOUNT_VALID    = 0x49;     /* 新设备检查有效性协议 */
    public static final int SWC_APP_CHECK_SERIAL_ACCOUNT_VALID_RET    = 0x4A;

    // 二维码绑定
    public static final int SWC_APP_QR_CODE_BIND                = 0X4B;     /* 二维码绑定*/
    /**
     * The uppercase 0X prefix is the same hex prefix as 0x, so the bind reply is 76, one above the
     * request 0X4B (75).
     */
    public static final int SWC_APP_QR_CODE_BIND_RET            = 0X4C;     /* 二维码绑定*/

    public static final int SWC_APP_UPLOAD_INFO    = 0x55;     /* 上传信息 */
    public static final int SWC_APP_UPLOAD_INFO_RET = 0x56;     /* 上传信息 */



    /**
     * KD_ codes share one numbering with the SWC_APP_ codes and interleave with them: 0x52 to 0x54
     * and 0x57 to 0x58 are KD_, while 0x55 and 0x56 are SWC_APP_UPLOAD_INFO, so a new code must
     * avoid the values of both prefixes.
     */
    public static final int KD_BIND_APP				= 0x53;		/* app 绑定 */
    public static final int KD_BIND_APP_RET	        = 0x54;

    public static final int KD_REBIND_SELECT_RET	= 0x52;		/* app 重绑 */

    public static final int KD_APP_CAPTURE			= 0x57;		// app 抓快递
    public static final int KD_APP_CAPTURE_RET		= 0x58;


    /* ----- 活动 */
    public final static int GC_FOR_BINDING 			= 0; //礼品卡用于绑定 0
    /**
     * GC_ and the VR_ values below are each a pair of 0 and 1 choices and are not part of the
     * command numbering.
     */
    public final static int GC_FOR_UNBINDING 		= 1; //礼品卡用于解绑 1
    /*
     * 激活验证
     */
    public final static int VR_MATRIX_CARD	= 0; //矩阵卡
    public final static int VR_READ_OBJECT_TONGJUNLING	= 1; //通君令


    /* 预解绑定消息 */
    public static final int PRE_BIND_SUCCESS          = 0; /* 预解绑可以 */
    /**
     * PRE_BIND_ follows the convention several groups share: 3 data or database error, 4 illegal
     * operation, 6 server busy, 7 bad parameters, 10 session problem. Not every group does:
     * MR_ASK_ uses 4 for a data error and 5 for an illegal operation, and CR_ uses 3 for bad
     * parameters, so read each code against its own group.
     */
    public static final int PRE_BIND_NULL             = 1; /* 没有账号的空指针*/
    public static final int PRE_BIND_DB_ERROR         = 3; /* 读库报错 */
    public static final int PRE_BIND_ILLEGAL_OPERATION= 4; /* 非法操作，客户端命令错误 */
    public static final int PRE_BIND_SERVER_BUSY      = 6; /* 服务器繁忙 */
    public static final int PRE_BIND_INVALID_PARAMS   = 7;//请求参数错误
    public static final int PRE_BIND_INVALID_SESSION  = 10;
    public static final int PRE_BIND_VERIFY_CODE      = 11;//验证码错误
    /**
     * 99 for a missing bound email recurs as KD_PRE_BIND_NO_SAFE_EMAIL and LR_ISNOT_BINDING_EMAIL.
     */
    public static final int PRE_BIND_NO_EMAIL         = 99;//没有绑定邮箱

    /*绑定返回信息 SWC_APP_BIND_RET住处包*/
    public static final int AUTO_LOGIN_SUCCESS                     = 0;//自动注册成功
    /**
     * In this group both 0 and 1 are successes (auto register and auto bind) and only 2 is a
     * failure, so testing the result for zero alone would treat a successful bind as an error.
     */
    public static final int AUTO_BIND_SUCCESS                      = 1;//自动绑定成功
    public static final int AUTO_REGISTER_NULL                     = 2;//自动注册失败


    /*
     *校验二维码回应错误码
     */
    public static final int QR_VERIFY_FAILED      = 1; //校验失败
    /**
     * QR_VERIFY_TIMEOUT (2) and QR_TIME_OUT (12) in the scan login group below are defined in
     * separate groups and are not interchangeable.
     */
    public static final int QR_VERIFY_TIMEOUT       = 2;  //未在规定时间内返回结果


    /* 扫码登录返回 */
    public static final int QR_SUCCESS                = 0; /* 执行成功 */
    public static final int QR_NO_ACCOUNT             = 1; /* 账号不存在 */
    public static final int QR_DB_ERROR               = 3; /* 读库报错 */
    public static final int QR_ILLEGAL_OPERATION      = 4; /* 非法操作，客户端命令错误 */
    public static final int QR_ILLEGAL_SERIAL         = 5; /* 该序列号找不到账号 */
    public static final int QR_SERVER_BUSY            = 6; /* 服务器繁忙 */
    public static final int QR_PARAM_ERROR            = 7;//请求参数错误
    public static final int QR_BIND_MAX               = 7;//服务器绑定设备数达到上限
    public static final int QR_VERIFY_ERROR           = 11;//验证失败
    public static final int QR_TIME_OUT               = 12;//验证超时
    /**
     * Declared after 12, but the value is 10, the session error number also used by PRE_BIND_,
     * QR_BIND_ and QR_PLATNAME_.
     */
    public static final int QR_SESSION_ERROR          = 10;//session 过期或错误
    public static final int QR_DATA_ERROR             = 3;
    public static final int QR_SYS_DATA_ERROR         = 4; //受邀信息错误

    /* 二维码绑定返回 */
    public static final int QR_BIND_SUCCESS           = 0; /* 绑定成功 */
    /**
     * QR_BIND_ reuses the QR_ values 0, 6 and 10 with the same meanings.
     */
    public static final int QR_BIND_SERVER_BUSY       = 6; /* 服务器繁忙 */
    public static final int QR_BIND_SESSION_ERROR     = 10;//session 过期或错误


    /* 护眼的扫码登录返回 */
    public static final int QR_PLATNAME_SUCCESS                = 0; /* 执行成功 */
    /**
     * QR_PLATNAME_ mirrors QR_ for 0, 1, 3, 4, 6, 7, 10 and 12, but 11 is a test failure here
     * rather than a verification failure.
     */
    public static final int QR_PLATNAME_NO_ACCOUNT             = 1; /* 账号不存在 */
    public static final int QR_PLATNAME_DB_ERROR               = 3; /* 读库报错 */
    public static final int QR_PLATNAME_ILLEGAL_OPERATION      = 4; /* 非法操作，客户端命令错误 */
    public static final int QR_PLATNAME_SERVER_BUSY            = 6; /* 服务器繁忙 */
    public static final int QR_PLATNAME_PARAM_ERROR            = 7;//请求参数错误
    public static final int QR_PLATNAME_TEST_ERROR             = 11;//测试失败
    public static final int QR_PLATNAME_TIME_OUT               = 12;//测试超时
    public static final int QR_PLATNAME_SESSION_ID_EROOR       = 10;//session过期或者session异常

    /* 快递绑定服务器返回 */
    public static final int KD_PRE_BIND_SUCCESS    = 0;
    /**
     * Here 11 means the account does not exist, whereas in QR_ it is a verification failure and in
     * PRE_BIND_ a wrong verify code; likewise 1 is invalid login info, not a missing account, so
     * decode these values only against the KD pre-bind reply.
     */
    public static final int KD_PRE_BIND_PARAM_NO_USER    = 11; //帐号不存在
    public static final int KD_PRE_BIND_PARAM_ERROR    = 7; //参数错误
    public static final int KD_PRE_BIND_DATA_ERROR    = 3;//受邀账号绑定信息错误
    public static final int KD_PRE_BIND_SIGN_ERROR = 4; //登陆态校验失败
    public static final int KD_PRE_BIND_SERVER_BUSY    = 6; //服务器繁忙
    public static final int KD_PRE_BIND_NO_LOGIN_INFO = 1; //登陆信息无效
    public static final int KD_PRE_BIND_NO_SAFE_EMAIL = 99; //无绑定邮箱

    /*
    	开关信息
     */
    public static final int SWC_APP_BIT_SWITCH_SUCCESS         			= 0x00;     /* 获取成功 */
    /**
     * Written in hex but equal to the decimal values of other groups: 0X03 is 3 and 0x0A is 10,
     * the usual session error number.
     */
    public static final int SWC_APP_BIT_SWITCH_NO_ACCOUNT          	= 0x01;   	 /* 账号不存在 */
    public static final int SWC_APP_BIT_SWITCH_DATA_ERROR         		= 0X03;     /* 读库报错 */
    public static final int SWC_APP_BIT_SWITCH_ILLEGAL_OPERATION   	= 0x04;     /* 非法操作，客户端命令错误 */
    public static final int SWC_APP_BIT_SWITCH_SERVER_BUSY         	= 0x06;     /* 服务器繁忙 */
    public static final int SWC_APP_BIT_SWITCH_PARAM_ERROR         	= 0X07;     /* 请求参数错误*/
    public static final int SWC_APP_BIT_SWITCH_SESSION_ERROR        	= 0x0A;     /* session过期或者异常 */

    /*
     *  手势登录验证/终端登录验证错误返回码
     */
    public static final int LR_SUCCESS                 = 100;           /* 登陆成功，何一个帐号系统*/
    public static final int LR_ACCOUNT_OR_PW_ERROR     = 1;           /* 帐号或者密码错误*/
    /**
     * In the LR_ group success is 100 and 0 means a permanently banned account, so a reply checked
     * with == 0 for success would take a banned account for a successful login.
     */
    public static final int LR_ACCOUNT_IS_BANNED       = 0;           /* 账号被封，永久封闭*/
    public static final int LR_ACCOUNT_IS_CLOSED       = 2;           /* 账号被关闭*/
    public static final int LR_ACCOUNT_IS_LIMIT        = 7;           /* 登陆超限制*/
    public static final int LR_SERVER_IS_BUSY          = 4;           /* 系统繁忙，重试*/
    public static final int LR_SERVER_IS_MAINTAIN      = 6;           /* 服务器维护*/
    public static final int LR_SERVER_IS_NOT_NEICE     = 5;           /* 系统异常*/
    public static final int LR_ISNOT_BINDING_EMAIL     = 99;          /* 未绑定邮箱*/
    public static final int LR_SERECT_ERR              = 31;          /* 设备密保验证错误*/
    public static final int LR_ACCOUNT_GET_INFO_ERR    = 30;          /* 获取帐号信息错误*/
    public static final int LR_ACCOUNT_PW_ERROR        = 3;           /* 验证码或手机号错误*/
    public static final int LR_ACCOUNT_IS_ERR_OUT      = 32;          /* 账号异地登陆*/
    public static final int LR_ACCOUNT_SERIAL_BIND_TOO_MUCH = 8;     /* 超出设备解绑限制*/

    /*
     * 账号管理相关信息错误返回码
     */
    public static final int UCR_INVALID_OPERATOR       = 4; /* 非法操作，客户端命令错误 */
    public static final int UCR_SERVER_BUSY            = 6; /* 服务器繁忙 */

    /*
     *账号管理相关信息回应
     */
    public static final int UR_SUCCESS                  = 0; /* 操作成功 */
    /**
     * UR_ and CR_ agree on 0 to 2 (success, format error, time limit) but differ at 3:
     * UR_DATE_ERROR is a data error, while CR_PARAM_ERROR means bad parameters.
     */
    public static final int UR_FORMAT_ERROR             = 1; /* 账号格式错误 */
    public static final int UR_TIME_LIMIT               = 2; /* 时间过短，没有超过某个特定时间点 */
    public static final int UR_DATE_ERROR               = 3; /* 数据信息错误 */
    public static final int UR_PARAM_ERROR              = 7; /* 参数有误 */

    /*
     * 手机验证码相关的返回码
     */
    public static final int CR_SUCCESS                  = 0; /* 短信发送成功 */
    public static final int CR_FORMAT_ERROR             = 1; /* 手机格式错误 */
    public static final int CR_TIME_LIMIT               = 2; /* 时间过短，没有超过某个特定时间点 */
    public static final int CR_PARAM_ERROR              = 3; /* 参数有误 */
    public static final int CR_INVALID_OPERATOR         = 4; /* 非法操作，客户端命令错误 */
    public static final int CR_PHONE_IS_DIFFERENT       = 12;//手机号不一致
    public static final int CR_PHONE_CODE_SIX_TIME      = 13;//两次获取验证码之间小于1分钟

    /*手机验证码相关信息回应*/
    public static final int SAUAIR_SUCCESS                 = 0;
    /**
     * SAUAIR_ keeps the shared convention for 3, 4 and 6 and adds 1 for a missing account.
     */
    public static final int SAUAIR_ACCONT_NOT_EXIST        = 1;        /* 账号不存在 */
    public static final int SAUAIR_DATA_ERROR              = 3;        /* 操作错误 */
    public static final int SAUAIR_INVALID_OPER            = 4;        /* 非法操作，客户端命令错误 */
    public static final int SAUAIR_SERVER_BUSY             = 6;        /* 服务器繁忙 */



    /* 绑定结果 SWC_APP_BIND_RET */
    public static final int BR_SUCCESS                = 0; /* 执行成功 */
    /**
     * Here 1 and 2 are verify code errors and 7 is the device bind limit, not the bad parameter
     * meaning that 7 has in most other groups.
     */
    public static final int BR_CODE_ERROR	          = 1; /* 验证码 */
    public static final int BR_CODE_TIMEOUT			  = 2; /* 验证码超时 */
    public static final int BR_DATA_ERROR             = 3; /* 数据错误 */
    public static final int BR_APPID_ERROR            = 5; /* 分配的内部序列不存在*/
    public static final int BR_SERVER_BUSY            = 6; //服务器繁忙
    public static final int BR_TOO_MUCH               = 7; //服务器绑定设备数达到上限
    /*设备序列返回包*/
    public static final int SAIR_SUCCESS = 0; 		   //创建成功
    /**
     * SAIR_ values 3, 4, 7 and 10 match the shared convention, with 7 again meaning bad
     * parameters.
     */
    public static final int SAIR_DATA_ERROR = 3;      //存储错误
    public static final int SAIR_INVALID_OPER = 4; 	// 非法的客户端请求
    public static final int SAIR_SESSION_ERROR = 10;   // session异常
    public static final int SAIR_INVALIE_PARAMS = 7; // 请求参数有误


    /*验证码相关的返回包*/
    public static final int MR_ASK_SUCCESS            = 0; //获取验证码成功
    /**
     * MR_ASK_ and MR_SURE_ are two code sets that reuse the same numbers with different meanings,
     * e.g. 1 is a wrong account password for ASK but a wrong verify code for SURE, and both use 0
     * for success, so the set to apply depends on which step's reply is being read.
     */
    public static final int MR_SURE_SUCCESS           = 0; //修改绑定手机号成功
    public static final int MR_ACCOUNT_IS_ERR_OUT     = 32; //账号信息验异常
    public static final int MR_ASK_PW_ERROR           = 1; //账号密码错误
    public static final int MR_ASK_PHONE_FORMAT_ERROR = 2; //手机号格式错误
    public static final int MR_ASK_SERIAL_NUMBER_ERROR= 3; //设备类型错误
    public static final int MR_ASK_DATA_ERROR         = 4; //存在错误
    public static final int MR_ASK_INVALID_OPERATOR   = 5; //非法操作
    public static final int MR_ASK_SERVER_BUSY        = 6; ///服务器繁忙
    public static final int MR_ASK_PARAM_ERROR        = 7; //参数错误
    public static final int MR_ASK_REPEAT_GET_CODE    = 8; //重复获取验证码
    public static final int MR_ASK_GET_CODE_ERROR     = 9; //获取验证码错误，不是修改绑定手机号
    public static final int MR_ASK_SESSION_ID_ERROR   = 10;//sessionID错误
    public static final int MR_ASK_GET_CODE_TOO_MUCH  = 11;//获取验证码过多
    public static final int MR_ASK_GET_CODE_TIMEOUT   = 12;//未绑定手机
    public static final int MR_SURE_CODE_ERROR        = 1; //验证码错误
    public static final int MR_SURE_CODE_TIMEOUT      = 2; //验证码超时
    public static final int MR_SURE_DATA_ERROR        = 3; //数据错误
    public static final int MR_SURE_SYSTEM_DATA_ERROR = 4; //数据修改错误
    public static final int MR_SURE_INVALID_SERIAL_NUMBER = 5; //设备类型错误
    public static final int MR_SURE_SERVER_BUSY       = 6; //服务器繁忙
    public static final int MR_SURE_MUCH_ACCOUNT      = 7; //达到限制
    public static final int MR_SURE_SESSION_ID_ERROR_OR_TIMEOUT = 10; //sessionId异常或者超时

    /*  心跳包 SWC_APP_HEART_PACKAGE_RET*/
    public final static int SLR_SUCCESS                 = 0; //成功
    /**
     * For heartbeat replies, 1 is a failed login state and 2 means the device was unbound, not the
     * missing account or time limit meanings that 1 and 2 carry in other groups.
     */
    public final static int SLR_SESSION_ERROR                 = 1; //登陆态失败
    public final static int SLR_UNBINDING                       = 2; //被解绑

    /*长连接返回*/
    public static final int SERVER_BUSY               = 6; //服务器繁忙

    /**
     * These unprefixed values repeat the shared convention (3 data, 4 illegal operation, 6 busy, 7
     * parameters, 10 token) without a group prefix, so they compare equal to many prefixed codes.
     */
    public static final int ILLEGAL_PARAMS               = 7; //参数有误
    public static final int ILLEGAL_TOKEN                = 10;//token 错误导致%的错误信息

    public static final int ILLEGAL_OPERATION                = 4;//操作非法

    public static final int DB_ERROR                         = 3;//数据错误

    /* 各字段长度 */
    public static final int SAD_APP_ACCOUNT_LEN              = 56;
    /**
     * Lengths are fixed per field and several coincide, so pick by name: the connect session id is
     * 18 but the connect session is 16, while account and token are both 56 and QR code and
     * register token are both 34.
     */
    public static final int SAD_APP_CONNECT_SESSION_ID_LEN   = 18;
    public static final int SAD_APP_CONNECT_SESSION_LEN      = 16;
    public static final int SAD_APP_IEMI_LEN                 = 64;
    public static final int SAD_APP_IP_LEN                   = 16;
    public static final int SAD_APP_PASSWORD_LEN             = 36;
    public static final int SAD_APP_PHONE_LEN                = 12;
    public static final int SAD_APP_QR_CODE_LEN              = 34;
    public static final int SAD_APP_REGIST_TOKEN_LEN         = 34;
    public static final int SAD_APP_SEED_LEN                 = 12;
    public static final int SAD_APP_SERIAL_LEN               = 18;
    public static final int SAD_APP_SESSION_LEN              = 18;
    public static final int SAD_APP_TIME_LEN                 = 24;
    public static final int SAD_APP_TOKEN_LEN                = 56;
    public static final int SAD_APP_VERIFY_CODE_LEN          = 10;

    /* 操作类型 */
    public static final int SAOT_NULL                                = 0;
    /**
     * Values run from 0 to 21 without gaps, then LOGOUT jumps to 25. Most open/close pairs take
     * consecutive even-then-odd numbers, e.g. 12 opens and 13 closes the push switch, and 14 and
     * 15 do the same for the platform app account lock.
     */
    public static final int SAOT_LOGIN                               = 1;
    public static final int SAOT_BIND                                = 2;
    public static final int SAOT_UNBIND                              = 3;
    public static final int SAOT_OPR_OPEN_SAFE                       = 4;
    public static final int SAOT_OPR_CLOSE_SAFE                      = 5;
    public static final int SAOT_OPR_DOWNLOAD                        = 6;
    public static final int SAOT_OPR_RUN                             = 7;
    public static final int SAOT_OPR_UPDATE                          = 8;
    public static final int SAOT_OPR_PHONE_MSG                       = 9;
    public static final int SAOT_OPR_OPEN_OFFAPANAGE                 = 10;
    public static final int SAOT_OPR_CLOSEE_OFFAPANAGE               = 11;
    public static final int SAOT_OPR_OPEN_PUSH_SWITCH                = 12;
    public static final int SAOT_OPR_CLOSEE_PUSH_SWITCH              = 13;
    public static final int SAOT_OPR_OPEN_ACCOUNTLOCK_PLATFORM_APP   = 14;
    public static final int SAOT_OPR_CLOSE_ACCOUNTLOCK_PLATFORM_APP  = 15;
    public static final int SAOT_OPR_OPEN_ACCOUNTLOCK_MENG3GUO_APP   = 16;
    public static final int SAOT_OPR_CLOSE_ACCOUNTLOCK_MEGN3GUO_APP  = 17;
    public static final int SAOT_OPR_OPEN_ACCOUNTLOCK_TD_APP         = 18;
    public static final int SAOT_OPR_CLOSE_ACCOUNTLOCK_TD_APP        = 19;
    public static final int SAOT_OPR_OPEN_NOTIFICAITON_DCODE         = 20;
    public static final int SAOT_OPR_CLODE_NOTIFICAITON_DCODE        = 21;
    public static final int SAOT_OPR_LOGOUT                          = 25;

    /* 推送类型 */
    public static final int SAPT_OFF_APANAGE              = 0;
    /**
     * Push types run from 0 to 7 without gaps, starting with SAPT_OFF_APANAGE at 0.
     */
    public static final int SAPT_NOTICE                   = 1;
    public static final int SAPT_NEW_VERSION              = 2;
    public static final int SAPT_URL_PIC_TEXT_NOTICE      = 3;
    public static final int SAPT_ONE_KEY_LOGIN            = 4;
    public static final int SAPT_NEWS                     = 5;
    public static final int SAPT_OFFLINE                  = 6;
    public static final int SAPT_PC                       = 7;

}
