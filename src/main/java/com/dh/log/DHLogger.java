/*
 * Gives callers one static logging facade with two routes: the one- and two-argument d/w/e write
 * to the console through AndroidLog or JavaLog, chosen by DHLogUtils.isAndroid, while overloads
 * taking a resource code pass the message to DHLogManager, which hands it to handlers registered
 * for the tag. Level-tagged calls go through a private singleton instance and carry a LoggerLevel
 * character.
 */
package com.dh.log;

import com.dh.log.base.util.AndroidLog;
import com.dh.log.base.util.DHLogUtils;
import com.dh.log.base.util.JavaLog;

/**
 * Log收集 - 外部使用工具映射类
 */
public final class DHLogger {
    public static final String SDK_NAME = "logger";
    /**
     * SDK版本号
     */
    public static final String SDK_VERSION = "1.8.9.201203";

    /**
     * LoggerLevel日志输出级别
     */
    public static final class LoggerLevel {
        /**
         * These chars are the priority argument handed to each handler: e for errors, d for
         * normal, w for warnings.
         */
        public static final char ERROR = 'e';
        public static final char NOMAL = 'd';
        public static final char WRONG = 'w';
    }

    public class LoggerModel {
        public static final String UPSERVER_ECHO = "0";
    }

    /**
     * Held so the static methods can reach the private instance method log with a level.
     */
    private static final DHLogger mDHlogger = new DHLogger();

    /**
     * 系统本身的日志收集输出log语句等
     * 参数与其他的log, d, e对应
     *
     * @param log
     */
    public static void d(String log) {
        // The platform check runs on every call rather than once.
        if (DHLogUtils.isAndroid()) {
            AndroidLog.d(log);
        } else {
            JavaLog.d(log);
        }
    }

    public static void w(String log) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.w(log);
        } else {
            JavaLog.w(log);
        }
    }

    public static void e(String log) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.e(log);
        } else {
            JavaLog.e(log);
        }
    }

    public static void d(String tag, String log) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.d(tag, log);
        } else {
            JavaLog.d(tag, log);
        }
    }

    public static void w(String tag, String log) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.w(tag, log);
        } else {
            JavaLog.w(tag, log);
        }
    }

    public static void e(String tag, String log) {
        if (DHLogUtils.isAndroid()) {
            AndroidLog.e(tag, log);
        } else {
            JavaLog.e(tag, log);
        }
    }

    public static void d(String tag, int code, boolean notpass, String log) {}

    public static void w(String tag, int code, boolean notpass, String log) {}

    public static void e(String tag, int code, boolean notpass, String log) {}

    public static void log(String tag, int code, String log) {}

    public static void d(String resourceCode, String tag, boolean notPass, String log) {
        // Same routing and level as the three-argument form; notPass is not forwarded to
        // DHLogManager.
        mDHlogger.log(resourceCode, tag, log, LoggerLevel.NOMAL);
    }

    public static void w(String resourceCode, String tag, boolean notPass, String log) {
        mDHlogger.log(resourceCode, tag, log, LoggerLevel.WRONG);
    }

    public static void e(String resourceCode, String tag, boolean notPass, String log) {
        mDHlogger.log(resourceCode, tag, log, LoggerLevel.ERROR);
    }

    /**
     * 普通类型，打印日志
     *
     * @param resourceCode 资源号
     * @param tag          统计标签。
     * @param log          日志内容
     */
    public static void d(String resourceCode, String tag, String log) {
        // For example d("r1", "pay", "msg") reaches DHLogManager with priority 'd', and only
        // handlers whose tag() is pay receive it.
        mDHlogger.log(resourceCode, tag, log, LoggerLevel.NOMAL);
    }

    /**
     * 警告类型信息记录
     *
     * @param resourceCode 资源号
     * @param tag          统计标签。
     * @param log          日志内容
     */
    public static void w(String resourceCode, String tag, String log) {
        mDHlogger.log(resourceCode, tag, log, LoggerLevel.WRONG);
    }

    /**
     * 错误类型，打印日志
     *
     * @param resourceCode 资源号
     * @param tag          统计标签。
     * @param log          日志内容
     */
    public static void e(String resourceCode, String tag, String log) {
        mDHlogger.log(resourceCode, tag, log, LoggerLevel.ERROR);
    }

    /**
     * 交给与tag对应的已注册处理器记录日志
     *
     * @param resourceCode 资源号
     * @param tag          统计标签。
     * @param logs         日志内容
     */
    public static void log(String resourceCode, String tag, String logs) {
        // Unlike d/w/e, no level is attached, and a failure from a handler is printed here instead
        // of propagating.
        try {
            DHLogManager.log(resourceCode, tag, logs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void log(String resourceCode, String tag, String logs, char level) {
        try {
            // Exceptions thrown by handlers stop here, so they do not reach the caller.
            DHLogManager.log(resourceCode, tag, logs, level);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the SDK_VERSION constant.
     */
    public static String getDHLoggerVersion() {
        return SDK_VERSION;
    }

    /**
     * Private so the only instance is mDHlogger.
     */
    private DHLogger() {

    }
}
