/*
 * Receives the connect result code and the discovered GATT profile.
 */
package com.dalberio.littlenurse.helper.ble.listener;

import com.dalberio.base.module.ble.model.BleGattProfile;

public interface ConnListener {

	public void onConn(int code, BleGattProfile profile);

}
