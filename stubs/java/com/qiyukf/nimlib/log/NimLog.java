// Stand-in for the QiYu SDK's log: writes to logcat.
package com.qiyukf.nimlib.log;

import android.util.Log;

public class NimLog {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
