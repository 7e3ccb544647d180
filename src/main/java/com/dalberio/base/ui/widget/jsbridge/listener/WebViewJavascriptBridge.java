/*
 * Sends a string payload, optionally with a CallBackFunction that receives the response.
 */
package com.dalberio.base.ui.widget.jsbridge.listener;

public interface WebViewJavascriptBridge {
	
	void send(String data);
	
	void send(String data, CallBackFunction responseCallback);
	
}
