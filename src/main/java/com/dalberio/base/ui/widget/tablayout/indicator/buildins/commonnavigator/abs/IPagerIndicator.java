/*
 * Indicator contract that receives the pager's three scroll callbacks and, through
 * onPositionDataProvide, the list of PositionData entries it draws against.
 */
package com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.abs;

import com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * 根据PositionData实现title指示器
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);    //提供PositionData
}
