// Stand-in for WeChat OpenSDK's pay request; a request without its order fields is not sent.
package com.tencent.mm.opensdk.modelpay;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public String getType() {
        return PayResp.TYPE;
    }

    @Override
    public boolean checkArgs() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(partnerId) && !TextUtils.isEmpty(prepayId)
                && !TextUtils.isEmpty(nonceStr) && !TextUtils.isEmpty(timeStamp) && !TextUtils.isEmpty(sign);
    }

    @Override
    public void toBundle(Bundle bundle) {
        super.toBundle(bundle);
        bundle.putString("wx_partnerId", partnerId);
        bundle.putString("wx_prepayId", prepayId);
        bundle.putString("wx_packageValue", packageValue);
        bundle.putString("wx_nonceStr", nonceStr);
        bundle.putString("wx_timeStamp", timeStamp);
        bundle.putString("wx_sign", sign);
    }
}
