/*
 * Shows two permission dialogs on the activity returned by WeexActivityManage.getCurrentActivity.
 * The first sends the user to this app's page in system settings. The second explains why the
 * permission is needed and passes the user's choice to a PermissionUtils ShouldRequest. Both
 * return without showing anything when there is no current activity or it is finishing.
 */
package com.dalberio.littlenurse.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.blankj.utilcode.util.PermissionUtils;
import com.dalberio.littlenurse.utils.WeexActivityManage;

/**
 * 权限相关的弹窗，显示在当前页面上
 */
public class DialogHelper {

    /**
     * 权限被永久拒绝：引导去应用设置里打开
     */
    public static void showOpenAppSettingDialog() {
        final Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
        // A dialog needs a live activity window, so nothing is shown when there is no activity or
        // it is already finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("权限已被拒绝，请到设置中打开")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The "package:" URI with this app's package name opens this app's details
                        // screen rather than the general settings list.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .setCancelable(false)
                .show();
    }

    /**
     * 说明为什么需要权限，确定后再次申请
     */
    public static void showRationaleDialog(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        // The same guard as the settings dialog applies.
        Activity activity = WeexActivityManage.getInstance().getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("应用需要该权限才能正常使用")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passing true asks PermissionUtils to request the permission again.
                        shouldRequest.again(true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passing false declines the retry. Because the dialog is not cancelable,
                        // the only ways to close it are this button or the confirm button.
                        shouldRequest.again(false);
                    }
                })
                .setCancelable(false)
                .show();
    }
}
