/*
 * Weex web view component: builds a WebViewWidget, attaches a BridgeWebViewClient that reports
 * page state back to this component, and registers a fresh JsBridgeHandler on its bridge so the
 * page can call native actions. The src prop loads a URL after the Weex instance rewrites it. Page
 * start, finish and error reports become Weex events, each sent only when the DOM element declares
 * the matching event; setAction drives back, forward and reload.
 */
package com.dalberio.littlenurse.component.webview;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dalberio.base.ui.widget.WebViewWidget;
import com.dalberio.base.ui.widget.jsbridge.WebViewBridgeWidget;
import com.dalberio.base.ui.widget.jsbridge.utils.BridgeWebViewClient;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

public class WXWebViewComponent extends WXComponent<WebViewWidget> implements BridgeWebViewClient.OnStateListener {

    public WXWebViewComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected WebViewWidget initComponentHostView(@NonNull Context context) {
        WebViewWidget webView = new WebViewWidget(getContext());

        // The bridge is set up once per host view, so each web view gets its own JsBridgeHandler
        // and its own helpers.
        WebViewBridgeWidget bridgeWebView = webView.getWebView();
        // 设置webClient接口
        bridgeWebView.setWebViewClient(new BridgeWebViewClient(webView.getWebView(), this));
        // JS回调注册
        new JsBridgeHandler().registerHandler(bridgeWebView);

        return webView;
    }

    @WXComponentProp(name = "src")
    public void setUrl(String url) {

        // An empty URL, or a call before the host view exists, loads nothing.
        if (!TextUtils.isEmpty(url) && getHostView() != null) {

            // The calendar page is loaded from the bundled assets, keeping the query part
            if (url.startsWith("http://assets.example/sheCame/h5/calendar/index.html")) {
                url = "file:///android_asset/weex/h5/index.html" + url.replaceAll("http://assets.example/sheCame/h5/calendar/index.html", "");
            }

            if (!TextUtils.isEmpty(url)) {
                // The "web" type tells the instance's rewriteUri what kind of resource is loaded,
                // so the URI adapter can adjust the address first.
                getHostView().loadUrl(getInstance().rewriteUri(Uri.parse(url), "web").toString());
            }
        }
    }

    @WXComponentProp(name = "show-loading")
    public void setShowLoading(boolean showLoading) {
    }

    @Override
    public void onPageStart(String url) {
        if (getDomObject().getEvents().contains("pagestart")) {
            Map<String, Object> params = new HashMap();
            params.put("url", url);
            fireEvent("pagestart", params);
        }
    }

    @Override
    public void onPageFinish(String url, boolean canGoBack, boolean canGoForward) {
        if (getDomObject().getEvents().contains("pagefinish")) {
            Map<String, Object> params = new HashMap();
            params.put("url", url);
            params.put("canGoBack", canGoBack);
            params.put("canGoForward", canGoForward);
            fireEvent("pagefinish", params);
        }
    }

    @Override
    public void onError(String type, Object message) {
        // Errors go through the private fireEvent below, which wraps type and message into one
        // "error" event.
        fireEvent(type, message);
    }

    private void fireEvent(String type, Object message) {
        if (getDomObject().getEvents().contains("error")) {
            Map<String, Object> params = new HashMap();
            params.put("type", type);
            params.put("errorMsg", message);
            // params is a Map, so Java picks the inherited fireEvent(String, Map) here rather than
            // calling this Object overload again.
            fireEvent("error", params);
        }
    }

    public void setAction(String action) {
        if (getHostView() != null && !TextUtils.isEmpty(action)) {
            // Any other action string is ignored.
            if (action.equals("goBack")) {
                getHostView().goBack();
            } else if (action.equals("goForward")) {
                getHostView().goForward();
            } else if (action.equals("reload")){
                getHostView().reload();
            }
        }

    }
}
