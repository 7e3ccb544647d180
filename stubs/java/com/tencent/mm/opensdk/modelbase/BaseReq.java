// Stand-in for WeChat OpenSDK's request base: what is sent to the client as Intent extras.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    /** comes back unchanged in the answer's transaction */
    public String transaction;

    public abstract String getType();

    public boolean checkArgs() {
        return true;
    }

    public void toBundle(Bundle bundle) {
        bundle.putString(BaseResp.KEY_TYPE, getType());
        bundle.putString(BaseResp.KEY_TRANSACTION, transaction);
    }
}
