// Replacement for utilcode's DeviceUtils: the system's SDK level.
package com.blankj.utilcode.util;

import android.os.Build;

public final class DeviceUtils {

    public static int getSDKVersionCode() {
        return Build.VERSION.SDK_INT;
    }
}
