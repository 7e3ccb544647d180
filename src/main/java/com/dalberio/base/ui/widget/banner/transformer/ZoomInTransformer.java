/*
 * Scales each page about its centre by one minus its distance from position 0, so position 0.5 or
 * -0.5 gives 0.5, and hides pages beyond -1 or 1 with alpha 0.
 */
package com.dalberio.base.ui.widget.banner.transformer;

import android.view.View;

/**
 * 缩小ViewPager切换动画
 */
public class ZoomInTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        final float scale = (position < 0) ?
                position + 1f : Math.abs(1f - position);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setAlpha((position < -1f || position > 1f) ?
                0f : 1f - (scale - 1f));
    }
}
