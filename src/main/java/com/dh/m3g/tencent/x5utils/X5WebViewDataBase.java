package com.dh.m3g.tencent.x5utils;

/**
 * WebView数据存储类
 */
public class X5WebViewDataBase {

}
