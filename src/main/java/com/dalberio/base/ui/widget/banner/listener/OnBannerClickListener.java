/*
 * Callback that receives only the integer position of a clicked item.
 */
package com.dalberio.base.ui.widget.banner.listener;

public interface OnBannerClickListener {

    void OnBannerClick(int position);

}
