/*
 * Rotates each page about its left or right edge by -90 degrees times position; at position 0.5
 * the pivot is the left edge and rotationY is -45.
 */
package com.dalberio.base.ui.widget.banner.transformer;

import android.view.View;

/**
 * CubeIn样式的ViewPager切换动画
 */
public class CubeInTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position > 0 ? 0 : view.getWidth());
        view.setPivotY(0);
        view.setRotationY(-90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
