/*
 * Base for JS bridge handlers: parses the JSON string a page sends into a map, turns whole-number
 * values into Integer, and passes the map with the reply function to the subclass's onHandler. Any
 * exception thrown while parsing, or synchronously inside onHandler, answers the page with
 * WXResultsUtils.unknown() instead, provided a reply function exists.
 */
package com.dalberio.littlenurse.component.webview;

import com.google.gson.Gson;
import com.dalberio.base.ui.widget.jsbridge.listener.BridgeHandler;
import com.dalberio.base.ui.widget.jsbridge.listener.CallBackFunction;
import com.dalberio.littlenurse.module.callback.WXResultsUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class JSBridgeCallBack implements BridgeHandler {
    @Override
    public void handler(String data, CallBackFunction callBackFunction) {
        try {
            onHandler((Map<String, Object>) ints(new Gson().fromJson(data, HashMap.class)), callBackFunction);
        } catch (Exception e) {
            if (callBackFunction != null) {
                callBackFunction.onCallBack(WXResultsUtils.unknown());
            }
        }
    }

    /**
     * Gson 把数字都读成 Double，整数换成 Integer，和 Weex 交给模块的一样（如 router-remove 的 index）
     */
    private static Object ints(Object value) {
        // Entries are replaced in place, so nested maps and lists are converted without copying
        // them.
        if (value instanceof Map) {
            for (Map.Entry<Object, Object> entry : ((Map<Object, Object>) value).entrySet()) {
                entry.setValue(ints(entry.getValue()));
            }
        } else if (value instanceof List) {
            List<Object> list = (List<Object>) value;
            for (int i = 0; i < list.size(); i++) {
                list.set(i, ints(list.get(i)));
            }
        } else if (value instanceof Double && (Double) value % 1 == 0 && Math.abs((Double) value) <= Integer.MAX_VALUE) {
            return ((Double) value).intValue();
        }
        return value;
    }

    public abstract void onHandler(Map<String, Object> params, CallBackFunction callBackFunction);
}
