/*
 * Narrows the WeChat callback to payments: each response is passed unchanged to onWechatPayResp,
 * while subclasses still supply wechatAppID.
 */
package com.dalberio.base.module.pay;

import com.dalberio.base.module.share.WXCallBackHandlerActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 微信支付回调：把微信的返回和请求的标记交给 onWechatPayResp，然后关闭
 */
public abstract class WXPayCallBackActivity extends WXCallBackHandlerActivity {

    @Override
    protected void onWechatResp(String keyWord, BaseResp baseResp) {
        onWechatPayResp(keyWord, baseResp);
    }

    protected abstract void onWechatPayResp(String keyWord, BaseResp baseResp);
}
