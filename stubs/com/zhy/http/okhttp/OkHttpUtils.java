// Stand-in for com.zhy.http.okhttp.OkHttpUtils of hongyang okhttputils, which no registry serves: only what the tree calls.
package com.zhy.http.okhttp;

public class OkHttpUtils {
}
