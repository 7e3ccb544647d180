/*
 * Contract for a navigator hosted by a MagicIndicator: attach and detach hooks, the three pager
 * scroll callbacks passed through to it, and a refresh when the data changes.
 */
package com.dalberio.base.ui.widget.tablayout.indicator.abs;

/**
 * viewpager导航接口
 */
public interface IPagerNavigator {


    //绑定MagicIndicator
    void onAttachToMagicIndicator();

    //解绑MagicIndicator
    void onDetachFromMagicIndicator();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    //数据发生变化，需要导航进行适配
    void notifyDataSetChanged();

}
