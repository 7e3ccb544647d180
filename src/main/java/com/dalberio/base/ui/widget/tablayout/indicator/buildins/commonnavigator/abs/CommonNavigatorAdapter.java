/*
 * Supplies the navigator with its title count, one title view per index and a single indicator;
 * the navigator calls these again on every rebuild.
 */
package com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * CommonNavigator的数据：title个数、每个title和指示器
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
