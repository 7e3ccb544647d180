/*
 * Frame layout that owns one bridge WebView filling it and forwards page loading and history
 * navigation to it. getWebView exposes the inner view so callers can register bridge handlers.
 */
package com.dalberio.base.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dalberio.base.ui.widget.jsbridge.WebViewBridgeWidget;

/**
 * 网页容器，里面是带 JS 桥的 WebView.
 */
public class WebViewWidget extends FrameLayout {

    private WebViewBridgeWidget mWebView;

    public WebViewWidget(Context context) {
        this(context, null);
    }

    public WebViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new WebViewBridgeWidget(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebViewBridgeWidget getWebView() {
        return mWebView;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void goBack() {
        // Back does nothing when there is no history entry to return to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    public void goForward() {
        // Forward likewise does nothing at the end of history.
        if (mWebView.canGoForward()) {
            mWebView.goForward();
        }
    }

    public void reload() {
        mWebView.reload();
    }
}
