// Stand-in for com.zhy.http.okhttp.log.LoggerInterceptor of hongyang okhttputils, which no registry serves: only what the tree calls.
package com.zhy.http.okhttp.log;

public class LoggerInterceptor {
}
