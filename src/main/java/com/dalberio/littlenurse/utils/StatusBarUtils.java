/*
 * Switches the status bar text or icons between dark and light on MIUI and Flyme builds by setting
 * vendor window flags through reflection. Each method works only on the activity's current window
 * and returns true when the flag was applied. It returns false when the vendor class, field or
 * method is missing, which is what happens on other builds.
 */
package com.dalberio.littlenurse.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 小米、魅族系统的状态栏深色字体
 */
public class StatusBarUtils {

    /**
     * MIUI：dark 为 true 时状态栏字体为深色
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The flag is a static field, so the object passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask: only the dark-mode bit is touched, and a value of 0
            // clears it while leaving other extra flags as they are.
            extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Flyme：dark 为 true 时状态栏图标为深色
     */
    public static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            // Both fields are declared in the vendor's LayoutParams and may be private, so they
            // are made accessible before they are read or written.
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Sets or clears just this bit and keeps the others, e.g. value 0b0101 with bit 0b0010
            // gives 0b0111 for dark and stays 0b0101 for light.
            value = dark ? (value | bit) : (value & ~bit);
            meizuFlags.setInt(lp, value);
            // Changing the copy from getAttributes has no effect until it is set back on the
            // window.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
