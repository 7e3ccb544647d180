/*
 * Thin wrappers over android.util.Log at info level that use the fixed tag "LUtils" when no tag is
 * given.
 */
package com.dalberio.base.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LUtils {

    private static final String TAG = "LUtils";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
