// Stand-in for WeChat OpenSDK's sign-in request and answer.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendAuth {

    public static final String TYPE = "auth";

    /**
     * Accepts any scope, even null, since checkArgs stays true, while the real request fails
     * checkArgs without a scope.
     */
    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public String getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("wx_scope", scope);
            bundle.putString("wx_state", state);
        }
    }

    public static class Resp extends BaseResp {
        /** the code the server trades for a token */
        public String code;
        public String state;

        @Override
        public String getType() {
            return TYPE;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("wx_code");
            state = bundle.getString("wx_state");
        }
    }
}
