/*
 * Detects vendor Android builds: MIUI by whether a system property read through reflection is set,
 * and Flyme by searching the build's display string.
 */
package com.dalberio.littlenurse.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断厂商系统
 */
public class OSHelperUtils {

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isFlyme() {
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            // The method is static, so the target is null; an unset property comes back as the
            // empty default, and any reflection failure also gives empty, so isMIUI answers false.
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
