package com.dh.m3g.tencent.x5utils;

import java.lang.annotation.Documented;

/**
 * 定义JavaScript接口方法注解类
 */
@Documented
public @interface JavaScriptInterface {

}
