/*
 * Callbacks a title gets as paging moves: enter and leave with a percent and a direction, and
 * selected or deselected with its index out of totalCount.
 */
package com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.abs;

/**
 * 指示器的title接口
 */
public interface IPagerTitleView {

    void onDeselected(int index, int totalCount);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);
    void onSelected(int index, int totalCount);
}
