// Stand-in for WeChat OpenSDK's pay answer; nothing here answers paid by itself, only the client's Intent.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public static final String TYPE = "pay";

    @Override
    public String getType() {
        return TYPE;
    }
}
