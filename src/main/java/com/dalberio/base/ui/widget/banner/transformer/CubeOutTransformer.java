/*
 * Rotates each page about its left or right edge at mid-height by 90 degrees times position; at
 * position -0.5 the pivot is the right edge and rotationY is -45.
 */
package com.dalberio.base.ui.widget.banner.transformer;

import android.view.View;

/**
 * CubeOut样式的ViewPager切换动画
 */
public class CubeOutTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
