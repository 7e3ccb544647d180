/*
 * Writes a string to a BLE characteristic in 20-character chunks, sending each chunk only after
 * the previous one succeeds. It can also read from the same characteristic. writeData splits the
 * data and starts the chain. Each write callback either sends the next chunk or reports one result
 * code to the WriteListener through a UI proxy. position, datas and mMac are shared across
 * callbacks, so an instance runs one write sequence at a time.
 */
package com.dalberio.littlenurse.helper.ble;

import com.dalberio.base.module.ble.BluetoothClientImpl;
import com.dalberio.base.module.ble.IBluetoothClient;
import com.dalberio.base.module.ble.connect.response.BleReadResponse;
import com.dalberio.base.module.ble.connect.response.BleWriteResponse;
import com.dalberio.base.module.ble.utils.ByteUtils;
import com.dalberio.base.module.ble.utils.proxy.ProxyUtils;
import com.dalberio.littlenurse.app.AppContext;
import com.dalberio.littlenurse.helper.ble.listener.ReadListener;
import com.dalberio.littlenurse.helper.ble.listener.WriteListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DeviceWrite {

    /**
     * Index into datas of the chunk that is currently being written.
     */
    private int position;
    private IBluetoothClient mBleClient;
    private String mMac;
    private WriteListener mWriteListener;
    private ReadListener mReadListener;
    private List<String> datas;
    private UUID WRITE_SERVICE_UUID = null;
    private UUID WRITE_NOTIFICATION_UUID = null;

    public void setUUID(UUID s_uuid, UUID c_uuid) {
        WRITE_SERVICE_UUID = s_uuid;
        WRITE_NOTIFICATION_UUID = c_uuid;
    }

    public DeviceWrite() {
        mBleClient = BluetoothClientImpl.getInstance(AppContext.getAppContext());
    }

    /**
     * Null or empty data, or a null MAC, starts no write and reports nothing. A new call resets
     * the chunk list and position, overwriting the state of any sequence still in progress.
     */
    public void writeData(String data, String mac, WriteListener writeListener) {

        mWriteListener = writeListener;

        if (mBleClient != null && data != null && !data.equals("") && mac != null) {
            mMac = mac;
            datas = getDatas(data);
            position = 0;
            write(datas.get(position));
        }

    }

    /**
     * Uses the write service and characteristic UUIDs and does not touch the chunking state.
     */
    public void read(String mac, final ReadListener readListener) {
        mBleClient.read(mac, WRITE_SERVICE_UUID, WRITE_NOTIFICATION_UUID, new BleReadResponse() {
            @Override
            public void onResponse(int code, byte[] data) {
                readListener.onRead(code, data);
            }
        });
    }

    private void write(String data) {
        mBleClient.write(mMac, WRITE_SERVICE_UUID, WRITE_NOTIFICATION_UUID,
                ByteUtils.stringToBytes(data), new BleWriteResponse() {
                    @Override
                    public void onResponse(int code) {

                        // After the last chunk succeeds, REQUEST_SUCCESS is reported once. Otherwise
                        // the next chunk is written from this callback.
                        if (code == BluetoothClientImpl.REQUEST_SUCCESS) {
                            if (datas.size() == position + 1) {
                                if (mWriteListener != null) {
                                    mWriteListener = (WriteListener) ProxyUtils
                                            .getUIProxy(mWriteListener);
                                    mWriteListener.onWrite(code);
                                }
                            } else {
                                position++;
                                write(datas.get(position));
                            }
                        } else {
                            // A failed chunk ends the chain: its code is reported and later chunks
                            // are not sent.
                            if (mWriteListener != null) {
                                mWriteListener = (WriteListener) ProxyUtils
                                        .getUIProxy(mWriteListener);
                                mWriteListener.onWrite(code);
                            }
                        }
                    }
                });
    }

    private List<String> getDatas(String data) {
        // The chunk count is a fraction. For 45 characters it is 2.25, so the loop runs for i = 0,
        // 1 and 2, and the last pass takes characters 40 to 45. For 40 characters it is 2.0,
        // giving exactly two full chunks.
        double counts = data.length() / 20.0d;
        List<String> chunks = new ArrayList<String>();
        for (int i = 0; i < counts; i++) {
            if ((i + 1) >= counts) {
                chunks.add(data.substring(i * 20, data.length()));
            } else {
                chunks.add(data.substring(i * 20, (i + 1) * 20));
            }
        }
        return chunks;
    }

}
