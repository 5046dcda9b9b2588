// Stand-in for com.baidu.mapapi.navi.BaiduMapNavigation of the Baidu map SDK (phone-only, native parts): only what the tree calls. There is no Baidu Maps app here to navigate: it always says so.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
    public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
        throw new BaiduMapAppNotSupportNaviException("no Baidu Maps app");
    }

    public static void openWebBaiduMapNavi(NaviPara para, Context context) {
    }
}
