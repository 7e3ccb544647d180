// Replacement for utilcode's AppUtils: version name and code of this app from the PackageManager.
package com.blankj.utilcode.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppUtils {

    private static PackageInfo getPackageInfo() {
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppVersionName() {
        PackageInfo pi = getPackageInfo();
        return pi == null ? null : pi.versionName;
    }

    public static int getAppVersionCode() {
        PackageInfo pi = getPackageInfo();
        return pi == null ? -1 : pi.versionCode;
    }
}
