/*
 * Handles one string payload and answers through the supplied CallBackFunction.
 */
package com.dalberio.base.ui.widget.jsbridge.listener;

public interface BridgeHandler {
	
	void handler(String data, CallBackFunction function);
	
}
