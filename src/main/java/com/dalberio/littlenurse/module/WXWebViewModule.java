/*
 * Weex module whose goBack, goForward and reload methods each pass a fixed action name to the
 * WXWebViewComponent found by ref in the calling instance. Refs to other component types do
 * nothing.
 */
package com.dalberio.littlenurse.module;

import com.dalberio.littlenurse.component.webview.WXWebViewComponent;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

/***
 * 自定义模块：ismart-web 的后退、前进、刷新
 */
public class WXWebViewModule extends WXModule {

    @JSMethod(uiThread = true)
    public void goBack(String ref) {
        action("goBack", ref);
    }

    @JSMethod(uiThread = true)
    public void goForward(String ref) {
        action("goForward", ref);
    }

    @JSMethod(uiThread = true)
    public void reload(String ref) {
        action("reload", ref);
    }

    private void action(String action, String ref) {
        // The lookup is scoped to this module's instance id. The component receives only the
        // action string, and how it acts on that string is decided in setAction.
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
        if (component instanceof WXWebViewComponent) {
            ((WXWebViewComponent) component).setAction(action);
        }
    }
}
