/*
 * Holds the WeChat app ID that ShareHelper registers when it is constructed.
 */
package com.dalberio.base.module.share;

public class ShareConfig {

    private String wechat_app_id;

    public String getWechatAppId(){
        return wechat_app_id;
    }

    public void setWechatAppId(String wechat_app_id){
        this.wechat_app_id=wechat_app_id;
    }
}
