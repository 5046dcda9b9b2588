// Stand-in for com.zhy.http.okhttp.callback.Callback of hongyang okhttputils, which no registry serves: only what the tree calls.
package com.zhy.http.okhttp.callback;

public class Callback {
}
