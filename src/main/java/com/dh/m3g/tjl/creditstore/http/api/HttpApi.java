package com.dh.m3g.tjl.creditstore.http.api;

/**
 * The credit store's addresses. The tree names none: these are made up in the form of the other
 * parts' addresses. Each answers {"result":0,"msg":"...",...}: a list under "data", or the fields of
 * one object beside "result".
 */
public class HttpApi {
    private static final String BASE = "http://credit.example/advstat/tjlapi/credit/";
    // 积分商城游戏标签
    public static final String GAME_TAB_URL = BASE + "gametab.php";
    // 滚动公告
    public static final String ROLL_MSG_URL = BASE + "rollmsg.php";
    // 账号积分
    public static final String PER_ACCOUNT_URL = BASE + "account.php";
    // 游戏的商品
    public static final String GOODS_URL = BASE + "goods.php";
    // 商品的游戏区
    public static final String GAME_AREA_URL = BASE + "gamearea.php";
    // 游戏区的角色
    public static final String GAME_ROLE_URL = BASE + "gamerole.php";
    // 兑换商品
    public static final String CASH_GOOD_URL = BASE + "cash.php";
    // 积分记录
    public static final String RECORD_URL = BASE + "record.php";
    // 订单详情
    public static final String ORDER_DETAIL_URL = BASE + "orderdetail.php";
}
