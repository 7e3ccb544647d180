/*
 * Holds the WeChat app ID that PayHelper registers and puts into each payment request.
 */
package com.dalberio.base.module.pay;

public class PayConfig {

    private String wechat_app_id;

    public String getWechatAppId(){
        return wechat_app_id;
    }

    public void setWechatAppId(String wechat_app_id){
        this.wechat_app_id=wechat_app_id;
    }
}
