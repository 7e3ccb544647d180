/*
 * WebViewClient that ties the bridge to page loading. When a page finishes it injects the bridge
 * into the bridge widget, then reports the finish with history state to an optional listener,
 * which also hears about page starts and errors.
 */
package com.dalberio.base.ui.widget.jsbridge.utils;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalberio.base.ui.widget.jsbridge.WebViewBridgeWidget;

/**
 * 页面加载完成后注入 JS 桥，并把加载状态交给 OnStateListener.
 */
public class BridgeWebViewClient extends WebViewClient {

    private WebViewBridgeWidget mWebView;
    private OnStateListener mListener;

    public BridgeWebViewClient(WebViewBridgeWidget webView, OnStateListener listener) {
        mWebView = webView;
        mListener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (mListener != null) {
            mListener.onPageStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Each navigation yields a new page without the bridge object, so injection repeats on
        // every finish and happens before the listener is told.
        mWebView.injectBridge();
        if (mListener != null) {
            // Back and forward availability are read after loading, so the listener can update its
            // history controls.
            mListener.onPageFinish(url, view.canGoBack(), view.canGoForward());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mListener != null) {
            // Only the description is passed; the type is always the literal "error", and the
            // error code and URL are not forwarded.
            mListener.onError("error", description);
        }
    }

    public interface OnStateListener {

        void onPageStart(String url);

        void onPageFinish(String url, boolean canGoBack, boolean canGoForward);

        void onError(String type, Object message);
    }
}
