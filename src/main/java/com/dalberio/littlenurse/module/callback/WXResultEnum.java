/*
 * Result codes for module callbacks, each paired with a default message.
 */
package com.dalberio.littlenurse.module.callback;

/**
 * 返回给页面的结果码
 */
public enum WXResultEnum {

    success(0, "成功"),
    error(1000, "失败"),
    lackParams(1001, "缺少参数"),
    unknown(1002, "未知错误");

    private final int code;
    private String msg;

    WXResultEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * msg lives on a shared enum constant, so setMsg changes the message for every later use of
     * that constant; it returns this for chaining.
     */
    public WXResultEnum setMsg(String msg) {
        this.msg = msg;
        return this;
    }
}
