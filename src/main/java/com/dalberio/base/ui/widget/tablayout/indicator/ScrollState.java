package com.dalberio.base.ui.widget.tablayout.indicator;

/**
 * 兼容老版本的ViewPage的滚动状态常量
 */
public interface ScrollState {
    /** The view is not currently in motion. */
    int SCROLL_STATE_IDLE = 0;
    /** The view is currently being dragged by outside forces. */
    int SCROLL_STATE_DRAGGING = 1;
    /** The view is currently settling to its final position. */
    int SCROLL_STATE_SETTLING = 2;
}
