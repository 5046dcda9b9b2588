// Stand-in for com.duowan.networkmars.hysignal.HySignalExecutor of duowan's networkmars signal
// channel, which no registry serves: runs a function over plain HTTP on the served Volley instead
// of the signal channel, with the app's context (ArkValue.gContext).
package com.duowan.networkmars.hysignal;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.duowan.auk.ArkValue;
import com.duowan.auk.http.v2.HttpFunction;
import com.duowan.auk.http.v2.executor.FunctionExecutor;

public class HySignalExecutor implements FunctionExecutor {
    private static RequestQueue queue;

    @Override
    public void execute(HttpFunction<?> function) {
        synchronized (HySignalExecutor.class) {
            if (queue == null) {
                queue = Volley.newRequestQueue(ArkValue.gContext);
            }
        }
        queue.add(function);
    }
}
