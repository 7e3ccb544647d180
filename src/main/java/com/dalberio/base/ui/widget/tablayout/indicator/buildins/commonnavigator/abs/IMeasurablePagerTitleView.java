/*
 * Adds four content-edge getters to the title callbacks, so placement can follow the drawn content
 * instead of the whole view.
 */
package com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {
    // 以下四个方法提供了精确计算角标的帮助方法
    int getContentLeft();   //获取内容左边

    int getContentTop();   //获取内容上边

    int getContentRight();   //获取内容右边

    int getContentBottom();   //获取内容下边
}
