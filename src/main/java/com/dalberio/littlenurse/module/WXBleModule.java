/*
 * Connects page scripts to Bluetooth LE devices for searching, connecting, reading, writing,
 * notification subscriptions and connection state checks. Each call builds a fresh helper from the
 * ble helper package. The device argument goes through StringtoMac, so the colon-free addresses
 * that search reports can be passed straight back. Characteristic calls need s_uuid and c_uuid in
 * the parameter map. They answer lackParams when these or the device are missing or aren't valid
 * UUID text. Results go back through WXResultsUtils, and byte payloads are sent as lowercase hex
 * strings.
 */
package com.dalberio.littlenurse.module;

import android.Manifest;
import android.bluetooth.BluetoothProfile;
import android.os.Build;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.dalberio.base.module.ble.BluetoothClient;
import com.dalberio.base.module.ble.BluetoothClientImpl;
import com.dalberio.base.module.ble.model.BleGattProfile;
import com.dalberio.base.module.ble.search.SearchResult;
import com.dalberio.base.module.ble.utils.BluetoothUtils;
import com.dalberio.littlenurse.app.AppContext;
import com.dalberio.littlenurse.helper.ble.DeviceConn;
import com.dalberio.littlenurse.helper.ble.DeviceNotice;
import com.dalberio.littlenurse.helper.ble.DeviceSearch;
import com.dalberio.littlenurse.helper.ble.DeviceWrite;
import com.dalberio.littlenurse.helper.ble.listener.ConnListener;
import com.dalberio.littlenurse.helper.ble.listener.NoticeListener;
import com.dalberio.littlenurse.helper.ble.listener.ReadListener;
import com.dalberio.littlenurse.helper.ble.listener.SearchListener;
import com.dalberio.littlenurse.helper.ble.listener.UNNoticeListener;
import com.dalberio.littlenurse.helper.ble.listener.WriteListener;
import com.dalberio.littlenurse.module.callback.WXResultEnum;
import com.dalberio.littlenurse.module.callback.WXResultsUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class WXBleModule extends WXModule {

    /**
     * @param MacOrName 设备名或Mac地址
     */
    @JSMethod()
    public void conn(String MacOrName, final JSCallback callback) {
        // Only 12 hex digits without colons are converted. Any other input, including a device
        // name or an address that already has colons, is passed on as it is.
        String result = StringtoMac(MacOrName);
        DeviceConn deviceConn = new DeviceConn();
        deviceConn.conn(result, new ConnListener() {
            @Override
            public void onConn(int code, BleGattProfile profile) {
                // Only REQUEST_SUCCESS is success, and every other code is reported as failure.
                if (code == BluetoothClientImpl.REQUEST_SUCCESS) {
                    // Success carries only the message and null data; the GATT profile isn't
                    // passed to the page.
                    callback.invoke(WXResultsUtils.other(WXResultEnum.success.setMsg("连接成功"), null));
                } else {
                    callback.invoke(WXResultsUtils.error(WXResultEnum.error.setMsg("连接失败")));
                }
            }
        });
    }

    @JSMethod()
    public void disconnect(String MacOrName) {
        // The same colon conversion as conn, so the address that search gave matches.
        BluetoothClientImpl.getInstance(AppContext.getAppContext()).disconnect(StringtoMac(MacOrName));
    }

    /**
     * @param param      　必须包含 s_uuid ，c_uuid
     * @param MacOrName  设备名或Mac地址
     */
    @JSMethod()
    public void write(Map<String, Object> param, String MacOrName, final JSCallback callback) {
        if (param == null) {
            callback.invoke(WXResultsUtils.lackParams());
            return;
        }
        Object data = param.get("data");
        Object s_uuid = param.get("s_uuid");
        Object c_uuid = param.get("c_uuid");
        // All four values are required; data is passed on as its toString text.
        if (data == null || s_uuid == null || c_uuid == null || MacOrName == null) {
            callback.invoke(WXResultsUtils.lackParams());
            return;
        }

        DeviceWrite deviceWrite = new DeviceWrite();
        try {
            // UUID.fromString throws for text that isn't in the 8-4-4-4-12 hex form, and that case
            // is answered as missing parameters rather than as a write failure.
            deviceWrite.setUUID(UUID.fromString(s_uuid.toString()), UUID.fromString(c_uuid.toString()));
        } catch (Exception e) {
            callback.invoke(WXResultsUtils.lackParams());
            return;
        }
        deviceWrite.writeData(data.toString(), StringtoMac(MacOrName), new WriteListener() {
            @Override
            public void onWrite(int code) {
                if (code == BluetoothClientImpl.REQUEST_SUCCESS) {
                    callback.invoke(WXResultsUtils.other(WXResultEnum.success.setMsg("写入成功"), null));
                } else {
                    callback.invoke(WXResultsUtils.error(WXResultEnum.error.setMsg("写入失败")));
                }
            }
        });
    }


    /**
     * @param param     　必须包含 s_uuid ，c_uuid
     * @param MacOrName 设备名或Mac地址
     */
    @JSMethod
    public void read(Map<String, Object> param, String MacOrName, final JSCallback callback) {
        if (param == null) {
            callback.invoke(WXResultsUtils.lackParams());
            return;
        }
        Object s_uuid = param.get("s_uuid");
        Object c_uuid = param.get("c_uuid");
        if (s_uuid == null || c_uuid == null || MacOrName == null) {
            callback.invoke(WXResultsUtils.lackParams());
            return;
        }

        DeviceWrite deviceWrite = new DeviceWrite();

        try {
            deviceWrite.setUUID(UUID.fromString(s_uuid.toString()), UUID.fromString(c_uuid.toString()));
        } catch (Exception e) {
            callback.invoke(WXResultsUtils.lackParams());
            return;
        }
        deviceWrite.read(StringtoMac(MacOrName), new ReadListener() {
            @Override
            public void onRead(int code, byte[] bytes) {
                if (code == BluetoothClientImpl.REQUEST_SUCCESS) {
                    // The bytes read go back as hex, for example {0x01, (byte) 0xAB} becomes
                    // "01ab".
                    callback.invoke(WXResultsUtils.other(WXResultEnum.success.setMsg("读取成功"), bytesToString(bytes)));
                } else {
                    callback.invoke(WXResultsUtils.error(WXResultEnum.error.setMsg("读取失败")));
                }
            }
        });
    }

    @JSMethod
    public void notice(Map<String, Object> param, String MacOrName, final JSCallback callback) {
        if (param == null) {
            callback.invoke(WXResultsUtils.lackParams());
            return;
        }
        Object s_uuid = param.get("s_uuid");
        Object c_uuid = param.get("c_uuid");
        if (s_uuid == null || c_uuid == null || MacOrName == null) {
            callback.invoke(WXResultsUtils.lackParams());
            return;
        }
        DeviceNotice deviceNotice = new DeviceNotice();
        try {
            deviceNotice.setUUID(UUID.fromString(s_uuid.toString()), UUID.fromString(c_uuid.toString()));
        } catch (Exception e) {
            callback.invoke(WXResultsUtils.lackParams());
            return;
        }
        // Notify is given the converted address, the same form conn uses.
        deviceNotice.Notify(StringtoMac(MacOrName), new NoticeListener() {
            @Override
            public void BleNotice(byte[] value) {
                // invokeAndKeepAlive keeps the page callback alive, so every notification from the
                // device reaches the page, not just the first.
                callback.invokeAndKeepAlive(WXResultsUtils.other(WXResultEnum.success, bytesToString(value)));
            }
        });
    }


    @JSMethod
    public void unNotice(Map<String, Object> param, String MacOrName, final JSCallback callback) {
        if (param == null) {
            callback.invoke(WXResultsUtils.lackParams());
            return;
        }
        Object s_uuid = param.get("s_uuid");
        Object c_uuid = param.get("c_uuid");
        if (s_uuid == null || c_uuid == null || MacOrName == null) {
            callback.invoke(WXResultsUtils.lackParams());
            return;
        }
        // Unsubscribing builds its own DeviceNotice from the same two UUIDs instead of keeping the
        // one notice created.
        DeviceNotice deviceNotice = new DeviceNotice();
        try {
            deviceNotice.setUUID(UUID.fromString(s_uuid.toString()), UUID.fromString(c_uuid.toString()));
        } catch (Exception e) {
            callback.invoke(WXResultsUtils.lackParams());
            return;
        }
        deviceNotice.unNotify(StringtoMac(MacOrName), new UNNoticeListener() {
            @Override
            public void unNotice(int code) {
                if (code == BluetoothClientImpl.REQUEST_SUCCESS) {
                    callback.invoke(WXResultsUtils.other(WXResultEnum.success.setMsg("取消成功"), null));
                } else {
                    callback.invoke(WXResultsUtils.error(WXResultEnum.error.setMsg("取消失败")));
                }
            }
        });
    }

    @JSMethod
    public void state(String MacOrName, final JSCallback callback) {
        if (MacOrName == null) {
            callback.invoke(WXResultsUtils.lackParams());
            return;
        }
        int state = BluetoothUtils.getConnectStatus(StringtoMac(MacOrName));
        // Connected and connecting both report "CONNECTING", and disconnecting and disconnected
        // both report "DISCONNECTING". Any other status gives "UNKNOWN", all under the success
        // code.
        if (state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_CONNECTING) {
            callback.invoke(WXResultsUtils.other(WXResultEnum.success, "CONNECTING"));
        } else if (state == BluetoothProfile.STATE_DISCONNECTING || state == BluetoothProfile.STATE_DISCONNECTED) {
            callback.invoke(WXResultsUtils.other(WXResultEnum.success, "DISCONNECTING"));
        } else {
            callback.invoke(WXResultsUtils.other(WXResultEnum.success, "UNKNOWN"));
        }
    }


    @JSMethod
    public void search(final JSCallback callback) {
        // The search below starts right after the permission request is made, without waiting for
        // its answer in the callback.
        checkPermission();

        DeviceSearch deviceSearch = new DeviceSearch();
        deviceSearch.search(new SearchListener() {
            @Override
            public void onSearch(SearchResult device) {
                if (device != null) {
                    Map<String, String> data = new HashMap<>();
                    // Colons are removed, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", which
                    // StringtoMac turns back into the colon form.
                    data.put("mac", device.getAddress().replaceAll(":", ""));
                    data.put("name", device.getName());
                    // The callback is kept alive, so each device found is sent as its own message
                    // while the search runs.
                    callback.invokeAndKeepAlive(WXResultsUtils.success(data));
                } else {
                    callback.invokeAndKeepAlive(WXResultsUtils.error("查找设备为空"));
                }
            }
        });
    }

    @JSMethod
    public void stopSearch() {
        // The DeviceSearch from search isn't kept, so the stop is issued through a new instance.
        DeviceSearch deviceSearch = new DeviceSearch();
        deviceSearch.stopSearch();
    }

    /**
     * Asks to open Bluetooth only when the device supports BLE and Bluetooth is off; otherwise it
     * does nothing.
     */
    public void isBluetoothEnabled() {
        BluetoothClient bluetoothClient = new BluetoothClient(AppContext.getAppContext());
        if (bluetoothClient.isBleSupported()) {
            if (!bluetoothClient.isBluetoothOpened()) {
                bluetoothClient.openBluetooth();
            }
        }
    }

    private boolean strIsMac(String val) {
        // Matches only six two-digit hex groups joined by hyphens, such as "01-23-45-AB-CD-EF";
        // colon or bare forms don't match.
        String trueMacAddress = "([A-Fa-f0-9]{2}-){5}[A-Fa-f0-9]{2}";
        return val.matches(trueMacAddress);
    }

    // Turns a 12-digit hex address without separators into colon-separated form
    private String StringtoMac(String value) {
        // Input that is null, not exactly 12 characters, or that contains a colon, is returned as it is.
        if (value == null || !(value.length() == 12 && !value.contains(":"))) return value;
        StringBuffer stringBuffer = new StringBuffer(value);
        // Each insert lengthens the buffer by one, so stepping by 3 puts a colon after every pair:
        // "AABBCCDDEEFF" gets colons at 2, 5, 8, 11 and 14, giving "AA:BB:CC:DD:EE:FF", and the
        // loop stops at length 17.
        for (int i = 2; i < stringBuffer.length(); i = i + 3) {
            stringBuffer.insert(i, ':');
        }
        return String.valueOf(stringBuffer);
    }

    private String bytesToString(byte[] value) {
        String str = "";
        for (int i = 0; i < value.length; i++) {
            // Masking with 0xff turns signed bytes into 0–255 first, so -1 gives "ff" and not
            // "ffffffff". Single digits are padded, so 10 gives "0a". An empty array yields "".
            String result = Integer.toHexString(value[i] & 0xff);
            if (result.length() == 1) {
                result = '0' + result;
            }
            str += result;
        }
        return str;
    }

    /**
     * 动态获取权限
     */
    private void checkPermission() {
        // Runtime permission requests apply only from Android 6.0 (API 23).
        if (DeviceUtils.getSDKVersionCode() >= Build.VERSION_CODES.M) {
            // The request is made only when the two location permissions aren't both granted
            // already, since BLE scanning on these versions needs location access.
            if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .callback(new PermissionUtils.SimpleCallback() {
                            @Override
                            public void onGranted() {
                                LogUtils.v("权限获取成功");
                            }

                            @Override
                            public void onDenied() {
                                LogUtils.v("权限获取失败");
                            }
                        }).request();
            }
        }
    }
}
