package com.dalberio.base.module.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回调：把微信的返回和请求的标记交给 onWechatPayResp，然后关闭
 */
public abstract class WXPayCallBackActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mIWXAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIWXAPI = WXAPIFactory.createWXAPI(this, wechatAppID(), false);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        mIWXAPI.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        onWechatPayResp(baseResp.transaction == null ? "" : baseResp.transaction, baseResp);
    }

    protected abstract String wechatAppID();

    protected abstract void onWechatPayResp(String keyWord, BaseResp baseResp);
}
