/*
 * Receives a tag string when page JavaScript calls into native code.
 */
package com.dh.m3g.tencent.x5utils;

/**
 * 定义JavaScript调用接口
 * 提供JavaScript调用提供底层接口
 */
public interface WebViewJavaScriptFunction {

    void onJsFunctionCalled(String tag);

}
