/*
 * Receives the raw bytes of each notification sent by the device.
 */
package com.dalberio.littlenurse.helper.ble.listener;

public interface NoticeListener {

	public void BleNotice(byte[] value);

}
