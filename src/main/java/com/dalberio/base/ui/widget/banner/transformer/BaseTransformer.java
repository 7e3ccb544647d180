/*
 * Base for ViewPager page transformers. It keeps each page fixed in place unless paging is
 * enabled, then passes the page and its position to the subclass.
 */
package com.dalberio.base.ui.widget.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager切换动画的基类：子类在onTransform中按position(-1左页,0当前,1右页)变换页面
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View page, float position) {
        // 不分页滑动时抵消ViewPager的平移，页面留在原处变换
        page.setTranslationX(isPagingEnabled() ? 0 : -page.getWidth() * position);
        // Runs after the translation, so subclasses see the page already fixed in place; e.g.
        // width 1000 at position 0.5 gives translationX -500, which cancels the pager's shift.
        onTransform(page, position);
    }

    //页面是否随ViewPager平移
    public boolean isPagingEnabled() {
        // Subclasses return true to let pages slide normally, with zero extra translation.
        return false;
    }
}
