/*
 * Answers questions about local Bluetooth from the default BluetoothAdapter. A null adapter is
 * treated as no Bluetooth at all, so each method returns false instead of throwing on devices
 * without it.
 */
package com.dalberio.base.module.ble;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 本机蓝牙：是否支持 BLE、是否打开、打开蓝牙
 */
public class BluetoothClient {

    private Context mContext;

    public BluetoothClient(Context context) {
        mContext = context;
    }

    public boolean isBleSupported() {
        return BluetoothAdapter.getDefaultAdapter() != null
                && mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBluetoothOpened() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean openBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // enable() only starts switching the adapter on, so true does not mean it is already on.
        return adapter != null && adapter.enable();
    }
}
