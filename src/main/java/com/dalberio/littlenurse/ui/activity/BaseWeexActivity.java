/*
 * Builds its layout in code: a vertical LinearLayout with a ToolBarWidget on top, hidden at first,
 * and a FrameLayout that takes the remaining height. Subclasses call super.onCreate first, then
 * add their page fragment to the container id from getPageLayoutId. They can reach the toolbar
 * through getTooBar to show it.
 */
package com.dalberio.littlenurse.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalberio.littlenurse.app.BaseActivity;
import com.dalberio.littlenurse.ui.widget.ToolBarWidget;

/**
 * Weex 页面的 Activity：上方是工具条（页面 build 之前隐藏），下方是页面
 */
public class BaseWeexActivity extends BaseActivity {

    private ToolBarWidget mTooBar;
    private FrameLayout mPageLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mTooBar = new ToolBarWidget(this);
        // GONE makes the toolbar take no space until a caller shows it.
        mTooBar.setVisibility(View.GONE);
        root.addView(mTooBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mPageLayout = new FrameLayout(this);
        // A generated id lets a fragment transaction target this container, and it must be set
        // before any fragment is added.
        mPageLayout.setId(View.generateViewId());
        // Zero height with weight 1 makes the container fill whatever height the toolbar leaves.
        root.addView(mPageLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    public ToolBarWidget getTooBar() {
        return mTooBar;
    }

    /**
     * 放页面 Fragment 的容器 id
     */
    protected int getPageLayoutId() {
        // Valid only after onCreate has run, since mPageLayout is created there.
        return mPageLayout.getId();
    }
}
