/*
 * onResponse reports the enabling; onNotify only runs after that has succeeded.
 */
package com.dalberio.base.module.ble.connect.response;

import java.util.UUID;

/**
 * 打开通知的结果，以及之后收到的每个通知值
 */
public interface BleNotifyResponse {

    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
