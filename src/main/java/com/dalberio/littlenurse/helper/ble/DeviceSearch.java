/*
 * Scans for BLE devices for BleConfig.SEARCHTIME milliseconds and reports each newly seen, named
 * device to a SearchListener. search resets the per-scan device list and starts the scan. The scan
 * callback removes duplicates and filters results before passing them on. stopSearch ends the scan
 * and drops the listener, so no more results reach it.
 */
package com.dalberio.littlenurse.helper.ble;

import android.text.TextUtils;

import com.dalberio.base.module.ble.BluetoothClientImpl;
import com.dalberio.base.module.ble.IBluetoothClient;
import com.dalberio.base.module.ble.search.SearchRequest;
import com.dalberio.base.module.ble.search.SearchResult;
import com.dalberio.base.module.ble.search.response.SearchResponse;
import com.dalberio.littlenurse.app.AppContext;
import com.dalberio.littlenurse.helper.ble.listener.SearchListener;

import java.util.ArrayList;
import java.util.List;

public class DeviceSearch {

    private IBluetoothClient mBleClient;
    private SearchRequest request;
    private List<SearchResult> devices;
    private SearchListener mSearchListener;

    public DeviceSearch() {
        mBleClient = BluetoothClientImpl.getInstance(AppContext.getAppContext());
        // The request is built once and reused by every call to search.
        request = new SearchRequest.Builder().searchBluetoothLeDevice(BleConfig.SEARCHTIME).build();
    }

    public void stopSearch() {
        if (mBleClient != null) {
            mBleClient.stopSearch();
            mSearchListener = null;
        }
    }

    public void search(SearchListener searchListener) {

        if (mBleClient != null) {

            mSearchListener = searchListener;
            // A fresh list per scan means a device found in an earlier scan is reported again.
            devices = new ArrayList<SearchResult>();

            mBleClient.search(request, new SearchResponse() {
                @Override
                public void onSearchStarted() {
                }

                @Override
                public void onDeviceFounded(SearchResult device) {
                    // Skips null results, results already in this scan's list (compared with
                    // equals), and devices whose name is empty or the literal "NULL".
                    if (device != null && !devices.contains(device) &&
                            !TextUtils.isEmpty(device.getName()) &&
                            !TextUtils.equals(device.getName(), "NULL")) {
                        devices.add(device);

                        if (mSearchListener != null) {
                            mSearchListener.onSearch(device);
                        }
                    }
                }

                @Override
                public void onSearchStopped() {
                }

                @Override
                public void onSearchCanceled() {
                }
            });
        }
    }

}
