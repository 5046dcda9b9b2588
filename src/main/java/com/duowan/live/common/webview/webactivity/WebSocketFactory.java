/*
 * Lets a web page open and use WebSockets through OkHttp: open numbers each new socket from a
 * counter and keeps it in a map by that id, send and close find it there, and each listener
 * callback turns what the socket heard into a JavaScript call posted to the web view. The page's
 * calls and stopConnection share the counter and the map, which is why those methods are
 * synchronized.
 */
package com.duowan.live.common.webview.webactivity;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The web page's sockets (the page's "WebSocketFactory" object): open(url) gives a socket's id,
 * send(id, text) and close(id) use it; what a socket hears reaches the page's
 * window.onKiwiSocket(id, type, data), type "open", "message", "close" or "error".
 * stopConnection closes them all.
 */
public class WebSocketFactory {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final WebView webView;
    private final Map<Integer, WebSocket> sockets = new HashMap<Integer, WebSocket>();
    private int nextId;

    public WebSocketFactory(WebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public synchronized int open(String url) {
        // Ids start at 1, since the counter starts at 0 and is raised before use.
        final int id = ++nextId;
        sockets.put(id, CLIENT.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                toPage(id, "open", "");
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                toPage(id, "message", text);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                toPage(id, "close", reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                toPage(id, "error", String.valueOf(t.getMessage()));
            }
        }));
        return id;
    }

    @JavascriptInterface
    public synchronized boolean send(int id, String text) {
        WebSocket socket = sockets.get(id);
        // False for an id that is unknown or already closed, and also when OkHttp refuses the
        // text.
        return socket != null && socket.send(text);
    }

    @JavascriptInterface
    public synchronized void close(int id) {
        WebSocket socket = sockets.remove(id);
        if (socket != null) {
            // 1000 is the WebSocket code for a normal closure.
            socket.close(1000, "");
        }
    }

    public synchronized void stopConnection() {
        for (WebSocket socket : sockets.values()) {
            socket.close(1000, "");
        }
        sockets.clear();
    }

    private void toPage(int id, String type, String data) {
        // Type and data go in as JSON string literals; percent signs become %25 because a
        // javascript: URL is percent-decoded, so data "50%" still reaches the page as "50%".
        final String js = "javascript:window.onKiwiSocket&&window.onKiwiSocket(" + id + ","
                + new Gson().toJson(type) + "," + new Gson().toJson(data).replace("%", "%25") + ")";
        // Listener callbacks run on OkHttp's threads, so the call is posted to the web view's
        // thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(js);
            }
        });
    }
}
