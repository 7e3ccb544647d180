/*
 * Carries the Gatt's services list after discovery to the connect response, stored as given.
 */
package com.dalberio.base.module.ble.model;

import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * 连接后发现的服务
 */
public class BleGattProfile {

    private List<BluetoothGattService> mServices;

    public BleGattProfile(List<BluetoothGattService> services) {
        mServices = services;
    }

    public List<BluetoothGattService> getServices() {
        return mServices;
    }
}
