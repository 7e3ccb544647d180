/*
 * Shows a WebViewWidget as the whole screen, wires its bridge web view with a BridgeWebViewClient
 * and the JsBridgeHandler handlers, and loads the url extra when one is given. The activity is
 * listed in WeexActivityManage while alive; in onDestroy it is removed and its web view destroyed.
 */
package com.dalberio.littlenurse.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dalberio.base.ui.widget.WebViewWidget;
import com.dalberio.base.ui.widget.jsbridge.WebViewBridgeWidget;
import com.dalberio.base.ui.widget.jsbridge.utils.BridgeWebViewClient;
import com.dalberio.littlenurse.app.BaseActivity;
import com.dalberio.littlenurse.component.webview.JsBridgeHandler;
import com.dalberio.littlenurse.utils.WeexActivityManage;

/**
 * 网页：显示 extra 里的 url，页面可调 JsBridgeHandler 的 handler
 */
public class WXWebViewActivity extends BaseActivity {

    private WebViewWidget mWebViewWidget;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebViewWidget = new WebViewWidget(this);
        setContentView(mWebViewWidget);
        // 页面弹窗、关闭等以最前面的页面为准
        WeexActivityManage.getInstance().addActivity(this);

        WebViewBridgeWidget bridgeWebView = mWebViewWidget.getWebView();
        // The client and the handlers are set up before any url loads, so the first page can
        // already call them.
        bridgeWebView.setWebViewClient(new BridgeWebViewClient(bridgeWebView, null));
        new JsBridgeHandler().registerHandler(bridgeWebView);

        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the web view blank.
        if (!TextUtils.isEmpty(url)) {
            mWebViewWidget.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        WeexActivityManage.getInstance().removeActivity(this);
        // Destroys the web view before super.onDestroy, while the widget is still reachable.
        mWebViewWidget.getWebView().destroy();
        super.onDestroy();
    }
}
