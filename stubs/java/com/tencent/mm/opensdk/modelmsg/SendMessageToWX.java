// Stand-in for WeChat OpenSDK's share request (chat session or timeline) and its answer.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class SendMessageToWX {

    public static final String TYPE = "message";

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public String getType() {
            return TYPE;
        }

        /**
         * Checks only that a message is set, while the real request also checks the message's own
         * fields.
         */
        @Override
        public boolean checkArgs() {
            return message != null;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("wx_scene", scene);
            bundle.putString("wx_title", message.title);
            bundle.putString("wx_description", message.description);
            bundle.putByteArray("wx_thumbData", message.thumbData);
            if (message.mediaObject != null) {
                bundle.putString("wx_webpageUrl", message.mediaObject.webpageUrl);
            }
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public String getType() {
            return TYPE;
        }
    }
}
