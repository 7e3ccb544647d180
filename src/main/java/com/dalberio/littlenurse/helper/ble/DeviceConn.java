/*
 * Connects to a BLE device by MAC address through the shared Bluetooth client and passes the
 * outcome to a ConnListener. conn builds options from the BleConfig retry and timeout limits and
 * starts the connection. Its callback hands the result code and the GATT profile to the listener
 * through a UI proxy. Status queries and disconnects go straight to the client utilities.
 */
package com.dalberio.littlenurse.helper.ble;

import com.dalberio.base.module.ble.BluetoothClientImpl;
import com.dalberio.base.module.ble.IBluetoothClient;
import com.dalberio.base.module.ble.connect.options.BleConnectOptions;
import com.dalberio.base.module.ble.connect.response.BleConnectResponse;
import com.dalberio.base.module.ble.model.BleGattProfile;
import com.dalberio.base.module.ble.utils.BluetoothUtils;
import com.dalberio.base.module.ble.utils.proxy.ProxyUtils;
import com.dalberio.littlenurse.app.AppContext;
import com.dalberio.littlenurse.helper.ble.listener.ConnListener;

public class DeviceConn {

	private IBluetoothClient mBleClient;
	private ConnListener mConnListener;

	public DeviceConn() {
		mBleClient = BluetoothClientImpl.getInstance(AppContext.getAppContext());
	}
	
	/**
	 * 获取单个设备的连接状态
	 */
	public int getConnState(String mac) {
		return BluetoothUtils.getConnectStatus(mac);
	}
	
	public static void disconnect(String mac) {
		BluetoothClientImpl.getInstance(AppContext.getAppContext()).disconnect(mac);
	}
	
	/**
	 * Each call replaces the stored listener, so with overlapping connections the latest listener
	 * receives every callback.
	 */
	public void conn(String mac, ConnListener connListener) {
		if (mBleClient != null) {
			mConnListener = connListener;
			BleConnectOptions options = new BleConnectOptions.Builder()
					.setConnectRetry(BleConfig.CONNECTRETRY).
							setConnectTimeout(BleConfig.CONNECTTIMEOUT).
							setServiceDiscoverRetry(BleConfig.SETVICEDISCOVERRETRY).
							setServiceDiscoverTimeout(
									BleConfig.SERVICEDISCOVERTIMEOUT)
					.build();

			BleConnectResponse response = new BleConnectResponse() {
				@Override
				public void onResponse(int code, BleGattProfile data) {
					// The field itself is overwritten with its proxied form before it is used.
					mConnListener = (ConnListener) ProxyUtils
							.getUIProxy(mConnListener);
					if (mConnListener != null)
						mConnListener.onConn(code, data);
				}
			};

			mBleClient.connect(mac, options, response);
		}	

	}

}
