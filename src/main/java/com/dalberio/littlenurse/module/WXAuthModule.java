/*
 * Runs third-party login for page scripts through WeChat, QQ or Weibo. Each entry point stores the
 * page callback, registers this module on the default EventBus, then starts the provider's login.
 * The listener given to each helper reports only failures, straight back to the page. A successful
 * result arrives later as an AuthResultsEvent on the main thread. The subscriber then unregisters
 * and sends the event to the stored callback. Since all three share one callback field, a newer
 * login request replaces the callback of one still pending.
 */
package com.dalberio.littlenurse.module;

import android.app.Activity;

import com.dalberio.base.module.auth.AuthConfig;
import com.dalberio.base.module.auth.AuthHelper;
import com.dalberio.base.module.auth.AuthListener;
import com.dalberio.littlenurse.app.AppContext;
import com.dalberio.littlenurse.configs.WechatConfig;
import com.dalberio.littlenurse.event.AuthResultsEvent;
import com.dalberio.littlenurse.helper.AuthLoginHelper;
import com.dalberio.littlenurse.module.callback.WXResultsUtils;
import com.dalberio.littlenurse.utils.WeexActivityManage;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WXAuthModule extends WXModule {


    /**
     * Holds the callback of the most recent login request until an AuthResultsEvent arrives.
     */
    private JSCallback mCallback = null;

    @JSMethod(uiThread = false)
    public void wechat(final JSCallback callback) {
        this.mCallback = callback;
        // Registration happens before the login starts, so a result event posted during the login
        // reaches authResults. The isRegistered check keeps repeated calls from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // WeChat login runs with the application context and the configured app id, while QQ and
        // Weibo below use the current activity.
        AuthConfig authConfig = new AuthConfig();
        authConfig.setWechatAppId(WechatConfig.WX_APP_ID);
        AuthHelper authHelper = new AuthHelper(AppContext.getAppContext(), authConfig);
        authHelper.wechat(new AuthListener() {
            @Override
            public void onAuthResult(Exception e) {
                // Only errors are answered here; the success result comes through authResults.
                if (e != null && callback != null) {
                    callback.invoke(WXResultsUtils.error(e.getMessage()));
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void authResults(AuthResultsEvent event) {
        // Unregistering on the first event means one login request yields one event delivery; a
        // new request registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mCallback != null) {
            // The event object itself is passed to the page as the callback data.
            mCallback.invoke(event);
        }
    }

    @JSMethod(uiThread = false)
    public void qq(final JSCallback callback) {
        this.mCallback = callback;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The foreground activity is taken from WeexActivityManage, and it is handed to the login
        // helper together with the provider name.
        Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
        AuthLoginHelper authLoginHelper = new AuthLoginHelper(activity, "qq");
        authLoginHelper.qq(new AuthListener() {
            @Override
            public void onAuthResult(Exception e) {
                if (e != null && callback != null) {
                    callback.invoke(WXResultsUtils.error(e.getMessage()));
                }
            }
        });
    }

    @JSMethod(uiThread = false)
    public void sina(final JSCallback callback) {
        this.mCallback = callback;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
        final AuthLoginHelper authHelper = new AuthLoginHelper(activity, "weibo");
        authHelper.sina(new AuthListener() {
            @Override
            public void onAuthResult(Exception e) {
                if (e != null && callback != null) {
                    callback.invoke(WXResultsUtils.error(e.getMessage()));
                }
            }
        });
    }


}
