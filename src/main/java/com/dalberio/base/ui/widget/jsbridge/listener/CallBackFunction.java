/*
 * Single-method callback that receives a result of any Object type.
 */
package com.dalberio.base.ui.widget.jsbridge.listener;

public interface CallBackFunction {
	
	void onCallBack(Object data);
	
}
