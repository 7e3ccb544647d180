/*
 * Connects a ViewPager to a MagicIndicator by adding one page change listener that forwards all
 * three callbacks unchanged.
 */
package com.dalberio.base.ui.widget.tablayout.indicator;

import android.support.v4.view.ViewPager;

/**
 * 让MagicIndicator跟随ViewPager滚动
 */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // Adds a listener instead of setting one, so other listeners stay; calling bind twice
        // forwards every event twice.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
