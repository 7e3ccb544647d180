/*
 * Plain holder for one title's horizontal edges, both outer and content, in the title row's
 * coordinates.
 */
package com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.model;

/**
 * 一个title的水平位置：整个view的左右边与内容的左右边
 */
public class PositionData {
    public int mLeft;
    public int mRight;
    public int mContentLeft;
    public int mContentRight;

    public int horizontalCenter() {
        // Integer midpoint of the outer edges; e.g. 100 and 205 give 152.
        return mLeft + (mRight - mLeft) / 2;
    }
}
