/*
 * Receives each device result that is reported during a BLE scan.
 */
package com.dalberio.littlenurse.helper.ble.listener;

import com.dalberio.base.module.ble.search.SearchResult;

public interface SearchListener {

	public void onSearch(SearchResult searchResult);

}
