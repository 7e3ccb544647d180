/*
 * Callback that answers, for one position, whether that item counts as selected.
 */
package com.dalberio.base.ui.widget.flowlayout;

public interface OnInitSelectedPosition {

    boolean isSelectedPosition(int position);
}
