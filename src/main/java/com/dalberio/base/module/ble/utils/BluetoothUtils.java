/*
 * Static entry point for a device's connection state, read from the BluetoothClientImpl singleton;
 * before that singleton exists, every valid address reads as disconnected.
 */
package com.dalberio.base.module.ble.utils;

import com.dalberio.base.module.ble.BluetoothClientImpl;

/**
 * 蓝牙工具
 */
public class BluetoothUtils {

    /**
     * 设备的连接状态：BluetoothProfile.STATE_DISCONNECTED(0)、STATE_CONNECTING(1)、
     * STATE_CONNECTED(2)、STATE_DISCONNECTING(3)；不是 Mac 地址时为 -1
     */
    public static int getConnectStatus(String mac) {
        return BluetoothClientImpl.getConnectStatus(mac);
    }
}
