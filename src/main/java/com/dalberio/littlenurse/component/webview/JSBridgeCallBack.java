package com.dalberio.littlenurse.component.webview;

import com.google.gson.Gson;
import com.dalberio.base.ui.widget.jsbridge.listener.BridgeHandler;
import com.dalberio.base.ui.widget.jsbridge.listener.CallBackFunction;
import com.dalberio.littlenurse.module.callback.WXResultsUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class JSBridgeCallBack implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        try {
            onHandler(new Gson().fromJson(data, HashMap.class), callBackFunction);
        } catch (Exception e) {
            if (callBackFunction != null) {
                callBackFunction.onCallBack(WXResultsUtils.unknown());
            }
        }
    }

    public abstract void onHandler(Map<String, Object> params, CallBackFunction callBackFunction);
}
