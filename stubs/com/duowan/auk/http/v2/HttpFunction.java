// Stand-in for com.duowan.auk.http.v2.HttpFunction of the duowan "auk" app kit, which no registry
// serves: only what the tree calls. A request on the served Volley (com.mcxiaoke.volley): execute()
// hands it to its FunctionExecutor, the answer goes through onReadResponse to onResponse/onError.
package com.duowan.auk.http.v2;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.duowan.auk.http.v2.executor.FunctionExecutor;

import java.util.Collections;
import java.util.Map;

public abstract class HttpFunction<T> extends Request<T> {
    private FunctionExecutor executor;

    public HttpFunction() {
        super(Method.POST, "", null);
    }

    public void setFunctionExecutor(FunctionExecutor executor) {
        this.executor = executor;
    }

    public void execute() {
        executor.execute(this);
    }

    @Override
    public Map<String, String> getParams() {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    @Override
    public byte[] getBody() {
        return null;
    }

    protected abstract T onReadResponse(NetworkResponse response) throws VolleyError;

    public abstract void onResponse(T response, boolean isCached);

    public void onError(VolleyError error) {
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(onReadResponse(response), HttpHeaderParser.parseCacheHeaders(response));
        } catch (VolleyError e) {
            return Response.error(e);
        }
    }

    @Override
    protected void deliverResponse(T response) {
        onResponse(response, false);
    }

    @Override
    public void deliverError(VolleyError error) {
        onError(error);
    }
}
