package com.duowan.live.common.webview.jssdk;

import android.util.Base64;

import com.duowan.auk.util.L;
import com.duowan.live.common.webview.jssdk.listener.ListenerBase;
import com.duowan.live.one.util.ThreadPoolFactory;
import com.dallevex.mtp.utils.FP;
import com.dallevex.mtp.utils.StringUtils;
import com.dallevex.mtp.utils.json.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 对外接口类
 */

public class JsSdkManage {

    public static final String CUSTOM_PROTOCOL_SCHEME = "kiwi";
    public static final String QUEUE_HAS_MESSAGE = "dispatch_message/";
    public static final String DATA_TAG = "kiwi://private/setresult/";

    public static final String SCENE_FETCHQUEUE = "SCENE_FETCHQUEUE";

    public static final String TAG = "JsSdkManage";
    /**
     * This exact reference object is the key in ListenerManager, because WeakReference compares by
     * identity; release sets it to null, after which handlerRequest does nothing.
     */
    private WeakReference<IWebView> mWebView;

    public JsSdkManage(IWebView webView) {
        mWebView = new WeakReference<>(webView);
        ListenerManager.instance().register(mWebView);
    }

    public void release() {
        L.info(TAG, "release called");
        ListenerManager.instance().unRegister(mWebView);
        mWebView = null;
    }

    /**
     * 处理WebViewBridge
     *
     * @param request "kiwi://dispatch_message/";kiwi://private/setresult/"
     */
    public void handlerRequest(String request) {
        // Input not starting with kiwi is ignored, and so is kiwi input that matches neither
        // branch below.
        if (StringUtils.isNullOrEmpty(request) || !request.startsWith(CUSTOM_PROTOCOL_SCHEME)) {
            return;
        }
        final IWebView webView = mWebView == null ? null : mWebView.get();
        if (webView == null) {
            return;
        }

        if (request.startsWith(CUSTOM_PROTOCOL_SCHEME + "://" + QUEUE_HAS_MESSAGE)) {
            JsSdkInvokeHelper.fetchQueue(webView);
        } else if (request.startsWith(DATA_TAG)) {
            String request2 = request.replace(DATA_TAG, "");
            int index = request2.indexOf("&");
            if (index == -1) {
                L.error(this, "kiwi://private/setresult/prase error Request : ", request2);
                return;
            }
            final String scene = request2.substring(0, index);
            final String data = request2.substring(index + 1, request2.length());

            if (SCENE_FETCHQUEUE.equals(scene)) {
                // Decoding and dispatch run off the calling thread, and the task holds a strong
                // reference to webView while it runs.
                ThreadPoolFactory.run(new Runnable() {
                    @Override
                    public void run() {
                        handlerQueue(webView, data);
                    }
                });

            }

            // Sent for every setresult that contains an &, whatever its scene, without waiting for
            // the queued task to finish.
            JsSdkInvokeHelper.continueSetResult(webView);
        }
    }

    /**
     * data must be Base64 of UTF-8 JSON that forms an array whose items are strings, each holding
     * the JSON of one Event; non-string items are skipped. Any decode or parse error logs and
     * drops the whole batch.
     */
    private void handlerQueue(IWebView webView, String data) {
        try {
            L.info(this, "data from js : " + data);
            byte[] decodeData = Base64.decode(data.getBytes("utf-8"), Base64.DEFAULT);
            data = new String(decodeData, "utf-8");
            L.debug(this, "data decode : " + data);
            List<String> list = JsonUtils.parseJson(data, ArrayList.class);
            if (FP.empty(list)) {
                return;
            }
            EventManager eventManager = EventManager.instance();
            for (Object o : list) {
                if (!(o instanceof String)) {
                    continue;
                }
                // The per-item try stops one bad message from dropping the rest of the batch.
                try {
                    String result = (String) o;
                    EventModel.Event event = JsonUtils.parseJson(result, EventModel.Event.class);
                    event = eventManager.handlerEvent(event, webView);

                    if (event != null) {
                        // Register results stay on the native side and are not echoed to the page.
                        // If params is not a ListenerBase, as with an unknown event id, the result
                        // is dropped. If release ran meanwhile, mWebView is null and addListener
                        // ignores it. Any other result, a handler's reply, is sent back as JSON.
                        if (EventModel.Event.REGISTER.equals(event.__msg_type)) {
                            if (event.params instanceof ListenerBase) {
                                ListenerManager.instance().addListener(mWebView, (ListenerBase) event.params);
                            }
                        } else {
                            JsSdkInvokeHelper.handleMessageFromKiwi(webView, JsonUtils.toJson(event));
                        }
                    }
                } catch (Throwable e) {
                    L.error(this, e);
                }
            }
        } catch (Throwable e) {
            L.error(this, e);
        }
    }
}
