/*
 * Lets script listen for device shakes through one ShakeUtils kept per module. start must come
 * first; until then, stop and setSpeed have no effect.
 */
package com.dalberio.littlenurse.module;

import android.app.Activity;

import com.dalberio.base.utils.ShakeUtils;
import com.dalberio.littlenurse.module.callback.WXResultsUtils;
import com.dalberio.littlenurse.utils.WeexActivityManage;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WXShakeModule extends WXModule {

    /**
     * Bound to the activity that is current at the first start, and kept for later calls.
     */
    private ShakeUtils mShakeUtils;

    @JSMethod(uiThread = false)
    public void start(final JSCallback callback) {
        if (mShakeUtils == null) {
            Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
            mShakeUtils = new ShakeUtils(activity);
        }
        // Each start replaces the listener, so only the latest callback receives shakes.
        mShakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
            @Override
            public void onShake() {
                // invokeAndKeepAlive keeps the callback usable, so every shake is reported with
                // code 0.
                callback.invokeAndKeepAlive(WXResultsUtils.other(0,"手机摇动了"));
            }
        });
        mShakeUtils.start();
    }

    @JSMethod(uiThread = false)
    public void stop(){
        if (mShakeUtils != null){
            mShakeUtils.stop();
        }
    }

    @JSMethod(uiThread = false)
    public void setSpeed(int speed){
        if (mShakeUtils != null) {
            mShakeUtils.setSpeed(speed);
        }
    }
}
