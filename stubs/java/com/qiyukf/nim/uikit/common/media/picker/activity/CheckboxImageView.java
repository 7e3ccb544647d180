// Stand-in for the QiYu ui kit's picker checkbox: an ImageView showing its checked state.
package com.qiyukf.nim.uikit.common.media.picker.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qiyukf.unicorn.R;

public class CheckboxImageView extends ImageView {

    private boolean mChecked;

    public CheckboxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChecked(false);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        setImageResource(checked ? R.drawable.ysf_picker_image_checked : R.drawable.ysf_picker_image_unchecked);
    }

    public boolean isChecked() {
        return mChecked;
    }
}
