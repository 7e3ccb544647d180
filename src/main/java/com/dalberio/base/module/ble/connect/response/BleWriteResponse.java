/*
 * Success means the Gatt write callback reported success.
 */
package com.dalberio.base.module.ble.connect.response;

/**
 * 写入结果：code 0 成功
 */
public interface BleWriteResponse {

    void onResponse(int code);
}
