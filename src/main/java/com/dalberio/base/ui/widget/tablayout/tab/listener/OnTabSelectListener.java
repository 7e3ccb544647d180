package com.dalberio.base.ui.widget.tablayout.tab.listener;

/**
 * 回调接口
 */

public interface OnTabSelectListener {
    /**
     * 点击
     * @param position
     */
    void onTabSelect(int position);

    /**
     * 再次点击
     * @param position
     */
    void onTabReselect(int position);
}
