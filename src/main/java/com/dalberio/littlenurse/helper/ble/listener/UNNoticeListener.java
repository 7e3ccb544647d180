/*
 * Receives the result code of turning notifications off for a device.
 */
package com.dalberio.littlenurse.helper.ble.listener;

public interface UNNoticeListener {

	public void unNotice(int code);

}
