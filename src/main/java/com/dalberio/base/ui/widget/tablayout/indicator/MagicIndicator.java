/*
 * Container that holds one navigator view and relays ViewPager scroll, selection and scroll-state
 * events to it, ignoring them while no navigator is set. setNavigator swaps navigators, detaching
 * the old one before the new view is added and attached.
 */
package com.dalberio.base.ui.widget.tablayout.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dalberio.base.ui.widget.tablayout.indicator.abs.IPagerNavigator;

/**
 * ViewPager指示器容器，把页面滚动交给导航(IPagerNavigator)
 */
public class MagicIndicator extends FrameLayout {
    private IPagerNavigator mNavigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Events that arrive before a navigator is set are dropped, so the navigator starts from
        // the next event it receives.
        if (mNavigator != null) {
            mNavigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (mNavigator != null) {
            mNavigator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (mNavigator != null) {
            mNavigator.onPageScrollStateChanged(state);
        }
    }

    //替换导航：解绑旧的，显示并绑定新的
    public void setNavigator(IPagerNavigator navigator) {
        if (mNavigator != null) {
            mNavigator.onDetachFromMagicIndicator();
        }
        mNavigator = navigator;
        // Clears the old navigator's view whether or not a new one is given.
        removeAllViews();
        // A navigator that is not a View is stored and receives events but is neither shown nor
        // told it is attached; null clears everything.
        if (mNavigator instanceof View) {
            addView((View) mNavigator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Attach runs after addView, so the navigator builds its children while it is already
            // inside this layout.
            mNavigator.onAttachToMagicIndicator();
        }
    }
}
