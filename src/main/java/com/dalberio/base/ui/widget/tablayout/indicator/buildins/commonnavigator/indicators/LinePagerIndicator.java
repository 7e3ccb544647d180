/*
 * Indicator that draws one rounded bar along its bottom edge, sliding and resizing between the
 * position records of the current and next title as the pager scrolls. The mode picks which edges
 * a record contributes, separate interpolators move the left and right ends, and an optional
 * colour list is blended per page. The bar stays empty until position data has arrived and a
 * scroll event fills the rectangle.
 */
package com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

/**
 * 跟随页面滑动的直线指示器，画在导航底部
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;   // 直线宽度 == title宽度
    public static final int MODE_WRAP_CONTENT = 1; // 直线宽度 == title内容宽度
    public static final int MODE_EXACTLY = 2;      // 直线宽度 == mLineWidth

    /**
     * Defaults to 0, which is MODE_MATCH_EDGE.
     */
    private int mMode;
    /**
     * Eases the left end; the right end uses mEndInterpolator, so different curves stretch the bar
     * during a swipe.
     */
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    /**
     * Colours by page index, wrapping around with modulo.
     */
    private List<Integer> mColors;
    /**
     * The navigator's list, held by reference, so refills after layout are seen on the next
     * scroll.
     */
    private List<PositionData> mPositionDataList;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mLineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is empty until the first scroll event; with no colours set the paint keeps
        // its default colour.
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    private float left(PositionData data) {
        if (mMode == MODE_EXACTLY) {
            // Exact mode centres a fixed-width bar on the title; e.g. centre 150 and width 40 give
            // 130 to 170.
            return data.horizontalCenter() - mLineWidth / 2;
        }
        return mMode == MODE_WRAP_CONTENT ? data.mContentLeft : data.mLeft;
    }

    private float right(PositionData data) {
        if (mMode == MODE_EXACTLY) {
            return data.horizontalCenter() + mLineWidth / 2;
        }
        return mMode == MODE_WRAP_CONTENT ? data.mContentRight : data.mRight;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Without positions there is nothing to move the bar to.
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        if (mColors != null && !mColors.isEmpty()) {
            // e.g. three colours at position 4: colour index 1 blends toward index 2 by the
            // offset.
            int color = mColors.get(position % mColors.size());
            int nextColor = mColors.get((position + 1) % mColors.size());
            mPaint.setColor((Integer) new ArgbEvaluator().evaluate(positionOffset, color, nextColor));
        }
        int last = mPositionDataList.size() - 1;
        // Clamping makes the last title its own next, so the bar rests on it.
        PositionData current = mPositionDataList.get(Math.min(last, position));
        PositionData next = mPositionDataList.get(Math.min(last, position + 1));
        // 左端按mStartInterpolator、右端按mEndInterpolator移向下一个title
        mLineRect.left = left(current) + (left(next) - left(current)) * mStartInterpolator.getInterpolation(positionOffset);
        mLineRect.right = right(current) + (right(next) - right(current)) * mEndInterpolator.getInterpolation(positionOffset);
        // The bar sits on the view's bottom edge and is mLineHeight tall.
        mLineRect.top = getHeight() - mLineHeight;
        mLineRect.bottom = getHeight();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // Kept by reference, not copied.
        mPositionDataList = dataList;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator;
    }

    public void setColors(Integer... colors) {
        // Replaces the list; with no arguments the list is empty and the paint keeps its last
        // colour.
        mColors = Arrays.asList(colors);
    }
}
