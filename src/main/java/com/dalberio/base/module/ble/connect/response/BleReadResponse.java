/*
 * data is null whenever code is not 0, including timeouts.
 */
package com.dalberio.base.module.ble.connect.response;

/**
 * 读取结果：code 0 成功，data 为读到的字节
 */
public interface BleReadResponse {

    void onResponse(int code, byte[] data);
}
