/*
 * Scan callbacks: onSearchStarted comes first, then onDeviceFounded for each result, which may
 * repeat a device, then one of stopped or canceled.
 */
package com.dalberio.base.module.ble.search.response;

import com.dalberio.base.module.ble.search.SearchResult;

/**
 * 扫描过程的回调，都在主线程
 */
public interface SearchResponse {

    void onSearchStarted();

    void onDeviceFounded(SearchResult device);

    void onSearchStopped();

    void onSearchCanceled();
}
