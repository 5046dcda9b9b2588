/*
 * Passes each message to the inherited log(msg, type), then appends a timestamped line with the
 * url and message to a file in the entity's directory through FileUtils.writeLog.
 */
package com.dh.log.server;

import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.server.util.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志处理器, 本地保存一份
 */
public class DHServerHandler extends DHBaseHandler {

    public class ServerType {
        public static final String LOCAL = "301";
    }

    public static final String TAG = ServerType.LOCAL;

    @Override
    public void log(String url, String params, String msg, char type) {
        // The inherited two-argument log runs first, then the line is written to the file.
        log(msg,type);
        logHandler(url,msg,type);
    }

    private void logHandler(String url, String msg, char type) {
        // The pattern leaves two spaces between date and time and a trailing space, so a line
        // reads timestamp, " : ", url, ": ", msg.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss ");
        Date curDate = new Date(System.currentTimeMillis());
        String data = formatter.format(curDate);
        data = data + " : " + url + ": " + msg;
        FileUtils.writeLog(entity.getFileDirectory(),data,url,type);
    }

    @Override
    public String tag() {
        return TAG;
    }

}
