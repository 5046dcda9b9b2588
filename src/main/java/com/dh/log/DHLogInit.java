/*
 * Builder gathers tag, context, level, error mode, URL, directory, config and extra key/value
 * pairs into a DHInitEntity, then build() creates the single DHLogInit or reapplies the new
 * Builder to it. Applying a Builder merges base-info fields with the extra pairs into the entity's
 * base JSON, gives the entity to the handler and registers that handler with DHLogManager. On
 * Android it also installs the crash handler.
 */
package com.dh.log;

import android.content.Context;

import com.dh.log.base.exception.DHLogUncaughtExceptionHandler;
import com.dh.log.base.info.DHBaseHandler;
import com.dh.log.base.info.DHInitEntity;
import com.dh.log.base.util.DHLogUtils;
import com.dh.log.base.util.DHUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class DHLogInit {
    private Object mContext;

    public static final class LoggerType {
        public static final int DEBUG = 0;
        public static final int RELEASE = 1;
    }

    /**
     * Values are separate bits, so SAVE_LOCAL | SAVE_AUTO_SERVER gives 3.
     */
    public static final class ErrorHandle {
        public static final int NON = 0;
        public static final int SAVE_LOCAL = 1;
        public static final int SAVE_AUTO_SERVER = 1 << 1;
    }

    public static class Builder {
        /**
         * Extra pairs from put; serialized into the entity's base JSON at build().
         */
        JSONObject map = new JSONObject();
        DHInitEntity mEntity;
        DHBaseHandler mHandler;
        Object mContext;
        int mErrorHandle;
        Class<?> mBaseInfo;

        /**
         * Private so builders come only from DHLogInit.builder(), each starting with a fresh
         * entity.
         */
        private Builder() {
            mEntity = new DHInitEntity();
        }

        public Builder tag(String tag) {
            mEntity.setTag(tag);
            return this;
        }

        public Builder context(Context context) {
            this.mContext = context;
            mEntity.setContext(context);
            return this;
        }

        public Builder loggerType(int loggerType) {
            mEntity.setLoggerType(loggerType);
            return this;
        }

        public Builder errorHandle(int errorHandle) {
            this.mErrorHandle = errorHandle;
            mEntity.setErrorHandle(mErrorHandle);
            return this;
        }

        public Builder baseInfo(Class<?> baseinfo) {
            this.mBaseInfo = baseinfo;
            return this;
        }

        public Builder url(String url) {
            mEntity.setUrl(url);
            return this;
        }

        public Builder fileDirectory(String fileDirectory) {
            mEntity.setFileDirectory(fileDirectory);
            return this;
        }

        public Builder register(DHBaseHandler handler) {
            this.mHandler = handler;
            return this;

        }

        public Builder config(String config) {
            mEntity.setConfig(config);
            return this;
        }

        public Builder put(String key, String value) {
            // A failing put is printed and skipped so the call chain keeps going.
            try {
                map.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public void build() {
            mEntity.setBaseJson(map.toString());
            // The first build creates the shared instance; later builds rerun the same setup on
            // it, replacing its context.
            if (mDHInit == null) {
                mDHInit = new DHLogInit(this);
            } else {
                mDHInit.build(this);
            }
        }
    }

    private DHLogInit(Builder builder) {
        this.build(builder);
    }

    private void build(Builder builder) {
        try {
            this.mContext = builder.mContext;
            // Base-info fields are filled first, then the put pairs are copied on top, so a put
            // key with the same name as a base-info tag wins; e.g. put("pkg_name", "x") leaves
            // pkg_name as x.
            if (builder.mBaseInfo != null) {
                JSONObject baseinf = new JSONObject();
                DHUtils.pushInfo(builder.mBaseInfo, baseinf, mContext);
                JSONObject json = new JSONObject(builder.mEntity.getBaseJson());
                Iterator<String> it = json.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = json.getString(key);
                    baseinf.put(key, value);
                }
                builder.mEntity.setBaseJson(baseinf.toString());
            }
            // The handler gets the entity before registration; registering the same handler again
            // is ignored by DHLogManager.
            if (builder.mHandler != null) {
                builder.mHandler.setEntity(builder.mEntity);
                DHLogManager.registerHander(builder.mHandler);
            }
            if (DHLogUtils.isAndroid()) {
                // Installed as the default handler, so threads without their own handler use it.
                Thread.setDefaultUncaughtExceptionHandler(new DHLogUncaughtExceptionHandler());
            }
        } catch (Exception e) {
            // Any failure ends setup at that step, so later steps such as handler registration may
            // not run.
            DHLogger.e(e.toString());
        }
    }

    private static DHLogInit mDHInit;

    /**
     * Returns null until some Builder's build() has run.
     */
    public static DHLogInit getInstance() {
        return mDHInit;
    }

    public static Builder builder() {
        return new Builder();
    }
}
