/*
 * Single-line, centred text title that switches between a selected and a normal colour and reports
 * where its text sits, so indicators can size themselves to it. Content edges are derived from the
 * text's measured bounds around the view's centre; onEnter and onLeave are left empty for
 * subclasses.
 */
package com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.dalberio.base.ui.widget.tablayout.indicator.buildins.UIUtil;
import com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * 文字title：选中与未选中两种颜色
 */
public class SimplePagerTitleView extends TextView implements IMeasurablePagerTitleView {
    /**
     * Both colours default to 0, fully transparent, until set.
     */
    protected int mSelectedColor;
    protected int mNormalColor;

    public SimplePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = UIUtil.dip2px(context, 10);
        setPadding(padding, 0, padding, 0);
        // One line with an end ellipsis keeps every title one row high.
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(mSelectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(mNormalColor);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    private int contentWidth() {
        Rect bound = new Rect();
        // Measures the current text with the view's paint, so the result follows text size
        // changes.
        getPaint().getTextBounds(getText().toString(), 0, getText().length(), bound);
        return bound.width();
    }

    private int contentHeight() {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        // Uses font metrics rather than the actual glyphs, so the height is the same for any text.
        return (int) (metrics.bottom - metrics.top);
    }

    @Override
    public int getContentLeft() {
        // Horizontal values include getLeft, so they are in the parent row's coordinates; e.g.
        // left 200, width 120 and text width 60 give 230.
        return getLeft() + getWidth() / 2 - contentWidth() / 2;
    }

    @Override
    public int getContentTop() {
        // Vertical values omit getTop, so they are relative to this view.
        return getHeight() / 2 - contentHeight() / 2;
    }

    @Override
    public int getContentRight() {
        return getLeft() + getWidth() / 2 + contentWidth() / 2;
    }

    @Override
    public int getContentBottom() {
        return getHeight() / 2 + contentHeight() / 2;
    }

    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        mNormalColor = normalColor;
    }
}
