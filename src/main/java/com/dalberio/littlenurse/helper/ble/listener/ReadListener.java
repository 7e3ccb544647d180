/*
 * Receives the result code and the bytes returned by a characteristic read.
 */
package com.dalberio.littlenurse.helper.ble.listener;

public interface ReadListener {

	public void onRead(int code, byte[] data);

}
