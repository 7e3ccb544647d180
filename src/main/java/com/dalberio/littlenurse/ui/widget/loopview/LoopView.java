/*
 * A hand-drawn wheel picker. Items are strings laid out in rows twice the text size tall, and mPos
 * says which item sits on the centre line. Drags move mPos directly, while flings run a Scroller
 * whose progress mStep copies into mPos each frame. settle then snaps to the nearest row and
 * reports the selected index. In loop mode mPos is unbounded and indices wrap modulo the item
 * count; otherwise clamp keeps mPos between 0 and the last index.
 */
package com.dalberio.littlenurse.ui.widget.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：中间一行为选中项，可拖动、甩动，停稳后通知 OnItemSelectedListener
 */
public class LoopView extends View {
    /**
     * The measured height is this many rows unless the parent's height spec limits it.
     */
    private static final int VISIBLE_ITEMS = 5;    // 默认可见行数

    private List<String> mItems = new ArrayList<>();
    private float mPos;                             // 滚动位置，以行为单位，0 为第一项
    private boolean mLoop = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint();
    private final Scroller mScroller;
    private final GestureDetector mDetector;
    private OnItemSelectedListener mListener;

    // 动画的一步：甩动或归位，结束后停在最近的一项
    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                // The Scroller works in pixels, so dividing by the row height turns its offset
                // back into rows: y 120 with a 64 px row gives 1.875.
                mPos = clamp((float) mScroller.getCurrY() / itemHeight());
                invalidate();
            }
            // When the scroll ends, settle either starts a short snap, which runs this step again,
            // or reports the selection.
            if (mScroller.isFinished()) {
                settle();
            } else {
                postOnAnimation(this);
            }
        }
    };

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(0xFFD5D5D5);
        setTextSize(16);
        mScroller = new Scroller(context);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touch-down stops any fling or snap, so the finger takes over from the current
                // position.
                mScroller.forceFinished(true);
                removeCallbacks(mStep);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the new y, so dragging upward gives a positive
                // value and moves toward later items.
                mPos = clamp(mPos + distanceY / itemHeight());
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int h = itemHeight();
                // In loop mode the bounds are huge in both directions, so a fling never reaches
                // them; otherwise the range runs from 0 to the last row's pixel offset.
                int max = mLoop ? Integer.MAX_VALUE / 4 : (mItems.size() - 1) * h;
                // Velocity is negated because a finger moving down (positive velocity) should move
                // toward earlier items, which are lower pixel offsets.
                mScroller.fling(0, Math.round(mPos * h), 0, (int) -velocityY, 0, 0, mLoop ? -max : 0, max);
                postOnAnimation(mStep);
                return true;
            }
        });
    }

    private int itemHeight() {
        // Row height is twice the text size in pixels: 16 sp at density 2 gives 32 px of text and
        // a 64 px row.
        return (int) (mPaint.getTextSize() * 2);
    }

    private float clamp(float pos) {
        // With no items, the lower bound wins: min(pos, -1) is -1 and max(0, -1) is 0, so mPos
        // rests at 0.
        return mLoop ? pos : Math.max(0, Math.min(pos, mItems.size() - 1));
    }

    // 停在最近的一项上，停稳后通知
    private void settle() {
        int h = itemHeight();
        // Compares pixel offsets. With mPos 2.4 and h 64, current is 154 and target is 128, so a
        // 200 ms scroll of -26 starts. When it ends, mStep calls settle again and finds the two
        // equal.
        int current = Math.round(mPos * h);
        int target = Math.round(mPos) * h;
        if (current != target) {
            mScroller.startScroll(0, current, 0, target - current, 200);
            postOnAnimation(mStep);
        } else {
            // Setting an exact whole number removes float drift before the listener is told.
            mPos = Math.round(mPos);
            invalidate();
            if (mListener != null) {
                mListener.onItemSelected(getSelectedItem());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The detector runs first, so a release that starts a fling leaves the Scroller unfinished
        // and mStep settles later. A plain release settles at once.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mScroller.isFinished()) {
            settle();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize respects an exact or at-most parent height and otherwise uses five rows.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = itemHeight();
        float cy = getHeight() / 2f;
        // The two lines mark the top and bottom edges of the centre row.
        canvas.drawLine(0, cy - h / 2f, getWidth(), cy - h / 2f, mDividerPaint);
        canvas.drawLine(0, cy + h / 2f, getWidth(), cy + h / 2f, mDividerPaint);
        int n = mItems.size();
        if (n == 0) {
            return;
        }
        int center = Math.round(mPos);
        // Enough rows to cover half the height on each side, plus one: height 320 with h 64 gives
        // 320 / 128 + 1 = 3, so k runs from center - 3 to center + 3.
        int rows = getHeight() / (2 * h) + 1;
        // ascent is negative, so this offset centres the text vertically on each row's y.
        float baseline = -(mPaint.ascent() + mPaint.descent()) / 2;
        for (int k = center - rows; k <= center + rows; k++) {
            if (!mLoop && (k < 0 || k >= n)) {
                continue;
            }
            // Only the row nearest the centre gets the darker colour.
            mPaint.setColor(k == center ? 0xFF313131 : 0xFFAFAFAF);
            // (k % n + n) % n wraps negative indices, so k -1 with n 5 picks item 4. The y value
            // (k - mPos) * h places each row relative to the fractional position.
            canvas.drawText(mItems.get((k % n + n) % n), getWidth() / 2f, cy + (k - mPos) * h + baseline, mPaint);
        }
    }

    /**
     * 设置数据，位置回到第一项
     */
    public void setItems(List<String> items) {
        // Keeps the caller's list without copying it; null becomes an empty list.
        mItems = items != null ? items : new ArrayList<String>();
        // Also stops any running fling or snap.
        setCurrentPosition(0);
    }

    public List<String> getItems() {
        return mItems;
    }

    /**
     * 直接跳到某一项，不通知监听器
     */
    public void setCurrentPosition(int position) {
        // Stops the Scroller and removes any pending step, so an animation cannot overwrite the
        // new position.
        mScroller.forceFinished(true);
        removeCallbacks(mStep);
        mPos = clamp(position);
        invalidate();
    }

    /**
     * 当前选中项的索引
     */
    public int getSelectedItem() {
        int n = mItems.size();
        if (n == 0) {
            return 0;
        }
        int i = Math.round(mPos);
        // Loop mode wraps the rounded position into range; otherwise it is clamped, so it never
        // goes past either end.
        return mLoop ? (i % n + n) % n : Math.max(0, Math.min(i, n - 1));
    }

    /**
     * 当前选中项的文字，没有数据时为空串
     */
    public String getSelectValue() {
        // Gives an empty string when there are no items.
        return mItems.isEmpty() ? "" : mItems.get(getSelectedItem());
    }

    /**
     * @param size 文字大小，单位 sp
     */
    public void setTextSize(float size) {
        // requestLayout is needed because the row height, and with it the measured height, depends
        // on the text size.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    /**
     * 不循环滚动
     */
    public void setNotLoop() {
        mLoop = false;
        // Leaving loop mode pulls the current position into range, so an mPos of -3 becomes 0.
        mPos = clamp(mPos);
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }
}
