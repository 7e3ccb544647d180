package com.dalberio.littlenurse.ui.widget.loopview;

/**
 * Listener for item selected
 * 选择item监听器
 */
public interface OnItemSelectedListener {
	/**
	 * On item selected
	 * @param index 选择的索引
	 */
	void onItemSelected(int index);
}
