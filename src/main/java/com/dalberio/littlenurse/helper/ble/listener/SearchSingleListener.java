/*
 * Receives a search result together with a flag that marks a timeout.
 */
package com.dalberio.littlenurse.helper.ble.listener;

import com.dalberio.base.module.ble.search.SearchResult;

public interface SearchSingleListener {

	public void onSearch(SearchResult device,boolean isTimeOut);

}
