/*
 * A FrameLayout subclass that offers only the Context constructor and adds no behaviour of its
 * own.
 */
package com.dalberio.base.ui.activity.swipeback;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 侧滑返回的页面容器(SwipeBackActivityBase中的控件)
 */
public class SwipeBackLayout extends FrameLayout {

    public SwipeBackLayout(Context context) {
        super(context);
    }
}
