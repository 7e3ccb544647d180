// Stand-in for WeChat OpenSDK's answer base: read from the extras of the Intent the client answers with.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    public static final String KEY_TYPE = "wx_type";
    public static final String KEY_TRANSACTION = "wx_transaction";
    public static final String KEY_ERR_CODE = "wx_errCode";
    public static final String KEY_ERR_STR = "wx_errStr";

    /**
     * Lists only some codes; the real ErrCode also has ERR_SENT_FAILED, ERR_UNSUPPORT and ERR_BAN.
     */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    public String transaction;

    public abstract String getType();

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(KEY_ERR_CODE, ErrCode.ERR_COMM);
        errStr = bundle.getString(KEY_ERR_STR);
        transaction = bundle.getString(KEY_TRANSACTION);
    }
}
