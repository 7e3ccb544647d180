/*
 * Builds the maps handed back to Weex callbacks. Every helper ends in the three-argument other, so
 * each map has the keys code, msg and data. For example, lackParams() gives code 1001 with the
 * enum's current message and null data.
 */
package com.dalberio.littlenurse.module.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块回调结果：code、msg、data
 */
public class WXResultsUtils {

    public static Map<String, Object> success(Object data) {
        return other(WXResultEnum.success, data);
    }

    public static Map<String, Object> error(String msg) {
        // Keeps the error code 1000 but uses the given message instead of the enum's, and leaves
        // the enum unchanged.
        return other(WXResultEnum.error.getCode(), msg, null);
    }

    public static Map<String, Object> error(WXResultEnum result) {
        return other(result, null);
    }

    public static Map<String, Object> lackParams() {
        return other(WXResultEnum.lackParams, null);
    }

    public static Map<String, Object> unknown() {
        return other(WXResultEnum.unknown, null);
    }

    public static Map<String, Object> other(WXResultEnum result, Object data) {
        // Reads the message at call time, so a message changed through setMsg is what gets sent.
        return other(result.getCode(), result.getMsg(), data);
    }

    public static Map<String, Object> other(int code, String msg) {
        return other(code, msg, null);
    }

    public static Map<String, Object> other(int code, String msg, Object data) {
        Map<String, Object> results = new HashMap<>();
        results.put("code", code);
        results.put("msg", msg);
        // data is stored even when it is null, so the key is present in every result.
        results.put("data", data);
        return results;
    }
}
