package com.dalberio.base.ui.activity.swipeback.app;

import com.dalberio.base.ui.activity.swipeback.SwipeBackLayout;

/**
 * For activities with swipe-back; exposes the layout and a finish-by-scroll action.
 */
public interface SwipeBackActivityBase {

    /**
     * Set if swipe back is enable
     *
     * @param enable true - Enable swipe back functionality, otherwise disable
     */
    void setSwipeBackEnable(boolean enable);

    SwipeBackLayout getSwipeBackLayout();

    void scrollToFinishActivity();
}
