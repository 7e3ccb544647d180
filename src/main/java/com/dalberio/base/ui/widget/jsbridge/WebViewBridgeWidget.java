/*
 * WebView with a two-way message bridge to page JavaScript. After each page loads, injectBridge
 * evaluates a script that defines window.WebViewJavascriptBridge, which calls back into
 * BridgeInterface under NAME. Page requests are dispatched to handlers added with registerHandler,
 * and replies go back by callback id. Native messages leave through send, and the page's replies
 * return through BridgeInterface.response, which finds the pending callback by id. Interface calls
 * arrive on a JavaScript thread and are posted to the main looper before they touch either map.
 */
package com.dalberio.base.ui.widget.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalberio.base.ui.widget.jsbridge.listener.BridgeHandler;
import com.dalberio.base.ui.widget.jsbridge.listener.CallBackFunction;
import com.dalberio.base.ui.widget.jsbridge.listener.WebViewJavascriptBridge;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 带 JS 桥的 WebView.
 * 页面：WebViewJavascriptBridge.callHandler(name, data, function(responseData) {...})，
 * 经 JS 接口 NAME 到 registerHandler 注册的 BridgeHandler，回答再由注入的脚本交给页面的回调。
 * 原生发给页面：send(data, callback)，页面用 WebViewJavascriptBridge.init(function(data, responseCallback) {...}) 接收。
 */
public class WebViewBridgeWidget extends WebView implements WebViewJavascriptBridge {

    // 页面里原生接口的名字
    public static final String NAME = "WebViewJavascriptBridgeNative";

    // 页面加载完成后注入，%s 为注册的 handler 名
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var cbs={},uid=0,receiver=null,n=window." + NAME + ";"
            + "function str(d){return d==null?'':(typeof d==='string'?d:JSON.stringify(d));}"
            + "window.WebViewJavascriptBridge={handlers:%s,"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='cb_'+(++uid);cbs[id]=cb;}n.callHandler(name,str(data),id);},"
            + "init:function(r){receiver=r;},"
            + "_handleResponse:function(id,data){var cb=cbs[id];if(cb){delete cbs[id];cb(data);}},"
            + "_handleMessage:function(data,id){if(receiver)receiver(data,function(r){if(id)n.response(id,str(r));});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady',false,false);document.dispatchEvent(e);})();";

    /**
     * Maps a handler name to its native handler; registering the same name again replaces the
     * earlier handler.
     */
    private final Map<String, BridgeHandler> mMessageHandlers = new HashMap<>();
    /**
     * Callbacks waiting for a page reply, keyed by the java_cb_ ids from send; each entry is
     * removed when its reply arrives and stays if the page never replies.
     */
    private final Map<String, CallBackFunction> mResponseCallbacks = new HashMap<>();
    /**
     * Main-looper handler that moves bridge interface calls off the JavaScript thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Gson turns Java strings into quoted, escaped JavaScript string literals for the evaluated
     * snippets.
     */
    private final Gson mGson = new Gson();
    /**
     * Handler names given to the page as its handlers array; an empty array until set.
     */
    private String[] mRegisterHandlerArray = new String[0];
    /**
     * Incremented before use, so the first id is java_cb_1.
     */
    private long mUniqueId = 0;

    public WebViewBridgeWidget(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebViewBridgeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bridge needs JavaScript enabled; DOM storage is enabled as well.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Registered before any page loads; the injected script reaches this object as
        // window.WebViewJavascriptBridgeNative.
        addJavascriptInterface(new BridgeInterface(), NAME);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, so any existing handler for that name stays.
        if (handler != null) {
            mMessageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 页面可用的 handler 名，注入时交给页面
     */
    public void setRegisterHandlerArray(String[] registerHandlerArray) {
        // Null becomes an empty array, so the injected JSON is [] rather than null.
        mRegisterHandlerArray = registerHandlerArray == null ? new String[0] : registerHandlerArray;
    }

    /**
     * 注入 JS 桥，BridgeWebViewClient 在页面加载完成时调用
     */
    public void injectBridge() {
        // The array's JSON replaces %s in the script; e.g. {"login","share"} yields
        // handlers:["login","share"]. The script returns early if the page already has the bridge
        // object.
        evaluateJavascript(String.format(BRIDGE_JS, mGson.toJson(mRegisterHandlerArray)), null);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        // An empty id tells the page's _handleMessage not to send a reply.
        String id = "";
        if (responseCallback != null) {
            id = "java_cb_" + (++mUniqueId);
            mResponseCallbacks.put(id, responseCallback);
        }
        // Both values go through toJson so they reach the script as quoted string literals; e.g.
        // data a"b becomes "a\"b".
        evaluateJavascript("WebViewJavascriptBridge._handleMessage(" + mGson.toJson(data) + "," + mGson.toJson(id) + ")", null);
    }

    /**
     * 把回答交给页面 callbackId 对应的回调，回答不是字符串时转成 JSON
     */
    private void sendResponse(String callbackId, Object data) {
        // Strings pass through unchanged and other objects become JSON text; that text is quoted
        // again, so the page callback always receives a string.
        String json = data instanceof String ? (String) data : mGson.toJson(data);
        evaluateJavascript("WebViewJavascriptBridge._handleResponse(" + mGson.toJson(callbackId) + "," + mGson.toJson(json) + ")", null);
    }

    /**
     * 页面调用的原生接口，在 JS 线程上被调，转到主线程处理
     */
    public class BridgeInterface {

        /**
         * Runs on a WebView JavaScript thread, so the work is posted to the main looper before the
         * handler map is read.
         */
        @JavascriptInterface
        public void callHandler(final String handlerName, final String data, final String callbackId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = mMessageHandlers.get(handlerName);
                    // An unknown name is dropped without notice, and any page callback for that
                    // call is never answered.
                    if (handler == null) {
                        return;
                    }
                    CallBackFunction function = null;
                    // The page sends an empty id when it passed no callback; the handler then
                    // receives null as its function.
                    if (!TextUtils.isEmpty(callbackId)) {
                        function = new CallBackFunction() {
                            @Override
                            public void onCallBack(Object data) {
                                sendResponse(callbackId, data);
                            }
                        };
                    }
                    handler.handler(data, function);
                }
            });
        }

        @JavascriptInterface
        public void response(final String callbackId, final String data) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // remove makes each callback fire at most once; a repeated or unknown id finds
                    // nothing and is ignored.
                    CallBackFunction function = mResponseCallbacks.remove(callbackId);
                    if (function != null) {
                        function.onCallBack(data);
                    }
                }
            });
        }
    }
}
