// Stand-in for net.tsz.afinal.FinalHttp of afinal, an Android HTTP/DB/bitmap library no registry
// serves: only what the tree calls. Hands the HTTP work to the served Apache HttpClient
// (org.apache.httpcomponents:httpclient), which the callers also reach through getHttpClient().
package net.tsz.afinal;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.HttpConnectionParams;

public class FinalHttp {
    /**
     * An unbounded cached pool, whereas afinal runs its requests on a fixed-size pool.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * A plain DefaultHttpClient on its default connection manager, without the thread-safe
     * connection manager and gzip handling that afinal sets up in its constructor.
     */
    private final DefaultHttpClient httpClient = new DefaultHttpClient();
    private final Map<String, String> headers = new HashMap<String, String>();
    private String charset = "utf-8";

    public FinalHttp() {
        // https through the SocketFactory form: under Robolectric, android-all's own older SSLSocketFactory
        // stands in for httpclient's, and only that form of it fits httpclient's Scheme.
        httpClient.getConnectionManager().getSchemeRegistry().register(
                new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        configTimeout(10 * 1000);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    public void configCharset(String charSet) {
        if (charSet != null && charSet.trim().length() != 0) {
            charset = charSet;
        }
    }

    public void configCookieStore(CookieStore cookieStore) {
        httpClient.setCookieStore(cookieStore);
    }

    public void configTimeout(int timeout) {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), timeout);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), timeout);
    }

    public void configRequestExecutionRetryCount(int count) {
        // Uses httpclient's DefaultHttpRequestRetryHandler, set to retry even requests already
        // sent, where afinal installs its own retry handler.
        httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(count, true));
    }

    public void addHeader(String header, String value) {
        headers.put(header, value);
    }

    public static String getUrlWithQueryString(String url, AjaxParams params) {
        if (params != null) {
            String query = params.getParamString();
            if (query.length() > 0) {
                url += (url.indexOf('?') == -1 ? "?" : "&") + query;
            }
        }
        return url;
    }

    public void get(String url, AjaxCallBack<? extends Object> callBack) {
        get(url, null, callBack);
    }

    public void get(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        send(new HttpGet(getUrlWithQueryString(url, params)), callBack, null, false);
    }

    public void get(String url, Header[] headers, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        HttpGet get = new HttpGet(getUrlWithQueryString(url, params));
        if (headers != null) {
            get.setHeaders(headers);
        }
        send(get, callBack, null, false);
    }

    public void post(String url, Header[] headers, AjaxParams params, String contentType,
            AjaxCallBack<? extends Object> callBack) {
        HttpPost post = new HttpPost(url);
        if (params != null) {
            post.setEntity(entity(params));
        }
        if (headers != null) {
            post.setHeaders(headers);
        }
        if (contentType != null) {
            post.setHeader("Content-Type", contentType);
        }
        send(post, callBack, null, false);
    }

    public void post(String url, AjaxCallBack<? extends Object> callBack) {
        post(url, null, callBack);
    }

    public void post(String url, AjaxParams params, AjaxCallBack<? extends Object> callBack) {
        HttpPost post = new HttpPost(url);
        if (params != null) {
            post.setEntity(entity(params));
        }
        send(post, callBack, null, false);
    }

    public void post(String url, HttpEntity entity, String contentType, AjaxCallBack<? extends Object> callBack) {
        HttpPost post = new HttpPost(url);
        if (entity != null) {
            post.setEntity(entity);
        }
        if (contentType != null) {
            post.setHeader("Content-Type", contentType);
        }
        send(post, callBack, null, false);
    }

    public HttpHandler<File> download(String url, String target, AjaxCallBack<File> callback) {
        return download(url, null, target, false, callback);
    }

    public HttpHandler<File> download(String url, String target, boolean isResume, AjaxCallBack<File> callback) {
        return download(url, null, target, isResume, callback);
    }

    public HttpHandler<File> download(String url, AjaxParams params, String target, boolean isResume,
            AjaxCallBack<File> callback) {
        return send(new HttpGet(getUrlWithQueryString(url, params)), callback, target, isResume);
    }

    private HttpEntity entity(AjaxParams params) {
        return params.getEntity(charset);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> HttpHandler<T> send(HttpUriRequest request, AjaxCallBack callBack, String target, boolean resume) {
        for (Map.Entry<String, String> h : headers.entrySet()) {
            request.addHeader(h.getKey(), h.getValue());
        }
        HttpHandler<T> handler = new HttpHandler<T>(httpClient, request, callBack, charset, target, resume);
        EXECUTOR.execute(handler);
        return handler;
    }
}
