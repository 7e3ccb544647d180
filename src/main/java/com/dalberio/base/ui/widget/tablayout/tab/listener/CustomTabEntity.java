/*
 * Data for one tab: its title text and drawable resource ids for the selected and unselected
 * icons.
 */
package com.dalberio.base.ui.widget.tablayout.tab.listener;

import android.support.annotation.DrawableRes;

/**
 * Desc:Tab类接口
 */
public interface CustomTabEntity {
    String getTabTitle();

    @DrawableRes
    int getTabSelectedIcon();

    @DrawableRes
    int getTabUnselectedIcon();
}
