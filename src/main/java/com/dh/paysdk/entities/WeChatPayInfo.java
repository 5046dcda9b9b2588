package com.dh.paysdk.entities;

/**
 * The fields of a WeChat wap payment request and their signature (WeChatPay signs and sends them).
 */
public class WeChatPayInfo {
    public String customerid;
    public String sdcustomno;
    public String orderAmount;
    public String cardno;
    public String noticeurl;
    public String backurl;
    public String mark;
    public String remarks;
    public String VSystem;
    public String Appname;
    public String Appcom;
    public String zftype;
    public String key;
    public String sign;
}
