// Stand-in for WeChat OpenSDK's API object: asks the PackageManager for the WeChat client, sends
// requests to it as Intents and reads its answers from the extras of the Intent it starts us with.
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

class WXApiImpl implements IWXAPI {

    static final String WECHAT_PACKAGE = "com.tencent.mm";
    static final String ACTION_REQUEST = "com.tencent.mm.opensdk.action.REQUEST";

    private final Context mContext;
    private String mAppId;

    WXApiImpl(Context context, String appId) {
        mContext = context;
        mAppId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        mAppId = appId;
        return !TextUtils.isEmpty(appId);
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Same as isWXAppInstalled here, while the real SDK also requires the installed WeChat to
     * support this SDK's API level.
     */
    @Override
    public boolean isWXAppSupportAPI() {
        return isWXAppInstalled();
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || !req.checkArgs() || !isWXAppInstalled()) {
            return false;
        }
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        Intent intent = new Intent(ACTION_REQUEST).setPackage(WECHAT_PACKAGE).putExtras(bundle)
                .putExtra("wx_appId", mAppId)
                .putExtra("wx_callerPackage", mContext.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || handler == null) {
            return false;
        }
        String type = extras.getString(BaseResp.KEY_TYPE);
        BaseResp resp;
        if (SendAuth.TYPE.equals(type)) {
            resp = new SendAuth.Resp();
        } else if (PayResp.TYPE.equals(type)) {
            resp = new PayResp();
        } else if (SendMessageToWX.TYPE.equals(type)) {
            resp = new SendMessageToWX.Resp();
        } else {
            return false;
        }
        resp.fromBundle(extras);
        handler.onResp(resp);
        return true;
    }
}
