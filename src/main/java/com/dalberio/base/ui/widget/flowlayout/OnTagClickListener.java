/*
 * Receives the clicked tag's view and position, along with the FlowTagWidget that holds it.
 */
package com.dalberio.base.ui.widget.flowlayout;

import android.view.View;

/**
 * 实现类似flowlayout的点击格式
 */
public interface OnTagClickListener {

    void onItemClick(FlowTagWidget tagFlowLayout, View view, int position);
}
