/*
 * Carries one login outcome over EventBus as a provider type, a success flag, a message and an
 * optional data map. AuthLoginHelper posts it with type "qq" or "weibo"; data holds ids and tokens
 * on success and is null on failure or cancel.
 */
package com.dalberio.littlenurse.event;

import java.util.Map;

public class AuthResultsEvent {

    /**
     * authType 授权类型
     * authResults 授权结果
     * msg 授权提示
     * data 授权相关信息
     */
    private String authType;
    private boolean authResults;
    private String msg;
    /**
     * The keys depend on the provider: openid and token for qq, userid and access_token for weibo.
     */
    private Map<String,Object> data;

    public AuthResultsEvent(String authType, boolean authResults, String msg, Map<String, Object> data) {
        this.authType = authType;
        this.authResults = authResults;
        this.msg = msg;
        this.data = data;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public boolean isAuthResults() {
        return authResults;
    }

    public void setAuthResults(boolean authResults) {
        this.authResults = authResults;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
