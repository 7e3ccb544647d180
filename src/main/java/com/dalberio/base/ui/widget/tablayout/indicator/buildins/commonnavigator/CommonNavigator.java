/*
 * Navigator that lays out adapter-supplied title views in a horizontal scroll strip, with the
 * adapter's indicator drawn behind them in the same frame. init rebuilds everything from the
 * adapter when the navigator is attached or its data changes. onLayout then records each title's
 * edges as PositionData and hands the list to the indicator. ViewPager events move the indicator,
 * tell titles they are entering, leaving or selected, and scroll the strip so the current title
 * sits at the pivot fraction of the width.
 */
package com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.dalberio.base.ui.widget.tablayout.indicator.ScrollState;
import com.dalberio.base.ui.widget.tablayout.indicator.abs.IPagerNavigator;
import com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.dalberio.base.ui.widget.tablayout.indicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * 可横向滚动的title导航，指示器画在title下层
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    /**
     * 0.5 keeps the current title centred; 0 pins it to the left edge.
     */
    private float mScrollPivotX = 0.5f;
    /**
     * Last selected page, reapplied whenever init rebuilds the titles.
     */
    private int mCurrentIndex;
    /**
     * While this is not idle, onLayout leaves the indicator's position to the scroll events.
     */
    private int mScrollState = ScrollState.SCROLL_STATE_IDLE;
    /**
     * Position plus offset from the previous scroll event; the next event compares against it to
     * find the direction.
     */
    private float mLastPositionSum;
    /**
     * Shared with the indicator by reference and refilled in place on each layout.
     */
    private List<PositionData> mPositionDataList = new ArrayList<>();

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // notifyDataSetChanged rebuilds the views at once, even before the navigator is attached.
        mAdapter = adapter;
        notifyDataSetChanged();
    }

    //当前title滚动到导航宽度的这个比例处
    public void setScrollPivotX(float scrollPivotX) {
        mScrollPivotX = scrollPivotX;
    }

    private void init() {
        // Removes the previous strip so repeated init calls do not stack copies.
        removeAllViews();
        mScrollView = new HorizontalScrollView(getContext());
        mScrollView.setHorizontalScrollBarEnabled(false);
        FrameLayout content = new FrameLayout(getContext());
        mTitleContainer = new LinearLayout(getContext());
        // The indicator is added first so it is drawn under the titles; a non-View indicator still
        // receives events but is not displayed.
        mIndicator = mAdapter == null ? null : mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            content.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // WRAP_CONTENT width lets the title row grow past the screen so the scroll view can scroll
        // it.
        content.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = mAdapter.getTitleView(getContext(), i);
            // Titles that are not Views are skipped, so child indexes match adapter indexes only
            // when every title is a View.
            if (titleView instanceof View) {
                mTitleContainer.addView((View) titleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        // Reapplies the selected and unselected colours for the remembered page to the new titles.
        onPageSelected(mCurrentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layout can run before init has built anything.
        if (mTitleContainer == null) {
            return;
        }
        // title摆好后记下各自位置，交给指示器
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mRight = v.getRight();
            boolean measurable = v instanceof IMeasurablePagerTitleView;
            // Titles that can report content edges give their text bounds; others fall back to
            // their view edges, so in wrap-content mode the bar covers the whole title.
            data.mContentLeft = measurable ? ((IMeasurablePagerTitleView) v).getContentLeft() : data.mLeft;
            data.mContentRight = measurable ? ((IMeasurablePagerTitleView) v).getContentRight() : data.mRight;
            mPositionDataList.add(data);
        }
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
            // While idle, a layout change redraws the indicator at the current page; during a
            // swipe the next scroll event positions it.
            if (mScrollState == ScrollState.SCROLL_STATE_IDLE) {
                mIndicator.onPageScrolled(mCurrentIndex, 0, 0);
            }
        }
    }

    private IPagerTitleView titleAt(int index) {
        // The cast assumes every child came from the adapter as an IPagerTitleView.
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = mTitleContainer.getChildCount();
        // Equal sums count as leftToRight.
        boolean leftToRight = position + positionOffset >= mLastPositionSum;
        mLastPositionSum = position + positionOffset;
        // 向右滑时position离开、position+1进入，向左滑反之
        int leave = leftToRight ? position : position + 1;
        int enter = leftToRight ? position + 1 : position;
        float percent = leftToRight ? positionOffset : 1 - positionOffset;
        // On the last page the neighbour index equals count, so that call is skipped.
        if (leave < count) {
            titleAt(leave).onLeave(leave, count, percent, leftToRight);
        }
        if (enter < count) {
            titleAt(enter).onEnter(enter, count, percent, leftToRight);
        }
        // 滚动标题栏，让当前title停在mScrollPivotX处
        if (position < mPositionDataList.size()) {
            int last = mPositionDataList.size() - 1;
            // e.g. strip width 1000, pivot 0.5, title centres 600 and 800, offset 0.5: scrollX
            // 100, next 300, scroll to 200. For the last title the next title is itself, so the
            // strip stays put.
            float scrollX = mPositionDataList.get(position).horizontalCenter() - mScrollView.getWidth() * mScrollPivotX;
            float nextScrollX = mPositionDataList.get(Math.min(last, position + 1)).horizontalCenter() - mScrollView.getWidth() * mScrollPivotX;
            mScrollView.scrollTo((int) (scrollX + (nextScrollX - scrollX) * positionOffset), 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before the loop so init and onLayout can reuse it.
        mCurrentIndex = position;
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        int count = mTitleContainer.getChildCount();
        // Each title receives one call: onSelected for the matching index and onDeselected for the
        // rest; an out-of-range position deselects all of them.
        for (int i = 0; i < count; i++) {
            if (i == position) {
                titleAt(i).onSelected(i, count);
            } else {
                titleAt(i).onDeselected(i, count);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Building happens at attach time, even if setAdapter has already triggered a build.
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        init();
    }
}
