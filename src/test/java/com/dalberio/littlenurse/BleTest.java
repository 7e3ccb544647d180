/*
 * Robolectric tests of the ismart-ble module, called by name the way a page calls it, while
 * Robolectric's Bluetooth shadows play the device: scan results, GATT services, connection events,
 * write results and notifications. Each test starts the page and enables the adapter. connect then
 * brings a device to the connected state with one characteristic that allows read, write and
 * notify. Answers reach the test's Callback objects and are checked through the code, msg and data
 * of each answer map.
 */
package com.dalberio.littlenurse;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.taobao.weex.common.WXModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ismart-ble as a page calls it; Robolectric's Bluetooth shadows play the device.
 */
@RunWith(RobolectricTestRunner.class)
public class BleTest {

    /**
     * Service and characteristic UUIDs in the Bluetooth base-UUID form; the short "fff1" form is
     * used only as an invalid value.
     */
    private static final String S = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String C = "0000fff1-0000-1000-8000-00805f9b34fb";

    private BluetoothAdapter adapter;
    private WXModule ble;
    private BluetoothGattCharacteristic ch;

    @Before
    public void setUp() {
        WeexHost.start();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ble = WeexHost.module("ismart-ble");
        ch = new BluetoothGattCharacteristic(UUID.fromString(C), BluetoothGattCharacteristic.PROPERTY_READ
                | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // 0x2902 is the standard Client Characteristic Configuration descriptor, which notice and
        // unNotice write the enable and disable values to.
        ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0));
    }

    /** conn as the page does (12 hex digits); the device accepts and shows its service. */
    private BluetoothGatt connect(String mac) {
        WeexHost.Callback cb = new WeexHost.Callback();
        // The page passes the MAC without colons, and the module has to accept it in that form.
        WeexHost.call(ble, "conn", mac.replace(":", ""), cb);
        assertEquals("CONNECTING", state(mac));
        List<BluetoothGatt> gatts = shadowOf(adapter.getRemoteDevice(mac)).getBluetoothGatts();
        // Takes the newest GATT, because each connect attempt opens a new one on the same device.
        BluetoothGatt gatt = gatts.get(gatts.size() - 1);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(S), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(ch);
        shadowOf(gatt).addDiscoverableService(service);
        // The service must be added before the connection is reported, so that discovery finds it.
        shadowOf(gatt).notifyConnection(mac);
        WeexHost.idle();
        assertEquals("连接成功", msg(cb));
        return gatt;
    }

    private String state(String mac) {
        WeexHost.Callback cb = new WeexHost.Callback();
        WeexHost.call(ble, "state", mac, cb);
        // The state string is in the answer's data field.
        return (String) ((Map) cb.last()).get("data");
    }

    private static Map<String, Object> uuids(String s, String c) {
        Map<String, Object> param = new HashMap<>();
        param.put("s_uuid", s);
        param.put("c_uuid", c);
        return param;
    }

    private static Object msg(WeexHost.Callback cb) {
        // Exactly one answer: a second would mean the call answered twice.
        assertEquals(1, cb.results.size());
        return ((Map) cb.last()).get("msg");
    }

    @Test
    public void searchAnswersEachNamedDeviceOnceUntilStoppedOrTimedOut() {
        BluetoothDevice named = adapter.getRemoteDevice("11:22:33:44:55:66");
        shadowOf(named).setName("Nurse");
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        // The same named device appears twice with different signal strengths, and a device with
        // no name appears once; only one answer is expected.
        shadowOf(scanner).addScanResult(new ScanResult(named, null, -50, 1));
        shadowOf(scanner).addScanResult(new ScanResult(named, null, -40, 2));
        shadowOf(scanner).addScanResult(new ScanResult(adapter.getRemoteDevice("11:22:33:44:55:77"), null, -50, 3));

        WeexHost.Callback cb = new WeexHost.Callback();
        WeexHost.call(ble, "search", cb);
        // The search callback is kept alive, so it can carry one answer per device found.
        assertTrue(cb.keptAlive);
        assertEquals(1, cb.results.size());
        Map data = (Map) ((Map) cb.last()).get("data");
        // The MAC is reported without colons, in the same form conn takes.
        assertEquals("112233445566", data.get("mac"));
        assertEquals("Nurse", data.get("name"));
        assertEquals(1, shadowOf(scanner).getScanCallbacks().size());
        WeexHost.call(ble, "stopSearch");
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());

        // a new scan reports the device again and ends by itself after SEARCHTIME
        WeexHost.call(ble, "search", cb);
        // The search that starts again reports the device again, since the record of devices
        // already seen starts empty.
        assertEquals(2, cb.results.size());
        // Running 5000 ms of main-looper time is enough for the scan to stop by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertTrue(shadowOf(scanner).getScanCallbacks().isEmpty());
    }

    @Test
    public void connStateAndDisconnect() {
        String mac = "AA:BB:CC:DD:EE:01";
        assertEquals("DISCONNECTING", state(mac));
        // State accepts the MAC with or without colons, and a device that was never connected
        // reads as DISCONNECTING.
        assertEquals("DISCONNECTING", state("AABBCCDDEE01"));
        BluetoothGatt gatt = connect(mac);
        assertEquals("CONNECTING", state(mac));

        WeexHost.call(ble, "disconnect", mac.replace(":", ""));
        assertEquals("DISCONNECTING", state(mac));
        // Disconnecting closes the GATT, so a later read on that MAC fails instead of reaching the
        // device.
        assertTrue(shadowOf(gatt).isClosed());
        WeexHost.Callback cb = new WeexHost.Callback();
        WeexHost.call(ble, "read", uuids(S, C), mac, cb);
        assertEquals("读取失败", msg(cb));
    }

    @Test
    public void connFailsForAnotherFormOrASilentDeviceAfterRetries() {
        WeexHost.Callback cb = new WeexHost.Callback();
        // A value that is not a 12-digit hex MAC fails at once, with nothing queued.
        WeexHost.call(ble, "conn", "Thermometer", cb);
        assertEquals("连接失败", msg(cb));

        cb = new WeexHost.Callback();
        WeexHost.call(ble, "conn", "AABBCCDDEE03", cb);
        // The device never answers; each 5000 ms step lets one attempt time out, and no answer
        // comes before the last one.
        for (int i = 0; i < 4; i++) {
            assertTrue(cb.results.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        }
        assertEquals("连接失败", msg(cb));
        // the first try and CONNECTRETRY more, each closed on its timeout
        List<BluetoothGatt> gatts = shadowOf(adapter.getRemoteDevice("AA:BB:CC:DD:EE:03")).getBluetoothGatts();
        // Four GATT objects, one per attempt, with the last one closed as well.
        assertEquals(4, gatts.size());
        assertTrue(shadowOf(gatts.get(3)).isClosed());
        assertEquals("DISCONNECTING", state("AA:BB:CC:DD:EE:03"));
    }

    @Test
    public void writeSendsHexInChunksOfTwentyEachAfterTheLastSucceeded() {
        String mac = "AA:BB:CC:DD:EE:04";
        BluetoothGatt gatt = connect(mac);
        Map<String, Object> param = uuids(S, C);
        // 48 hex digits make 24 bytes, parsed as hex so that "10" is 0x10; they are sent as 20 hex
        // digits (10 bytes), then 10 more, then the last 4.
        param.put("data", "000102030405060708091011121314151617181920212223");
        WeexHost.Callback cb = new WeexHost.Callback();
        ((com.dalberio.littlenurse.module.WXBleModule) ble).write(param, mac, cb);
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, shadowOf(gatt).getLatestWrittenBytes());
        // The next chunk goes out only after the previous write is reported done; running one
        // looper task delivers that report.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertArrayEquals(new byte[]{0x10, 0x11, 0x12, 0x13, 0x14, 0x15, 0x16, 0x17, 0x18, 0x19},
                shadowOf(gatt).getLatestWrittenBytes());
        // No answer until every chunk is written.
        assertTrue(cb.results.isEmpty());
        WeexHost.idle();
        assertArrayEquals(new byte[]{0x20, 0x21, 0x22, 0x23}, shadowOf(gatt).getLatestWrittenBytes());
        assertEquals("写入成功", msg(cb));

        // the device refuses: one failure answer
        shadowOf(gatt).setWriteCharacteristicResult(1);
        cb = new WeexHost.Callback();
        WeexHost.call(ble, "write", param, mac, cb);
        assertEquals("写入失败", msg(cb));
    }

    @Test
    public void readAnswersHex() {
        String mac = "AA:BB:CC:DD:EE:05";
        connect(mac);
        ch.setValue(new byte[]{0x0a, (byte) 0xff, 0x01});
        WeexHost.Callback cb = new WeexHost.Callback();
        WeexHost.call(ble, "read", uuids(S, C), mac, cb);
        assertEquals("读取成功", msg(cb));
        // Each byte becomes two lower-case hex digits, with 0xff as "ff", not a signed value.
        assertEquals("0aff01", ((Map) cb.last()).get("data"));

        cb = new WeexHost.Callback();
        // A characteristic the service does not have fails the read.
        WeexHost.call(ble, "read", uuids(S, "0000fff9-0000-1000-8000-00805f9b34fb"), mac, cb);
        assertEquals("读取失败", msg(cb));
    }

    @Test
    public void noticeAnswersEveryNotificationUntilUnNotice() {
        String mac = "AA:BB:CC:DD:EE:06";
        BluetoothGatt gatt = connect(mac);
        // The shadow refuses notifications unless they are allowed, so this comes before notice.
        shadowOf(gatt).allowCharacteristicNotification(ch);
        WeexHost.Callback cb = new WeexHost.Callback();
        WeexHost.call(ble, "notice", uuids(S, C), mac, cb);
        // Notice writes the enable value to the descriptor and answers nothing until data arrives.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());
        assertTrue(cb.results.isEmpty());
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch, new byte[]{1, 2});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch, new byte[]{(byte) 0xab});
        WeexHost.idle();
        // Each change becomes its own answer on the same kept-alive callback, in hex.
        assertTrue(cb.keptAlive);
        assertEquals(2, cb.results.size());
        assertEquals("0102", ((Map) cb.results.get(0)).get("data"));
        assertEquals("ab", ((Map) cb.last()).get("data"));

        WeexHost.Callback un = new WeexHost.Callback();
        WeexHost.call(ble, "unNotice", uuids(S, C), mac, un);
        assertEquals("取消成功", msg(un));
        assertEquals(0, ((Map) un.last()).get("code"));
        assertNull(((Map) un.last()).get("data"));
        // unNotice writes the disable value, and a change after that no longer reaches the old
        // callback, so it stays at two answers.
        assertArrayEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch, new byte[]{3});
        WeexHost.idle();
        assertEquals(2, cb.results.size());

        // notifications the device doesn't allow can't be turned off either
        shadowOf(gatt).disallowCharacteristicNotification(ch);
        un = new WeexHost.Callback();
        WeexHost.call(ble, "unNotice", uuids(S, C), mac, un);
        assertEquals("取消失败", msg(un));
    }

    @Test
    public void missingKeyOrBadUuidAnswersLackParams() {
        String mac = "AA:BB:CC:DD:EE:07";
        Map<String, Object> noData = uuids(S, C);
        Map<String, Object> badUuid = uuids(S, "fff1");
        badUuid.put("data", "01");
        // Each pair lacks a key (the data, a UUID, or the whole map) or uses a short UUID, and
        // every one must answer code 1001.
        for (Object[] call : Arrays.asList(new Object[]{"write", noData}, new Object[]{"write", badUuid},
                new Object[]{"read", uuids(S, null)}, new Object[]{"read", badUuid},
                new Object[]{"notice", null}, new Object[]{"notice", badUuid},
                new Object[]{"unNotice", uuids(null, C)}, new Object[]{"unNotice", badUuid})) {
            WeexHost.Callback cb = new WeexHost.Callback();
            WeexHost.call(ble, (String) call[0], call[1], mac, cb);
            // The message names the method and the map, so a failure shows which pair broke.
            assertEquals(call[0] + " " + call[1], 1001, ((Map) cb.last()).get("code"));
        }
    }
}
