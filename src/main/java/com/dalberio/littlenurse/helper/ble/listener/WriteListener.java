/*
 * Receives a single result code when a chunked write finishes.
 */
package com.dalberio.littlenurse.helper.ble.listener;

public interface WriteListener {

    public void onWrite(int code);

}
