// Stand-in for WeChat OpenSDK's API (sign-in, billing and sharing through the WeChat client).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** false when WeChat is missing or the request lacks its fields, else sends it and answers true */
    boolean sendReq(BaseReq req);

    /** builds WeChat's answer from the Intent's extras and hands it to the handler */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
