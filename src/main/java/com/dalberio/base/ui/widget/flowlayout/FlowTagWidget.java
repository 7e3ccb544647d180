/*
 * Empty frame layout that has only the XML inflation constructor and adds no layout or tag
 * behaviour of its own.
 */
package com.dalberio.base.ui.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 标签流式布局(监听接口中的控件)
 */
public class FlowTagWidget extends FrameLayout {

    public FlowTagWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
