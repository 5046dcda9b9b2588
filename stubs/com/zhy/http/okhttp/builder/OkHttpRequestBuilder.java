// Stand-in for com.zhy.http.okhttp.builder.OkHttpRequestBuilder of hongyang okhttputils, which no registry serves: URL, tag, headers, params
// and id of a request.
package com.zhy.http.okhttp.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<String, String>();
    protected final Map<String, String> params = new LinkedHashMap<String, String>();
    protected int id;

    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    public T id(int id) {
        this.id = id;
        return (T) this;
    }

    public T addHeader(String key, String value) {
        headers.put(key, value);
        return (T) this;
    }

    /**
     * Both headers and params merge the given map into the entries already added; the library's
     * builder replaces its map with the one given.
     */
    public T headers(Map<String, String> headers) {
        this.headers.putAll(headers);
        return (T) this;
    }

    public T addParams(String key, String value) {
        params.put(key, value);
        return (T) this;
    }

    public T params(Map<String, String> params) {
        this.params.putAll(params);
        return (T) this;
    }

    protected Request.Builder base() {
        Request.Builder b = new Request.Builder().tag(tag);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            b.addHeader(h.getKey(), h.getValue());
        }
        return b;
    }

    protected abstract Request request();

    public RequestCall build() {
        return new RequestCall(request(), id);
    }
}
