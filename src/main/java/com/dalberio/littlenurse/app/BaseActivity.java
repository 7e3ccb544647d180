/*
 * Base activity that adds itself to ActivityManageUtils when created and removes itself when
 * destroyed, and offers showAlert for a prompt with one button.
 */
package com.dalberio.littlenurse.app;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalberio.base.ui.activity.base.BaseLayoutActivity;
import com.dalberio.base.ui.dialog.PromptDialog;
import com.dalberio.base.utils.ActivityManageUtils;

public class BaseActivity extends BaseLayoutActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManageUtils.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManageUtils.getInstance().removeActivity(this);
    }

    /**
     * type is handed to PromptDialog.setDialogType; the only button, labelled "确定", just dismisses
     * the dialog, and no callback reaches the caller.
     */
    public void showAlert(String title, String message, int type) {
        new PromptDialog(this)
                .setDialogType(type)
                .setAnimationEnable(true)
                .setTitleText(title)
                .setContentText(message)
                .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
