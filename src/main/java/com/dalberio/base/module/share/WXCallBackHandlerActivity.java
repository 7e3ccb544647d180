/*
 * Receives the Intent that WeChat sends back, both at creation and through onNewIntent, passes it
 * to the IWXAPI built with the subclass's app id, and then finishes straight away. Responses
 * arrive in onResp, which hands the response and its transaction string (or "" when that is null)
 * to onWechatResp.
 */
package com.dalberio.base.module.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调（授权、分享）：把微信的返回和请求的标记交给 onWechatResp，然后关闭
 */
public abstract class WXCallBackHandlerActivity extends Activity implements IWXAPIEventHandler {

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
        // setIntent keeps getIntent in step with the newest callback.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        mIWXAPI.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        onWechatResp(baseResp.transaction == null ? "" : baseResp.transaction, baseResp);
    }

    protected abstract String wechatAppID();

    protected abstract void onWechatResp(String keyWord, BaseResp baseResp);
}
