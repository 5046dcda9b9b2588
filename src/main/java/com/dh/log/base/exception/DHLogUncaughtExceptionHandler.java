/*
 * Captures an uncaught throwable's stack traces as text and reports them through DHLogger.e, so
 * they reach handlers registered for tag 401.
 */
package com.dh.log.base.exception;

import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DHLogUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        handlerCrash(ex);
    }

    protected void handlerCrash(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        Throwable cause = e.getCause();
        // Each cause is then printed again after the full top-level trace, which already lists its
        // causes.
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        String result = sw.toString();
        DHLogger.e("000000::SDK_CLIENT_CRASH", "401", DHLogJson.Json().log(result).toJson());

    }
}
