package com.duowan.live.common.webview.jssdk;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The page side of the JS-SDK (_kiwi_init_sdk.js), which the web views hand the page when it asks
 * for it. KiwiJSBridge.call(func, params, callback) and KiwiJSBridge.on(eventId, params, handler)
 * queue a message ({"__msg_type":"call"|"on", ...}) and load kiwi://dispatch_message/; the app
 * then calls _fetchQueue(), which hands the queue, a JSON list of JSON texts in Base64, to
 * kiwi://private/setresult/SCENE_FETCHQUEUE&...; the app answers with _handleMessageFromKiwi(event):
 * a "callback" reaches the call's callback, an "event" the handlers of its event id.
 */
public class JsCodeHolder {
    private static final String JS_CODE = "(function(){\n"
            + "if(window.KiwiJSBridge){return;}\n"
            + "var queue=[],callbacks={},handlers={},seq=0,frame=null;\n"
            + "function load(src){if(!frame){frame=document.createElement('iframe');"
            + "frame.style.display='none';document.documentElement.appendChild(frame);}frame.src=src;}\n"
            + "function send(msg){queue.push(JSON.stringify(msg));load('kiwi://dispatch_message/');}\n"
            + "window.KiwiJSBridge={\n"
            + "_hasInit:false,\n"
            + "call:function(func,params,callback){var id='cb_'+(++seq);if(callback){callbacks[id]=callback;}"
            + "send({__msg_type:'call',func:func,params:params||{},__callback_id:id});},\n"
            + "on:function(eventId,params,handler){(handlers[eventId]=handlers[eventId]||[]).push(handler);"
            + "send({__msg_type:'on',__event_id:eventId,params:params||{}});},\n"
            + "_fetchQueue:function(){var data=JSON.stringify(queue);queue=[];"
            + "load('kiwi://private/setresult/SCENE_FETCHQUEUE&'+btoa(unescape(encodeURIComponent(data))));},\n"
            + "_continueSetResult:function(){if(queue.length){load('kiwi://dispatch_message/');}},\n"
            + "_handleMessageFromKiwi:function(msg){if(typeof msg==='string'){msg=JSON.parse(msg);}\n"
            + "if(msg.__msg_type==='callback'){var cb=callbacks[msg.__callback_id];delete callbacks[msg.__callback_id];"
            + "if(cb){cb(msg.__params);}}\n"
            + "else if(msg.__msg_type==='event'){var hs=handlers[msg.__event_id]||[];"
            + "for(var i=0;i<hs.length;i++){hs[i](msg.__params);}}}\n"
            + "};\n"
            + "})();\n";

    public static InputStream getJsCode() {
        return new ByteArrayInputStream(JS_CODE.getBytes(StandardCharsets.UTF_8));
    }
}
