/*
 * Weex module whose JS methods look up a component by ref in the calling instance and act only
 * when it is a WXGifImageComponent, starting, stopping or querying its playback. Unknown refs and
 * other component types are ignored, and isRunning reports false for them.
 */
package com.dalberio.littlenurse.module;

import com.dalberio.littlenurse.component.WXGifImageComponent;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

/***
 * 自定义模块：控制 ismart-gif 组件的播放
 */
public class WXGifModule extends WXModule {

    @JSMethod(uiThread = true)
    public void start(String ref) {
        WXGifImageComponent component = getGif(ref);
        if (component != null) {
            component.start();
        }
    }

    @JSMethod(uiThread = true)
    public void stop(String ref) {
        WXGifImageComponent component = getGif(ref);
        if (component != null) {
            component.stop();
        }
    }

    @JSMethod(uiThread = false)
    public boolean isRunning(String ref) {
        WXGifImageComponent component = getGif(ref);
        return component != null && component.isRunning();
    }

    private WXGifImageComponent getGif(String ref) {
        // The lookup uses this module's instance id, so the same ref on another page does not
        // match.
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
        // Anything that is not a gif component, including a null lookup, becomes null, which the
        // callers treat as nothing to do.
        return component instanceof WXGifImageComponent ? (WXGifImageComponent) component : null;
    }
}
