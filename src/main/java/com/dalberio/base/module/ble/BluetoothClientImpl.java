/*
 * Implements IBluetoothClient as a process-wide singleton reached through a main-thread proxy.
 * Each Mac address gets a BleConnection that owns its BluetoothGatt. Connecting runs connectGatt
 * and then service discovery, each with its own timeout and retry count, and the caller is
 * answered only once discovery succeeds or every try has failed. Queued Gatt operations end on
 * their matching callback or a per-request timeout, and closing the Gatt fails whatever is still
 * waiting. Scanning is separate: one active ScanCallback at a time, ended by its duration, by
 * stopSearch or by a new search.
 */
package com.dalberio.base.module.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalberio.base.module.ble.connect.options.BleConnectOptions;
import com.dalberio.base.module.ble.connect.response.BleConnectResponse;
import com.dalberio.base.module.ble.connect.response.BleNotifyResponse;
import com.dalberio.base.module.ble.connect.response.BleReadResponse;
import com.dalberio.base.module.ble.connect.response.BleUnnotifyResponse;
import com.dalberio.base.module.ble.connect.response.BleWriteResponse;
import com.dalberio.base.module.ble.model.BleGattProfile;
import com.dalberio.base.module.ble.search.SearchRequest;
import com.dalberio.base.module.ble.search.SearchResult;
import com.dalberio.base.module.ble.search.response.SearchResponse;
import com.dalberio.base.module.ble.utils.proxy.ProxyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one BLE client, on BluetoothAdapter, BluetoothLeScanner and BluetoothGatt. Everything runs on
 * the main thread: calls come through a UI proxy and Gatt callbacks are posted there. Each device
 * runs one Gatt request at a time; later ones wait in its queue.
 */
public class BluetoothClientImpl implements IBluetoothClient {

    /**
     * Result codes handed to every response. Success and failure come from Gatt status or local
     * checks, while REQUEST_TIMEDOUT only comes from mRequestTimeout firing.
     */
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
    public static final int REQUEST_TIMEDOUT = -7;

    /**
     * Also covers notify and unnotify descriptor writes. Each started request posts it afresh, and
     * finishRequest removes it.
     */
    private static final int REQUEST_TIMEOUT = 10000;   //单个读写请求的超时（ms）
    /**
     * Descriptor that NOTIFY and UNNOTIFY requests write to switch notifications on the device
     * side. A characteristic without it makes those requests fail.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int READ = 1, WRITE = 2, NOTIFY = 3, UNNOTIFY = 4;

    /**
     * sInstance is the proxy handed to callers. sImpl is the object behind it, kept so the static
     * getConnectStatus can read mConnections directly.
     */
    private static IBluetoothClient sInstance;
    private static BluetoothClientImpl sImpl;

    private Context mContext;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds one BleConnection per Mac address, created on first connect and kept afterwards.
     * getConnectStatus is static and unproxied, so it may read this map from any thread.
     */
    private Map<String, BleConnection> mConnections = new ConcurrentHashMap<>();

    private BluetoothLeScanner mScanner;
    private ScanCallback mScanCallback;
    private SearchResponse mSearchResponse;
    private final Runnable mSearchTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan(false);
        }
    };

    private BluetoothClientImpl(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so concurrent first calls build a single instance. Only the first caller's
     * context is used, reduced to its application context.
     */
    public static synchronized IBluetoothClient getInstance(Context context) {
        if (sInstance == null) {
            sImpl = new BluetoothClientImpl(context.getApplicationContext());
            sInstance = (IBluetoothClient) ProxyUtils.getUIProxy(sImpl);
        }
        return sInstance;
    }

    /**
     * BluetoothProfile 的连接状态（0 到 3），不是 Mac 地址时为 -1
     */
    public static int getConnectStatus(String mac) {
        // A valid address with no BleConnection, or any address before getInstance has run, reads
        // as STATE_DISCONNECTED. mState is volatile, so this read from any thread sees the latest
        // value.
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            return -1;
        }
        BleConnection connection = sImpl == null ? null : sImpl.mConnections.get(mac);
        return connection == null ? BluetoothProfile.STATE_DISCONNECTED : connection.mState;
    }

    @Override
    public void connect(String mac, BleConnectOptions options, BleConnectResponse response) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // These checks answer the response directly and create no BleConnection, so a later read
        // or write for this address also fails.
        if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            response.onResponse(REQUEST_FAILED, null);
            return;
        }
        BleConnection connection = mConnections.get(mac);
        // Reused across connects, so every later request for this address goes to the same queue,
        // state and notify map.
        if (connection == null) {
            connection = new BleConnection(adapter.getRemoteDevice(mac));
            mConnections.put(mac, connection);
        }
        connection.connect(options, response);
    }

    @Override
    public void disconnect(String mac) {
        BleConnection connection = mConnections.get(mac);
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void read(String mac, UUID service, UUID character, BleReadResponse response) {
        request(mac, new Request(READ, service, character, null, response));
    }

    @Override
    public void write(String mac, UUID service, UUID character, byte[] value, BleWriteResponse response) {
        request(mac, new Request(WRITE, service, character, value, response));
    }

    @Override
    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        request(mac, new Request(NOTIFY, service, character, null, response));
    }

    @Override
    public void unnotify(String mac, UUID service, UUID character, BleUnnotifyResponse response) {
        request(mac, new Request(UNNOTIFY, service, character, null, response));
    }

    private void request(String mac, Request request) {
        BleConnection connection = mConnections.get(mac);
        // No connect was ever attempted for this address, so the request fails at once through its
        // own response type.
        if (connection == null) {
            answer(request, REQUEST_FAILED, null);
        } else {
            connection.request(request);
        }
    }

    /**
     * Dispatches on the response's runtime type, and a null or unknown response is dropped. Read
     * data is passed only on success, so a timed-out read gives onResponse(-7, null).
     */
    private static void answer(Request request, int code, byte[] value) {
        Object response = request.mResponse;
        if (response instanceof BleReadResponse) {
            ((BleReadResponse) response).onResponse(code, code == REQUEST_SUCCESS ? value : null);
        } else if (response instanceof BleWriteResponse) {
            ((BleWriteResponse) response).onResponse(code);
        } else if (response instanceof BleNotifyResponse) {
            ((BleNotifyResponse) response).onResponse(code);
        } else if (response instanceof BleUnnotifyResponse) {
            ((BleUnnotifyResponse) response).onResponse(code);
        }
    }

    private static String key(UUID service, UUID character) {
        return service + "/" + character;
    }

    @Override
    public void search(SearchRequest request, final SearchResponse response) {
        // Any running scan ends first, and its response gets onSearchCanceled before the new
        // search starts.
        stopScan(true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, Bluetooth off or no scanner, the caller still sees onSearchStarted,
        // followed at once by onSearchCanceled.
        mScanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        response.onSearchStarted();
        if (mScanner == null) {
            response.onSearchCanceled();
            return;
        }
        mSearchResponse = response;
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // Ignores results from a callback that stopScan cleared or a newer search
                // replaced.
                if (mScanCallback == this) {
                    response.onDeviceFounded(new SearchResult(result.getDevice()));
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                if (mScanCallback == this) {
                    // A failed scan is reported as canceled, not stopped.
                    stopScan(true);
                }
            }
        };
        // Posted before startScan. A duration of 5000 ends the scan with onSearchStopped about 5
        // seconds later, unless stopSearch or a new search comes first.
        mHandler.postDelayed(mSearchTimeout, request.getDuration());
        mScanner.startScan(null, new ScanSettings.Builder().build(), mScanCallback);
    }

    @Override
    public void stopSearch() {
        stopScan(true);
    }

    // 扫描到时为 stopped，被取消为 canceled
    private void stopScan(boolean canceled) {
        if (mScanCallback == null) {
            return;
        }
        mHandler.removeCallbacks(mSearchTimeout);
        if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            mScanner.stopScan(mScanCallback);
        }
        // The fields are cleared before the response runs. A search started from inside
        // onSearchStopped or onSearchCanceled therefore keeps its new callback instead of having
        // it wiped.
        SearchResponse response = mSearchResponse;
        mScanCallback = null;
        mSearchResponse = null;
        if (canceled) {
            response.onSearchCanceled();
        } else {
            response.onSearchStopped();
        }
    }

    /**
     * One queued Gatt operation. mValue is only used by WRITE. mResponse matches mType as set by
     * the public methods, and finishRequest casts it for NOTIFY.
     */
    private static class Request {
        int mType;
        UUID mService;
        UUID mCharacter;
        byte[] mValue;
        Object mResponse;

        Request(int type, UUID service, UUID character, byte[] value, Object response) {
            mType = type;
            mService = service;
            mCharacter = character;
            mValue = value;
            mResponse = response;
        }
    }

    /**
     * One device: its Gatt, connect state, request queue and notify responses.
     */
    private class BleConnection extends BluetoothGattCallback {

        private BluetoothDevice mDevice;
        private BluetoothGatt mGatt;
        private volatile int mState = BluetoothProfile.STATE_DISCONNECTED;
        private BleConnectOptions mOptions;
        /**
         * Non-null while a connect is pending, through both connection and discovery;
         * answerConnect clears it.
         */
        private BleConnectResponse mConnectResponse;
        /**
         * Attempts made so far. retryConnect and discoverFailed compare them against the retry
         * option with <=, so a retry of 2 allows three attempts.
         */
        private int mConnectTries;
        private int mDiscoverTries;
        private Request mCurrent;
        private LinkedList<Request> mRequests = new LinkedList<>();
        /**
         * Filled only when a NOTIFY request succeeds. UNNOTIFY removes single keys and closeGatt
         * empties it, so notifications must be enabled again after any reconnect.
         */
        private Map<String, BleNotifyResponse> mNotifies = new HashMap<>();

        /**
         * Closes the half-open Gatt before retrying, so a late callback from it fails the gatt !=
         * mGatt checks.
         */
        private final Runnable mConnectTimeout = new Runnable() {
            @Override
            public void run() {
                closeGatt();
                retryConnect();
            }
        };
        private final Runnable mDiscoverTimeout = new Runnable() {
            @Override
            public void run() {
                discoverFailed();
            }
        };
        private final Runnable mRequestTimeout = new Runnable() {
            @Override
            public void run() {
                finishRequest(mGatt, REQUEST_TIMEDOUT, null);
            }
        };

        BleConnection(BluetoothDevice device) {
            mDevice = device;
        }

        void connect(BleConnectOptions options, BleConnectResponse response) {
            // 已连接且服务已发现
            if (mState == BluetoothProfile.STATE_CONNECTED && mConnectResponse == null) {
                // Answered at once from the live Gatt, without touching the options or the retry
                // counters.
                response.onResponse(REQUEST_SUCCESS, new BleGattProfile(mGatt.getServices()));
                return;
            }
            // 正在连接时只回答最后一次调用
            boolean connecting = mConnectResponse != null;
            // Options passed with a call made during a pending connect are not applied; only the
            // response is swapped.
            mConnectResponse = response;
            if (!connecting) {
                // Starts from nothing: any old Gatt is closed and its queued requests fail before
                // the first attempt.
                closeGatt();
                mOptions = options;
                mConnectTries = 0;
                startConnect();
            }
        }

        void disconnect() {
            mHandler.removeCallbacks(mConnectTimeout);
            if (mState == BluetoothProfile.STATE_CONNECTED) {
                // 断开后在回调里关闭
                mState = BluetoothProfile.STATE_DISCONNECTING;
                mGatt.disconnect();
            } else {
                closeGatt();
            }
            // Any pending connect is answered as failed. When leaving the connected state, the
            // later disconnect callback then finds no pending response and does not retry.
            answerConnect(REQUEST_FAILED);
        }

        private void startConnect() {
            mConnectTries++;
            mState = BluetoothProfile.STATE_CONNECTING;
            // The timeout is posted before connectGatt, so it also covers a connect that never
            // reports back.
            mHandler.postDelayed(mConnectTimeout, mOptions.getConnectTimeout());
            mGatt = mDevice.connectGatt(mContext, false, this);
            if (mGatt == null) {
                mHandler.removeCallbacks(mConnectTimeout);
                retryConnect();
            }
        }

        private void retryConnect() {
            // Traced with a connect retry of 1: try 1 fails and 1 <= 1 starts try 2. If that also
            // fails, 2 <= 1 is false and the connect is answered REQUEST_FAILED.
            if (mConnectTries <= mOptions.getConnectRetry()) {
                startConnect();
            } else {
                mState = BluetoothProfile.STATE_DISCONNECTED;
                answerConnect(REQUEST_FAILED);
            }
        }

        private void discover() {
            mDiscoverTries++;
            mHandler.postDelayed(mDiscoverTimeout, mOptions.getServiceDiscoverTimeout());
            if (!mGatt.discoverServices()) {
                mHandler.removeCallbacks(mDiscoverTimeout);
                discoverFailed();
            }
        }

        private void discoverFailed() {
            if (mDiscoverTries <= mOptions.getServiceDiscoverRetry()) {
                discover();
            } else {
                // Out of discovery tries: the link is dropped and the connect fails, even though
                // the device had connected.
                closeGatt();
                answerConnect(REQUEST_FAILED);
            }
        }

        private void answerConnect(int code) {
            // Cleared before calling out, so a connect issued from inside the callback starts a
            // fresh attempt instead of joining this one.
            BleConnectResponse response = mConnectResponse;
            mConnectResponse = null;
            if (response != null) {
                // Success is only answered from onServicesDiscovered while mGatt is the reporting
                // Gatt, so mGatt is set here.
                response.onResponse(code, code == REQUEST_SUCCESS ? new BleGattProfile(mGatt.getServices()) : null);
            }
        }

        // 关闭 Gatt，未完成的请求都失败
        private void closeGatt() {
            mHandler.removeCallbacks(mDiscoverTimeout);
            mHandler.removeCallbacks(mRequestTimeout);
            mState = BluetoothProfile.STATE_DISCONNECTED;
            mNotifies.clear();
            if (mGatt != null) {
                BluetoothGatt gatt = mGatt;
                // mGatt is nulled before disconnect and close, so any further callback from this
                // Gatt fails every gatt != mGatt check.
                mGatt = null;
                gatt.disconnect();
                gatt.close();
            }
            // The snapshot is taken and the fields reset before answering, so a response that
            // issues a new request sees STATE_DISCONNECTED and fails at once. The in-flight
            // request is answered first, then the queue in order.
            List<Request> requests = new ArrayList<>(mRequests);
            if (mCurrent != null) {
                requests.add(0, mCurrent);
            }
            mCurrent = null;
            mRequests.clear();
            for (Request request : requests) {
                answer(request, REQUEST_FAILED, null);
            }
        }

        void request(Request request) {
            if (request.mType == UNNOTIFY) {
                // Removed before the state check, so no further onNotify arrives even when the
                // device is not connected and the request itself fails.
                mNotifies.remove(key(request.mService, request.mCharacter));
            }
            if (mState != BluetoothProfile.STATE_CONNECTED) {
                answer(request, REQUEST_FAILED, null);
                return;
            }
            mRequests.add(request);
            nextRequest();
        }

        private void nextRequest() {
            // Keeps starting requests until one is in flight. A request that startRequest refuses
            // is failed at once and the next one is tried, so an unknown characteristic does not
            // stall the queue.
            while (mCurrent == null && !mRequests.isEmpty()) {
                Request request = mRequests.poll();
                if (startRequest(request)) {
                    mCurrent = request;
                    mHandler.postDelayed(mRequestTimeout, REQUEST_TIMEOUT);
                } else {
                    answer(request, REQUEST_FAILED, null);
                }
            }
        }

        /**
         * Returns true only when Android accepted the operation; the outcome comes later through
         * the Gatt callbacks. A missing service or characteristic, or a WRITE with a null value,
         * returns false.
         */
        private boolean startRequest(Request request) {
            BluetoothGattService service = mGatt.getService(request.mService);
            BluetoothGattCharacteristic character = service == null ? null : service.getCharacteristic(request.mCharacter);
            if (character == null) {
                return false;
            }
            switch (request.mType) {
                case READ:
                    return mGatt.readCharacteristic(character);
                case WRITE:
                    return request.mValue != null && character.setValue(request.mValue)
                            && mGatt.writeCharacteristic(character);
                default:
                    boolean enable = request.mType == NOTIFY;
                    BluetoothGattDescriptor descriptor = character.getDescriptor(CLIENT_CONFIG);
                    // Local notification routing is set first, then the descriptor write tells the
                    // device; onDescriptorWrite reports the success.
                    if (descriptor == null || !mGatt.setCharacteristicNotification(character, enable)) {
                        return false;
                    }
                    descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    return mGatt.writeDescriptor(descriptor);
            }
        }

        private void finishRequest(BluetoothGatt gatt, int code, byte[] value) {
            Request request = mCurrent;
            // Drops results from a closed or replaced Gatt, and results with nothing in flight,
            // such as a callback arriving after its timeout already failed the request.
            if (gatt != mGatt || request == null) {
                return;
            }
            mCurrent = null;
            mHandler.removeCallbacks(mRequestTimeout);
            // Only a successful NOTIFY registers its response for onNotify; a failed or timed-out
            // one leaves nothing registered.
            if (request.mType == NOTIFY && code == REQUEST_SUCCESS) {
                mNotifies.put(key(request.mService, request.mCharacter), (BleNotifyResponse) request.mResponse);
            }
            answer(request, code, value);
            nextRequest();
        }

        // 以下是 Gatt 回调，都转到主线程

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mGatt) {
                        return;
                    }
                    // Connected, but the connect is answered only after discovery. The connect
                    // timeout stops here and discovery starts with fresh tries and its own
                    // timeout.
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        mHandler.removeCallbacks(mConnectTimeout);
                        mState = BluetoothProfile.STATE_CONNECTED;
                        mDiscoverTries = 0;
                        discover();
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        mHandler.removeCallbacks(mConnectTimeout);
                        closeGatt();
                        // A drop during a pending connect counts as a failed attempt. After an
                        // answered connect, the device just stays disconnected, and closeGatt has
                        // already failed any queued requests.
                        if (mConnectResponse != null) {
                            retryConnect();
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Discovery results are ignored once the Gatt has been replaced or the state
                    // has left CONNECTED, for example after disconnect().
                    if (gatt != mGatt || mState != BluetoothProfile.STATE_CONNECTED) {
                        return;
                    }
                    mHandler.removeCallbacks(mDiscoverTimeout);
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        answerConnect(REQUEST_SUCCESS);
                    } else {
                        discoverFailed();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic character, int status) {
            // This callback form has no value argument, so it reads the value from the
            // characteristic and joins the newer form. onCharacteristicChanged below does the
            // same.
            onCharacteristicRead(gatt, character, character.getValue(), status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic character, byte[] value, int status) {
            finish(gatt, status, value);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic character, int status) {
            finish(gatt, status, null);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            finish(gatt, status, null);
        }

        /**
         * Maps any non-success Gatt status to REQUEST_FAILED and moves completion to the main
         * thread, where finishRequest checks the Gatt and mCurrent.
         */
        private void finish(final BluetoothGatt gatt, final int status, final byte[] value) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    finishRequest(gatt, status == BluetoothGatt.GATT_SUCCESS ? REQUEST_SUCCESS : REQUEST_FAILED, value);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic character) {
            onCharacteristicChanged(gatt, character, character.getValue());
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic character, final byte[] value) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    UUID service = character.getService().getUuid();
                    // Delivered only for the current Gatt, and only to a response registered by a
                    // successful NOTIFY for this service and characteristic pair.
                    BleNotifyResponse response = gatt == mGatt ? mNotifies.get(key(service, character.getUuid())) : null;
                    if (response != null) {
                        response.onNotify(service, character.getUuid(), value);
                    }
                }
            });
        }
    }
}
