/*
 * Gives page scripts a jumpURI call that passes its parameter map to an AliHelper created on first
 * use and returns the helper's results map to the page callback.
 */
package com.dalberio.littlenurse.module;

import com.dalberio.littlenurse.helper.AliHelper;
import com.dalberio.littlenurse.helper.HelperListener;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class WXAliModule extends WXModule {

    private AliHelper mAliHelper;

    @JSMethod(uiThread = true)
    public void jumpURI(Map<String, Object> param, final JSCallback callback) {
        // One helper is made on the first call and kept for later calls on this module instance.
        if (mAliHelper == null) mAliHelper = new AliHelper();
        mAliHelper.jumpURI(param, new HelperListener() {
            @Override
            public void onResults(Map<String, Object> results, Exception e) {
                // Only the results map reaches the page; the exception argument is not passed on.
                callback.invoke(results);
            }
        });
    }
}
