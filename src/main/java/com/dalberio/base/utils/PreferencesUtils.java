/*
 * Holds a single static SharedPreferences opened in private mode under PREFERENCE_NAME.
 * initSharedPreferences must run before the field is used; until then it is null.
 */
package com.dalberio.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences，启动时初始化
 */
public class PreferencesUtils {

    public static final String PREFERENCE_NAME = "ismart_preferences";

    private static SharedPreferences sharedPreferences;

    public static void initSharedPreferences(Context context) {
        // Each call replaces the stored instance.
        sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
