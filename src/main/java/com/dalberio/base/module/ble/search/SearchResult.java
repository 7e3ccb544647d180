/*
 * Wraps a scanned BluetoothDevice and compares by Mac address. The same device found twice is
 * therefore equal and hashes alike in sets or maps, whatever its name.
 */
package com.dalberio.base.module.ble.search;

import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的设备，按 Mac 地址判断相同
 */
public class SearchResult {

    private BluetoothDevice mDevice;

    public SearchResult(BluetoothDevice device) {
        mDevice = device;
    }

    public String getName() {
        return mDevice.getName();
    }

    public String getAddress() {
        return mDevice.getAddress();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchResult && getAddress().equals(((SearchResult) o).getAddress());
    }

    @Override
    public int hashCode() {
        return getAddress().hashCode();
    }
}
