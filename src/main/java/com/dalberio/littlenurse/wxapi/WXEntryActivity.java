/*
 * Receives WeChat SDK responses and, for the "wechat_auth" keyword only, turns the result code
 * into an AuthResultsEvent posted on the default EventBus. Responses with any other keyword are
 * ignored. A success event carries the authorization code in a map under "code". Cancel, denial
 * and any other error each post a failure event with its own message and no data.
 */
package com.dalberio.littlenurse.wxapi;

import com.dalberio.base.module.share.WXCallBackHandlerActivity;
import com.dalberio.littlenurse.configs.WechatConfig;
import com.dalberio.littlenurse.event.AuthResultsEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 类名: com.dalberio.littlenurse.wxapi.WXEntryActivity <br/>
 * 描述: 微信回调活动 <br/>
 */
public class WXEntryActivity extends WXCallBackHandlerActivity {

    @Override
    protected String wechatAppID() {
        return WechatConfig.WX_APP_ID;
    }

    @Override
    protected void onWechatResp(String keyWord, BaseResp baseResp) {
        if (keyWord.equals("wechat_auth")) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                // On success the response is cast to SendAuth.Resp, so the auth keyword is
                // expected to arrive only with an auth response.
                String code = ((SendAuth.Resp) baseResp).code;
                Map<String, Object> authInfo = new HashMap<String, Object>();
                authInfo.put("code", code);
                EventBus.getDefault().post(new AuthResultsEvent("wechat", true,
                        "认证成功", authInfo));
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                // 用户取消
                EventBus.getDefault().post(new AuthResultsEvent("wechat", false,
                        "认证取消", null));
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                // 用户拒绝授权
                EventBus.getDefault().post(new AuthResultsEvent("wechat", false,
                        "认证被拒绝", null));
            } else {
                // Codes other than ok, cancel and denied end here with a generic failure message.
                EventBus.getDefault().post(new AuthResultsEvent("wechat", false,
                        "认证返回", null));
            }
        }
    }
}
