/*
 * Density conversion helper for the navigator's built-in views.
 */
package com.dalberio.base.ui.widget.tablayout.indicator.buildins;

import android.content.Context;

public final class UIUtil {

    //dp转px
    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 10dp at density 2.75
        // gives 28 px.
        return (int) (dpValue * density + 0.5);
    }
}
