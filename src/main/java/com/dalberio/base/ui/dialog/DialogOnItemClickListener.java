/*
 * Callback that receives a clicked Button together with its integer position.
 */
package com.dalberio.base.ui.dialog;

import android.widget.Button;

public interface DialogOnItemClickListener {

    void onItemClick(Button itemButton, int position);

}
