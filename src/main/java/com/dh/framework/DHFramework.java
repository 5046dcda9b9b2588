/*
 * Provides a process-wide singleton that owns one DHConfig and a main-thread Handler. Each getConf
 * call keeps the first Context it was given, re-reads the manifest meta-data into DATA, and sets
 * up logging on the first call only. Other code then reads settings through conf.DATA, so getConf
 * must run before DATA is read.
 */
package com.dh.framework;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dh.framework.constant.DHConst;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.logsdk.log.Log;

public final class DHFramework
{
    private static final DHFramework INSTANCE = new DHFramework();

    /**
     * Bound to the main looper; because MainCallback returns true, plain messages count as handled
     * and Handler.handleMessage is never reached, while posted Runnables still run normally.
     */
    public static final Handler MAINLOOP_HANDLER = new Handler(Looper.getMainLooper(), new MainCallback());
    private static class MainCallback implements Handler.Callback
    {
        @Override
        public boolean handleMessage(Message message)
        {
            return true;
        }
    }

    /**
     * Inner (non-static) class with a private constructor, so the only instance is the one
     * DHFramework creates in its conf field.
     */
    public class DHConfig
    {
        public Bundle DATA = null;

        boolean logInitialized = false;

        private DHConfig()
        {
        }

        /**
         * Meta-data is reloaded on every call, but the logInitialized flag on this single instance
         * limits logging setup to the first call.
         */
        public void initConf(Context context)
        {
            initMetaData(context);
            if (!logInitialized)
            {
                initLog(context);
                logInitialized = true;
            }
        }

        public boolean initMetaData(Context context)
        {
            // Replaces DATA on every call; isInit then reports false if the result is null or has
            // no entries.
            DATA = DHMetaDataUtils.getMetaData(context);
            return isInit();
        }

        public void initLog(Context context)
        {
            if (context != null)
            {
                // The one "dh_log" meta-data flag switches printing, file writing and error
                // logging on or off together.
                boolean logEnabled = DHMetaDataUtils.getBoolean(context, "dh_log");
                Log.setPrint(logEnabled);
                Log.setWrite(logEnabled);
                Log.setError(logEnabled);
                Log.setCustomTagPrefix(DHConst.LOG_TAG);
                Log.setPath(context.getPackageName());

                android.util.Log.i(DHConst.LOG_TAG, "initLog: " + logEnabled);
            }
        }

        public boolean isInit()
        {
            return DATA != null && !DATA.isEmpty();
        }

        @Override
        public String toString()
        {
            // Precondition: initMetaData must already have set a non-null DATA, otherwise this
            // dereference throws NullPointerException.
            String meta =  DATA.toString();
            Log.d(meta);
            return meta;
        }
    }

    private final DHConfig conf = new DHConfig();
    private Context mContext = null;

    private DHFramework()
    {
        super();
    }

    public static DHFramework getInstance()
    {
        return INSTANCE;
    }

    /**
     * Only the first context is stored, and it is stored even when it is null; later contexts are
     * used only to reload the config.
     */
    public DHConfig getConf(Context context)
    {
        if (null == this.mContext)
        {
            this.mContext = context;
        }

        conf.initConf(context);

        return conf;
    }

    public Context getContext()
    {
        return this.mContext;
    }

    public static final String SDK_NAME = "framework";
    public static final String SDK_VERSION = "1.7.6.15";
    public static final float VERSION = 1.757f;
}
