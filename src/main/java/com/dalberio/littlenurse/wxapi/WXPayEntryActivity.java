package com.dalberio.littlenurse.wxapi;

import com.dalberio.base.module.pay.WXPayCallBackActivity;
import com.dalberio.littlenurse.configs.WechatConfig;
import com.dalberio.littlenurse.event.PayResultsEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * 类名: com.dalberio.littlenurse.wxapi.WXPayEntryActivity <br/>
 * 描述: 微信支付回调 <br/>
 */
public class WXPayEntryActivity extends WXPayCallBackActivity {

    @Override
    protected String wechatAppID() {
        return WechatConfig.WX_APP_ID;
    }

    @Override
    protected void onWechatPayResp(String keyWord, BaseResp baseResp) {
        // ERR_OK is success. Every other code, including user cancel, is posted as a failure.
        // keyWord is not checked, so every pay response posts an event.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new PayResultsEvent("wechat", true));
        } else {
            EventBus.getDefault().post(new PayResultsEvent("wechat", false));
        }
    }
}
