// Stand-in for com.zhy.http.okhttp.OkHttpUtils of hongyang okhttputils, which no registry serves: only what the tree calls. Builds requests
// and runs them on the served okhttp client; callbacks come on the main thread.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private final OkHttpClient client;
    private final Handler main = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        this.client = client != null ? client : new OkHttpClient();
    }

    public static OkHttpUtils initClient(OkHttpClient client) {
        synchronized (OkHttpUtils.class) {
            if (instance == null) {
                instance = new OkHttpUtils(client);
            }
        }
        return instance;
    }

    public static OkHttpUtils getInstance() {
        return initClient(null);
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public <T> void execute(Request request, final int id, final Callback<T> callback) {
        // Here onBefore is posted to the main thread, so it may run after the call has been
        // enqueued; the library's RequestCall calls it straight away on the caller's thread,
        // before enqueueing.
        if (callback != null) {
            main.post(() -> callback.onBefore(request, id));
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(call, e, id, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        fail(call, new IOException("Canceled!"), id, callback);
                        return;
                    }
                    if (callback == null) {
                        return;
                    }
                    if (!callback.validateReponse(response, id)) {
                        fail(call, new IOException("request failed , reponse's code is : " + response.code()), id, callback);
                        return;
                    }
                    final T t = callback.parseNetworkResponse(response, id);
                    main.post(() -> {
                        callback.onResponse(t, id);
                        callback.onAfter(id);
                    });
                } catch (Exception e) {
                    fail(call, e, id, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private <T> void fail(final Call call, final Exception e, final int id, final Callback<T> callback) {
        if (callback != null) {
            main.post(() -> {
                callback.onError(call, e, id);
                callback.onAfter(id);
            });
        }
    }

    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag != null && tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
