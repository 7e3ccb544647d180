/*
 * Builds a prompt dialog in code: a bold title, a content line and an end-aligned confirm text.
 * The confirm text stays hidden until setPositiveListener gives it a label and a click handler.
 * Each setter returns the dialog itself, so calls can be chained before show().
 */
package com.dalberio.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示框：标题、内容和一个确认按钮
 */
public class PromptDialog extends Dialog {
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvPositive;

    public PromptDialog(Context context) {
        super(context);
        // Must come before setContentView, otherwise the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp in pixels; it is also the content's vertical gap and, halved, the confirm text's
        // vertical padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        mTvTitle = new TextView(context);
        mTvTitle.setTextSize(18);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        mTvContent = new TextView(context);
        mTvContent.setPadding(0, padding, 0, padding);
        mTvPositive = new TextView(context);
        mTvPositive.setTextSize(16);
        mTvPositive.setPadding(padding, padding / 2, padding, padding / 2);
        // Hidden by default, so a dialog that never gets setPositiveListener shows no button.
        mTvPositive.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // END pushes only the confirm text to the trailing edge; title and content keep the
        // default start alignment.
        lp.gravity = Gravity.END;
        layout.addView(mTvTitle);
        layout.addView(mTvContent);
        layout.addView(mTvPositive, lp);
        setContentView(layout);
    }

    /**
     * 提示类型，这个简单的提示框各类型显示相同
     */
    public PromptDialog setDialogType(int type) {
        // The type is ignored, so every type looks the same.
        return this;
    }

    public PromptDialog setAnimationEnable(boolean enable) {
        // Zero clears the window animation; Animation_Dialog is the platform's stock dialog
        // animation.
        getWindow().setWindowAnimations(enable ? android.R.style.Animation_Dialog : 0);
        return this;
    }

    public PromptDialog setTitleText(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public PromptDialog setContentText(String content) {
        mTvContent.setText(content);
        return this;
    }

    /**
     * The listener may be null: the button is still shown, and a click then does nothing.
     */
    public PromptDialog setPositiveListener(String text, final OnPositiveListener listener) {
        mTvPositive.setText(text);
        mTvPositive.setVisibility(View.VISIBLE);
        mTvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click does not dismiss the dialog; the listener receives the dialog and has to
                // dismiss it itself.
                if (listener != null) {
                    listener.onClick(PromptDialog.this);
                }
            }
        });
        return this;
    }

    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);
    }
}
