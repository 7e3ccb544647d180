/*
 * Holds a single string, the WeChat app id, which callers read and write through a plain getter
 * and setter.
 */
package com.dalberio.base.module.auth;

public class AuthConfig {

    private String wechat_app_id;

    public String getWechatAppId(){
        return wechat_app_id;
    }

    public void setWechatAppId(String wechat_app_id){
        this.wechat_app_id=wechat_app_id;
    }
}
