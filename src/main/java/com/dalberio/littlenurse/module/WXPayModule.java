/*
 * Forwards the wechat and ali payment requests from script to a shared PayHelper and passes back
 * the result map it reports.
 */
package com.dalberio.littlenurse.module;

import com.dalberio.littlenurse.helper.HelperListener;
import com.dalberio.littlenurse.helper.PayHelper;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class WXPayModule extends WXModule {
    /**
     * Created on first use and then reused by both payment methods.
     */
    private PayHelper mPayHelper;

    @JSMethod
    public void wechat(Map<String, Object> param, final JSCallback callback) {
        if (mPayHelper == null) {
            mPayHelper = new PayHelper();
        }
        mPayHelper.wechat(param, new HelperListener() {
            @Override
            public void onResults(Map<String, Object> data, Exception e) {
                // Only the data map reaches script; the exception argument is not forwarded.
                callback.invoke(data);
            }
        });
    }

    /**
     * With uiThread false, Weex runs this call off the main thread.
     */
    @JSMethod(uiThread = false)
    public void ali(Map<String, Object> param, final JSCallback callback) {
        if (mPayHelper == null) {
            mPayHelper = new PayHelper();
        }
        mPayHelper.ali(param, new HelperListener() {
            @Override
            public void onResults(Map<String, Object> data, Exception e) {
                callback.invoke(data);
            }
        });
    }
}
