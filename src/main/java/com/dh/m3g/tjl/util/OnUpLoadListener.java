package com.dh.m3g.tjl.util;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.net.request.SeAppUploadInfoRet;

/** What becomes of the device report (CommonUtil.upLoadInfo): the server's answer is logged. */
public class OnUpLoadListener {

    public void onSuccess(SeAppUploadInfoRet ret) {
        Log.d("upLoadInfo return " + (ret == null ? "none" : String.valueOf(ret.getiRet())));
    }

    public void onFailure() {
        Log.e("upLoadInfo failed");
    }
}
