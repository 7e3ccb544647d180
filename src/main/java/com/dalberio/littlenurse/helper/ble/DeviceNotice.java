/*
 * Turns BLE notifications on and off for one service and characteristic pair set through setUUID.
 * Notify subscribes through the shared client and forwards each received byte array to the
 * listener through a UI proxy. It only logs whether enabling succeeded. unNotify cancels the
 * subscription and hands the result code to its listener.
 */
package com.dalberio.littlenurse.helper.ble;

import com.dalberio.base.module.ble.BluetoothClientImpl;
import com.dalberio.base.module.ble.IBluetoothClient;
import com.dalberio.base.module.ble.connect.response.BleNotifyResponse;
import com.dalberio.base.module.ble.connect.response.BleUnnotifyResponse;
import com.dalberio.base.module.ble.utils.proxy.ProxyUtils;
import com.dalberio.base.utils.LUtils;
import com.dalberio.littlenurse.app.AppContext;
import com.dalberio.littlenurse.helper.ble.listener.NoticeListener;
import com.dalberio.littlenurse.helper.ble.listener.UNNoticeListener;

import java.util.UUID;

public class DeviceNotice {

	private IBluetoothClient mBleClient;
	private UUID NOTICE_SERVICE_UUID = null;
	private UUID NOTICE_NOTIFICATION_UUID = null;

	/**
	 * Call this before Notify or unNotify; until then both UUIDs are null and are passed to the
	 * client as null.
	 */
	public void setUUID(UUID s_uuid, UUID c_uuid) {
		NOTICE_SERVICE_UUID = s_uuid;
		NOTICE_NOTIFICATION_UUID = c_uuid;
	}

	public void Notify(String mac, final NoticeListener noticeListener) {

		mBleClient = BluetoothClientImpl.getInstance(AppContext.getAppContext());

		if (mBleClient != null) {
			mBleClient.notify(mac, NOTICE_SERVICE_UUID,
					NOTICE_NOTIFICATION_UUID, new BleNotifyResponse() {
						@Override
						public void onNotify(UUID service, UUID character,
								byte[] value) {
							if (noticeListener != null) {
								NoticeListener notice = (NoticeListener) ProxyUtils
										.getUIProxy(noticeListener);
								notice.BleNotice(value);
							}
						}

						@Override
						public void onResponse(int code) {
							// REQUEST_SUCCESS means notifications were enabled. The result is only
							// logged and never reported to the listener.
							if (code == BluetoothClientImpl.REQUEST_SUCCESS) {
								LUtils.i("打开通知服务成功");
							} else {
								LUtils.i("打开通知服务失败");
							}
						}
					});
		}

	}

	/**
	 * Unlike Notify, this method calls the listener directly, not through the UI proxy.
	 */
	public void unNotify(String mac, final UNNoticeListener noticeListener) {

		mBleClient = BluetoothClientImpl.getInstance(AppContext.getAppContext());

		if (mBleClient != null) {
			mBleClient.unnotify(mac, NOTICE_SERVICE_UUID,
					NOTICE_NOTIFICATION_UUID, new BleUnnotifyResponse() {

						@Override
						public void onResponse(int code) {
							noticeListener.unNotice(code);
						}
					});
		}
	}

	/**
	 * Each byte is masked to 0-255 and written as two lowercase hex digits, so {0x0A, (byte)0xFF}
	 * gives "0aff". Null or empty input returns null.
	 */
	private String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * Reads two characters per byte after upper-casing the input, so "0aff" gives {0x0A,
	 * (byte)0xFF}. With an odd length, the last character is dropped.
	 */
	private byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	/**
	 * Returns the character's position in the upper-case hex alphabet.
	 */
	private byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

}
