/*
 * Starts WeChat or Alipay payments from caller-supplied order fields and reports to a PayListener,
 * where a null error means success. The constructor creates a WeChat API handle only when both
 * context and config are present, and wechat() fails at once without it. ali() runs the payment on
 * a background thread and posts the outcome to the main thread.
 */
package com.dalberio.base.module.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dalberio.base.utils.MapUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayHelper {

    private Context mContext;

    private IWXAPI mIWXAPI;

    private PayConfig mPayConfig;

    public PayHelper(Context context,PayConfig payConfig){
        mContext=context;
        mPayConfig=payConfig;

        if(mContext!=null&&payConfig!=null) {
            mIWXAPI = WXAPIFactory.createWXAPI(mContext, payConfig.getWechatAppId(), true);
            mIWXAPI.registerApp(payConfig.getWechatAppId());
        }
    }

    public void wechat(final Map<String, Object> params, final PayListener payListener){

        if(mIWXAPI==null||mPayConfig==null){
            if(payListener!=null){
                payListener.onPayResult(new Exception("未知错误"));
            }
            return;
        }

        PayReq payReq = new PayReq();

        // The app ID comes from the config, not from params, and each other field falls back to an
        // empty string when its key is absent.
        payReq.appId=mPayConfig.getWechatAppId();
        payReq.partnerId= MapUtils.getString(params,"partnerid","");
        payReq.prepayId=MapUtils.getString(params,"prepayid","");
        payReq.packageValue=MapUtils.getString(params,"packageValue","");
        payReq.nonceStr=MapUtils.getString(params,"noncestr","");
        payReq.timeStamp=MapUtils.getString(params,"timestamp","");
        payReq.sign=MapUtils.getString(params,"sign","");

        boolean sent=mIWXAPI.sendReq(payReq);

        if(payListener!=null){
            // Reports only whether sendReq returned true, right after dispatch. No later payment
            // outcome passes through here.
            payListener.onPayResult(sent?null:new Exception("未安装微信客户端或缺少参数"));
        }
    }

    public void ali(final Map<String, Object> params, final PayListener payListener){

        if(mContext==null){
            if(payListener!=null){
                payListener.onPayResult(new Exception("未知错误"));
            }
            return;
        }

        Thread payThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The context must be an Activity, because the cast runs on the worker thread and
                // any other Context type throws there.
                PayTask alipay = new PayTask((Activity)mContext);
                // payV2 blocks until the payment flow ends, which is why it runs off the main
                // thread. The order string defaults to empty when the key is absent.
                final Map<String, String> result = alipay.payV2(MapUtils.getString(params,"order",""), true);

                // Posting to the main looper makes the listener run on the UI thread, whichever
                // thread ran the payment.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(payListener!=null){

                            AliPayResult payResult = new AliPayResult(result);

                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {

                                payListener.onPayResult(null);

                            } else {
                                // Any status other than the success code, including a missing one,
                                // becomes this failure.
                                payListener.onPayResult(new Exception("支付宝支付失败"));
                            }
                        }
                    }
                });
            }
        });

        // 必须异步调用
        payThread.start();


    }
}
