/*
 * Base fragment over BaseLayoutFragment; onCreate only forwards to super and adds nothing.
 */
package com.dalberio.littlenurse.app;

import android.os.Bundle;

import com.dalberio.base.ui.activity.base.BaseLayoutFragment;

public class BaseFragment extends BaseLayoutFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
