/*
 * Two-method callback for left and right button clicks, each receiving the clicked View.
 */
package com.dalberio.base.ui.dialog;

import android.view.View;

public interface  DialogOnClickListener {

    public void clickLeftButton(View v);
    public void clickRightButton(View v);

}
