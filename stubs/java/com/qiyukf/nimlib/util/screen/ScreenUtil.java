// Stand-in for the QiYu SDK's screen helper.
package com.qiyukf.nimlib.util.screen;

import android.content.res.Resources;

public class ScreenUtil {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
