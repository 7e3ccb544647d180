// Replacement for utilcode's LogUtils: the called levels, written to Logcat.
package com.blankj.utilcode.util;

import android.util.Log;

import java.util.Arrays;

public final class LogUtils {

    /**
     * One fixed tag for every line; utilcode's default tag is the calling class.
     */
    private static final String TAG = "LogUtils";

    public static void v(Object... contents) {
        Log.v(TAG, text(contents));
    }

    public static void i(Object... contents) {
        Log.i(TAG, text(contents));
    }

    public static void e(Object... contents) {
        Log.e(TAG, text(contents));
    }

    private static String text(Object[] contents) {
        if (contents == null) {
            return "null";
        }
        return contents.length == 1 ? String.valueOf(contents[0]) : Arrays.toString(contents);
    }
}
