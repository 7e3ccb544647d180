/*
 * Bottom sheet dialog. setView installs the caller's view, then reshapes the window to span the
 * full width, sit at the bottom on a transparent background and use the Dialog_Animation style.
 */
package com.dalberio.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dalberio.base.R;

/**
 * 底部弹窗：内容铺满宽度，从底部升起
 */
public class SheetDialog extends Dialog {

    public SheetDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setView(View view) {
        setContentView(view);
        Window window = getWindow();
        // A transparent background removes the default dialog frame, so the content view's own
        // background shows edge to edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // Full width, with height following the content; this runs after setContentView.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.Dialog_Animation);
    }
}
