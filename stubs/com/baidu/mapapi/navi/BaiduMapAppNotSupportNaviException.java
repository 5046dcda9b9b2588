// Stand-in for com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException of the Baidu map SDK (phone-only, native parts): only what the tree calls.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
