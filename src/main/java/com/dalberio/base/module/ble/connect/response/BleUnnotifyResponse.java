/*
 * The listener is removed when the request is made, before this result arrives.
 */
package com.dalberio.base.module.ble.connect.response;

/**
 * 关闭通知的结果：code 0 成功
 */
public interface BleUnnotifyResponse {

    void onResponse(int code);
}
