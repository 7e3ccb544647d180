/*
 * Single-method callback that receives one View when a click is reported.
 */
package com.dalberio.base.ui.activity.base.listener;

import android.view.View;

public interface ToolbarListener {

    void onClick(View views);

}
