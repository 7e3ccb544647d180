/*
 * Weex module exposing loadpage. It looks up a component by ref in the calling instance and, only
 * when it is a WXViewPagerComponent, asks it to load the page at index; other refs are ignored.
 */
package com.dalberio.littlenurse.module;

import com.dalberio.littlenurse.component.WXViewPagerComponent;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.ui.component.WXComponent;

/***
 * 自定义模块：重新加载ismart-tab-viewpager的某一页
 */
public class WXViewPagerModule extends WXModule {

    /**
     * Marked to run on the UI thread because it acts on a view component.
     */
    @JSMethod(uiThread = true)
    public void loadpage(String ref, int index) {
        WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
        if (component instanceof WXViewPagerComponent) {
            ((WXViewPagerComponent) component).loadpage(index);
        }
    }
}
