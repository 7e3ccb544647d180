/*
 * Builds a modal waiting dialog in code: an indeterminate spinner above one line of text, centred
 * inside 20dp padding. setThemeColor tints both parts with one colour, and showDialog shows the
 * dialog only while the owning activity is not finishing.
 */
package com.dalberio.base.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待动画：转圈加一行文字，颜色可设
 */
public class LoadingDialog extends Dialog {
    /**
     * Kept so showDialog can check whether the activity is finishing before it shows the dialog.
     */
    private Activity mActivity;
    private ProgressBar mProgressBar;
    private TextView mTvContent;

    public LoadingDialog(Activity activity, String content) {
        super(activity);
        mActivity = activity;
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 20dp converted to pixels for the current screen density; half of it (10dp) separates the
        // spinner from the text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        mProgressBar = new ProgressBar(activity);
        mTvContent = new TextView(activity);
        mTvContent.setText(content);
        mTvContent.setPadding(0, padding / 2, 0, 0);
        layout.addView(mProgressBar);
        layout.addView(mTvContent);
        setContentView(layout);
    }

    /**
     * 转圈和文字的颜色
     */
    public void setThemeColor(int color) {
        // SRC_IN keeps the spinner's shape and replaces its colour with the given one.
        mProgressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        mTvContent.setTextColor(color);
    }

    public void showDialog() {
        // Showing a dialog for a finishing activity can fail with a bad window token, so the call
        // is skipped in that case.
        if (!mActivity.isFinishing()) {
            show();
        }
    }
}
