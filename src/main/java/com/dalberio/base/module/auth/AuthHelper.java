/*
 * Wraps the WeChat open SDK for login. The constructor creates an IWXAPI for the configured app id
 * and registers it. wechat() sends a user-info authorization request tagged with WECHAT_AUTH and
 * reports at once whether it could be sent.
 */
package com.dalberio.base.module.auth;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AuthHelper {

    /**
     * 微信授权请求的标记，WXEntryActivity 凭它认出授权回调
     */
    public static final String WECHAT_AUTH = "wechat_auth";

    private IWXAPI mIWXAPI;

    public AuthHelper(Context context, AuthConfig authConfig){
        mIWXAPI = WXAPIFactory.createWXAPI(context, authConfig.getWechatAppId(), true);
        mIWXAPI.registerApp(authConfig.getWechatAppId());
    }

    public void wechat(AuthListener authListener){
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = WECHAT_AUTH;
        req.transaction = WECHAT_AUTH;

        // A false result becomes an Exception for the listener; true only means the request was
        // handed over, not that the user agreed.
        boolean sent = mIWXAPI.sendReq(req);

        if(authListener!=null){
            authListener.onAuthResult(sent?null:new Exception("未安装微信客户端"));
        }
    }
}
