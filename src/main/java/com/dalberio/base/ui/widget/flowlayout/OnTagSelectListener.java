/*
 * Receives a FlowTagWidget together with the list of selected positions as Integers.
 */
package com.dalberio.base.ui.widget.flowlayout;

import java.util.List;

public interface OnTagSelectListener {

    void onItemSelect(FlowTagWidget tagFlowLayout, List<Integer> selectPosSet);
}
