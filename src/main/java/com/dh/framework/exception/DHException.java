/*
 * Checked exception that also acts as an uncaught-exception handler. Each instance captures the
 * JVM default handler when it is constructed. If the instance is installed as the handler, any
 * non-null throwable is logged to both the SDK log and the system log, with error logging forced
 * on. Only a null throwable falls through to the captured previous handler. buildCrashReport
 * formats the OS release, device model, message and one stack frame per line.
 */
package com.dh.framework.exception;

import android.content.Context;
import android.os.Build;

import com.dh.framework.constant.DHConst;
import com.dh.logsdk.log.Log;

public class DHException extends Exception implements java.lang.Thread.UncaughtExceptionHandler
{
    private static final long serialVersionUID = -9122351267332694076L;

    /**
     * Captured at construction, so it is whatever handler was the default when this exception was
     * created, before any reinstallation.
     */
    private Thread.UncaughtExceptionHandler defaultHandler = null;

    public DHException()
    {
        this("DHException: ", null);
    }

    public DHException(String detailMessage)
    {
        this(detailMessage, null);
    }

    public DHException(Throwable throwable)
    {
        this("DHException: ", throwable);
    }

    public DHException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);

        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public void log()
    {
        // Logs the cause when one exists, otherwise this exception itself, so a stack trace is
        // always attached.
        Log.e(getMessage(), getCause() == null ? this : getCause());
    }

    public void logPrivacy()
    {
        // Currently logs exactly as log() does.
        Log.e(getMessage(), getCause() == null ? this : getCause());
    }

    private String buildCrashReport(Context ctx, Throwable throwable)
    {
        StringBuilder report = new StringBuilder();
        // header
        report.append("Android: ").append(android.os.Build.VERSION.RELEASE).append("(").append(android.os.Build.MODEL)
                .append(")\n");
        report.append("Exception: ").append(throwable.getMessage()).append("\n");

        for (StackTraceElement elem : throwable.getStackTrace())
            report.append(elem.toString()).append("\n");
        return report.toString();
    }

    private boolean handleCrash(final Throwable throwable)
    {
        if (throwable == null)
        {
            return false;
        }

        // Turns error logging on even when initLog turned it off through "dh_log", so crashes are
        // always recorded.
        Log.setError(true);
        Log.e(null, throwable);
        android.util.Log.e(DHConst.LOG_TAG, "uncaughtException:", throwable);

        return true;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        // handleCrash returns true for any non-null throwable, so the previous default handler is
        // reached only for a null throwable.
        if (!handleCrash(throwable))
        {
            if (defaultHandler != null)
            {
                defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }
}
