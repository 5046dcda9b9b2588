/*
 * Volley request that turns the response body into text, maps it with Gson onto a caller-supplied
 * class and hands the object to a success listener. Volley calls parseNetworkResponse first and
 * then deliverResponse with its result; parse failures go to the error listener given to the
 * constructor.
 */
package com.dh.m3g.http;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class GsonRequest<T> extends Request<T> {
    private final Response.Listener<T> mListener;

    private Gson mGson = new Gson();
    /**
     * Gson needs this class token because T is erased at run time, and it cannot describe a
     * generic root such as List<X>.
     */
    private Class<T> mClass;


    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClass = clazz;
        mListener = listener;
    }

    public GsonRequest(String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        // 0 = GET
        this(0, url, clazz, listener, errorListener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with Volley's default used when the
            // header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(mGson.fromJson(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset becomes a ParseError, so the error listener fires instead of
            // the success listener.
            return Response.error(new ParseError(e));
        }
    }
    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
