package com.dalberio.littlenurse.configs;

/**
 * Wechat Config
 */
public class WechatConfig {

    /**
     * appId 微信appId
     */
    public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
}
