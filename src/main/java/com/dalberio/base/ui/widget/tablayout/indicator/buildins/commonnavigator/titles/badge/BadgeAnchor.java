package com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.titles.badge;

/**
 * 角标相对于锚的什么位置   枚举类
 */
public enum BadgeAnchor {

    //control = anchor
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,


    // control = content
    CONTENT_LEFT,
    CONTENT_TOP,
    CONTENT_RIGHT,
    CONTENT_BOTTOM,


    // control = anchor center(控制角标在锚的中心)
    CENTER_X,      //角标x坐标跟随中心点
    CENTER_Y,      //角标y坐标跟随中心点


    /**
     * Each of these values pairs one anchor edge with a center axis.
     */
    LEFT_EDGE_CENTER_X,
    TOP_EDGE_CENTER_Y,
    RIGHT_EDGE_CENTER_X,
    BOTTOM_EDGE_CENTER_Y;
}
