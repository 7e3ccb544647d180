/*
 * Starts WeChat or Alipay payments through the base pay module and turns their outcomes into
 * result maps for a HelperListener. WeChat works in two steps: wechat() saves the listener in a
 * field, subscribes this object to EventBus and launches the payment. The final result arrives
 * later as a PayResultsEvent, handled in payResults, which unsubscribes first. Alipay reports
 * straight through its PayListener, with no EventBus step.
 */
package com.dalberio.littlenurse.helper;

import android.app.Activity;

import com.dalberio.base.module.pay.PayConfig;
import com.dalberio.base.module.pay.PayListener;
import com.dalberio.littlenurse.app.AppContext;
import com.dalberio.littlenurse.configs.WechatConfig;
import com.dalberio.littlenurse.event.PayResultsEvent;
import com.dalberio.littlenurse.module.callback.WXResultsUtils;
import com.dalberio.littlenurse.utils.WeexActivityManage;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  pay微信/支付宝
 */
public class PayHelper {

    /**
     * Set by wechat() and read when the event arrives. A second wechat() call before the result
     * replaces it, so only the latest caller is answered.
     */
    private HelperListener mHelperListener;

    /**
     * 微信支付方法
     *
     * @param params        支付参数
     * @param helperListener 返回结果
     */
    public void wechat(Map<String, Object> params, HelperListener helperListener) {
        mHelperListener = helperListener;
        // Registered before paying so the later PayResultsEvent reaches payResults. The guard is
        // needed because EventBus throws when wechat() is called again before a result.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this); //注册广播
        }
        PayConfig payConfig = new PayConfig();
        payConfig.setWechatAppId(WechatConfig.WX_APP_ID);
        com.dalberio.base.module.pay.PayHelper payHelper = new com.dalberio.base.module.pay.PayHelper(AppContext.getAppContext(), payConfig);
        // Only a failure to start the payment is handled here; a null exception means the outcome
        // is still pending and will arrive as an event.
        payHelper.wechat(params, new PayListener() {
            @Override
            public void onPayResult(Exception e) {
                if (e != null) {
                    // Unregistering here leaves the next wechat() call to register again.
                    EventBus.getDefault().unregister(PayHelper.this); //取消注册广播
                    if (mHelperListener != null)
                        mHelperListener.onResults(WXResultsUtils.error(e.getMessage()), null);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payResults(PayResultsEvent paymentResultEvent) {
        EventBus.getDefault().unregister(this); //取消注册广播
        // The subscription ends on any PayResultsEvent, but only the "wechat" type produces a
        // callback: code 0 on success and 2000 on failure.
        if (mHelperListener != null && paymentResultEvent.getPayType().equals("wechat")) {
            if (paymentResultEvent.getPayResults()) {
                mHelperListener.onResults(WXResultsUtils.other(0, "微信支付成功"), null);
            } else {
                mHelperListener.onResults(WXResultsUtils.other(2000, "微信支付失败"), null);
            }
        }
    }

    /**
     * 支付宝支付方法
     *
     * @param param          支付参数
     * @param helperListener 返回结果
     */
    public void ali(Map<String, Object> param, HelperListener helperListener) {
        Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
        // Alipay needs the current Activity, while WeChat uses the application context with the
        // configured app id.
        com.dalberio.base.module.pay.PayHelper payHelper = new com.dalberio.base.module.pay.PayHelper(activity, null);
        payHelper.ali(param, new PayListener() {
            @Override
            public void onPayResult(Exception e) {
                if (e == null) {
                    helperListener.onResults(WXResultsUtils.other(0, "支付宝支付成功"), null);
                } else {
                    helperListener.onResults(WXResultsUtils.error("支付宝支付失败"), null);
                }
            }
        });
    }
}
