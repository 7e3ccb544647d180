/*
 * Answered at most once per connect, and data is null whenever code is not 0.
 */
package com.dalberio.base.module.ble.connect.response;

import com.dalberio.base.module.ble.model.BleGattProfile;

/**
 * 连接结果：code 0 成功，data 为发现的服务
 */
public interface BleConnectResponse {

    void onResponse(int code, BleGattProfile data);
}
