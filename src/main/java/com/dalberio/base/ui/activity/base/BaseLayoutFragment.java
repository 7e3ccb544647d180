/*
 * Wraps the fragment's layout in a FrameLayout that also holds a centered loading spinner and a
 * full-size error panel, and switches which of the three is visible. setContentView builds the
 * whole tree, so it must run before onCreateView, which returns that tree, and before any show or
 * hide call, since those use its views. A tap on the error panel reports STATE_ERR to the listener
 * set by setPageErrOnClickListener.
 */
package com.dalberio.base.ui.activity.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalberio.base.ui.activity.base.listener.PageErrListener;

/**
 * 基础 Fragment：内容、加载中、错误三种状态
 */
public class BaseLayoutFragment extends Fragment {

    public static final int STATE_ERR = 1;

    protected View mView;
    private View mContentView;
    private ProgressBar mLoadingView;
    private LinearLayout mErrView;
    private ImageView mErrImage;
    private TextView mErrText;
    private PageErrListener mPageErrListener;

    public void setContentView(int layoutResID) {
        FrameLayout root = new FrameLayout(getContext());
        // The layout is inflated against root without attaching it, so its own FrameLayout params
        // are kept when it is added on the next line.
        mContentView = LayoutInflater.from(getContext()).inflate(layoutResID, root, false);
        root.addView(mContentView);
        mLoadingView = new ProgressBar(getContext());
        root.addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mErrView = new LinearLayout(getContext());
        mErrView.setOrientation(LinearLayout.VERTICAL);
        mErrView.setGravity(Gravity.CENTER);
        mErrImage = new ImageView(getContext());
        mErrText = new TextView(getContext());
        mErrText.setGravity(Gravity.CENTER);
        mErrView.addView(mErrImage);
        mErrView.addView(mErrText);
        mErrView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPageErrListener != null) {
                    mPageErrListener.onClick(v, STATE_ERR);
                }
            }
        });
        // The error panel is added last and at full size, so when visible it draws over the
        // content and takes the taps.
        root.addView(mErrView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mView = root;
        // The fragment starts with the content visible and both overlays gone.
        hidePageState();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same mView is returned each time the view is recreated. A view can have only one
        // parent, so it is first detached from its old container. If setContentView was never
        // called, this returns null and the fragment has no view.
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    public void showloading() {
        mContentView.setVisibility(View.GONE);
        mErrView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hidePageState() {
        mContentView.setVisibility(View.VISIBLE);
        mErrView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    public void showOtherErr(int imgRes, String msg) {
        mErrImage.setImageResource(imgRes);
        mErrText.setText(msg);
        mContentView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mErrView.setVisibility(View.VISIBLE);
    }

    public void setPageErrOnClickListener(PageErrListener listener) {
        mPageErrListener = listener;
    }
}
