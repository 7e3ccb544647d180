/*
 * Defines the contract for BLE scanning, connecting, and per-characteristic read, write and
 * notify. Every operation answers through a callback rather than a return value, which fits the
 * main-thread proxy that returns nothing for calls made from other threads.
 */
package com.dalberio.base.module.ble;

import com.dalberio.base.module.ble.connect.options.BleConnectOptions;
import com.dalberio.base.module.ble.connect.response.BleConnectResponse;
import com.dalberio.base.module.ble.connect.response.BleNotifyResponse;
import com.dalberio.base.module.ble.connect.response.BleReadResponse;
import com.dalberio.base.module.ble.connect.response.BleUnnotifyResponse;
import com.dalberio.base.module.ble.connect.response.BleWriteResponse;
import com.dalberio.base.module.ble.search.SearchRequest;
import com.dalberio.base.module.ble.search.response.SearchResponse;

import java.util.UUID;

/**
 * BLE 客户端：设备按 Mac 地址（AA:BB:CC:DD:EE:FF）区分，结果码 0 为成功，其他为失败
 */
public interface IBluetoothClient {

    /**
     * Answers only after service discovery, handing over the discovered services.
     */
    void connect(String mac, BleConnectOptions options, BleConnectResponse response);

    void disconnect(String mac);

    void read(String mac, UUID service, UUID character, BleReadResponse response);

    void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response);

    /**
     * The response stays registered for onNotify until unnotify or until the Gatt is closed.
     */
    void notify(String mac, UUID service, UUID character, BleNotifyResponse response);

    void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response);

    void search(SearchRequest request, SearchResponse response);

    void stopSearch();
}
