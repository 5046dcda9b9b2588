package com.dh.m3g.http;

import com.android.volley.i;
import com.android.volley.k;
import com.android.volley.l;
import com.android.volley.n;
import com.android.volley.toolbox.e_2;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class GsonRequest<T> extends l<T> {
    private final n.b_2<T> mListener;

    private Gson mGson = new Gson();
    private Class<T> mClass;


    public GsonRequest(int method, String url, Class<T> clazz, n.b_2<T> listener,
                       n.a_2 errorListener) {
        super(method, url, errorListener);
        mClass = clazz;
        mListener = listener;
    }

    public GsonRequest(String url, Class<T> clazz, n.b_2<T> listener,
                       n.a_2 errorListener) {
        // 0 = GET
        this(0, url, clazz, listener, errorListener);
    }

    @Override
    protected n<T> parseNetworkResponse(i response) {
        try {
            // String(byte[], String) throws UnsupportedEncodingException when the charset name is
            // not supported, and that is the only case the catch below handles.
            String json = new String(response.b, e_2.a(response.c));
            // Fields with no matching JSON key keep their Java defaults in the mClass instance: 0
            // for int, null for objects.
            return n.a(mGson.fromJson(json, mClass), e_2.a(response));
        } catch (UnsupportedEncodingException e) {
            return n.a(new k(e));
        }
    }
    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
