/*
 * Base for requests whose body and reply are UniPacket-encoded, built on HttpFunction. Subclasses
 * supply the function and servant names and two hooks. parseResponseToUniPacket turns the stored
 * request into the packet to send, and readResponseFromUniPacket turns the decoded reply packet
 * into the result type. Every instance uses POST, gzip headers, the multipart content type and one
 * shared executor that is created when the class loads.
 */
package com.duowan.live.common.webview.jssdk.callhandler;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.duowan.auk.http.v2.HttpFunction;
import com.duowan.auk.http.v2.executor.FunctionExecutor;
import com.duowan.auk.http.v2.executor.MultiFunctionExecutor;
import com.duowan.jce.wup.UniPacket;
import com.duowan.networkmars.hysignal.HySignalExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class UniPacketFunction<Req, Rsp> extends HttpFunction<Rsp> {

    protected static final String PROTOCOL_CONTENT_TYPE = "application/multipart-formdata";
    /**
     * Shared by all instances; it is set in the static block and handed to each instance in the
     * constructor.
     */
    private static MultiFunctionExecutor mMultiFunctionExecutor;

    static {
        if (mMultiFunctionExecutor == null) {
            synchronized (UniPacketFunction.class) {
                if (mMultiFunctionExecutor == null) {
                    // The executor wraps a one-element list holding only a HySignalExecutor.
                    List<FunctionExecutor> list = new ArrayList<FunctionExecutor>();
                    list.add(new HySignalExecutor());
                    mMultiFunctionExecutor = new MultiFunctionExecutor(list);
                }
            }
        }
    }

    private Req mReq;

    public UniPacketFunction(Req request) {
        mReq = request;
        // Every instance receives the same shared executor at construction.
        setFunctionExecutor(mMultiFunctionExecutor);
    }

    public Req getRequest() {
        return mReq;
    }

    @Override
    public String getCacheKey() {
        // Requests with the same function name share one cache key, whatever their payload.
        return getFuncName();
    }

    @Override
    protected Rsp onReadResponse(NetworkResponse response) throws VolleyError {
        UniPacket uniPacket = new UniPacket();
        try {
            // Decode failures are wrapped in VolleyError, the only checked exception this method
            // declares.
            uniPacket.decode(response.data);
        } catch (Exception e) {
            throw new VolleyError(e);
        }
        return readResponseFromUniPacket(uniPacket);
    }

    public abstract String getFuncName();

    public abstract String getServantName();


    protected abstract Rsp readResponseFromUniPacket(UniPacket packet) throws VolleyError;

    protected abstract UniPacket parseResponseToUniPacket(Req res);


    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    public byte[] encodeBody() {
        // encodeBody and getUniPacketBody both build the packet again from getRequest on each
        // call.
        UniPacket body = parseResponseToUniPacket(getRequest());
        return body.encode();
    }

    public UniPacket getUniPacketBody() {
        return parseResponseToUniPacket(getRequest());
    }

    @Override
    public final Map<String, String> getParams() {
        return super.getParams();
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.NORMAL;
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Builds a new map on each call as an anonymous HashMap subclass filled in an instance
        // initializer.
        return new HashMap<String, String>() {{
            put("Accept-Encoding", "gzip");
            put("Content-Encoding", "gzip");
        }};
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // This calls getUrl, getServantName and getFuncName, so printing a JsxWupTask also fills
        // the name fields that its onResponse logs.
        builder.append("url = ").append(getUrl()).append(", servantName = ").append(getServantName())
                .append(", funcName = ").append(getFuncName());

        Req request = getRequest();
        if (request != null) {
            builder.append("\nrequest --- ").append(requestToString(request));
        }
        builder.append("\n[addr:").append(super.toString()).append("]");
        return builder.toString();
    }

    protected String requestToString(Req req) {
        // By default this falls back to the request's own toString; subclasses may override it to
        // give a more readable dump.
        return String.valueOf(req);
    }

}
