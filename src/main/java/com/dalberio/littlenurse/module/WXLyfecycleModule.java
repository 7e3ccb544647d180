/*
 * Lets page scripts reach the foreground page activity. registerLifecycle hands that activity a
 * callback for its lifecycle events, and back runs its back-button handling. Both look up the
 * current activity through WeexActivityManage.
 */
package com.dalberio.littlenurse.module;

import android.app.Activity;

import com.dalberio.littlenurse.ui.activity.WXPageActivity;
import com.dalberio.littlenurse.utils.WeexActivityManage;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class WXLyfecycleModule extends WXModule {
    //注册页面生命周期回调
    @JSMethod
    public void registerLifecycle(JSCallback callback) {
        Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
        // When there is no current activity or it isn't a WXPageActivity, nothing is registered
        // and the callback is never invoked.
        if (activity != null && activity instanceof WXPageActivity) {
            WXPageActivity pageActivity = (WXPageActivity) activity;
            pageActivity.registerLifecycle(callback);
        }
    }

    //回退方法
    @JSMethod
    public void back() {
        Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
        // Under the same check, back does nothing unless the foreground activity is a
        // WXPageActivity.
        if (activity != null && activity instanceof WXPageActivity) {
            WXPageActivity pageActivity = (WXPageActivity) activity;
            pageActivity.onBackPressed();
        }
    }


}
