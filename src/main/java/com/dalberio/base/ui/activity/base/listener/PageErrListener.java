/*
 * Single-method callback that receives a clicked View and an integer id.
 */
package com.dalberio.base.ui.activity.base.listener;

import android.view.View;

public interface PageErrListener {
    void onClick(View v, int id);
}
