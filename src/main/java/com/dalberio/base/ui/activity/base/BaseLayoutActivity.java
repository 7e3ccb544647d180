/*
 * Forwards every permission result, after the framework's own handling, to the Permission instance
 * obtained for this activity, and adds nothing else.
 */
package com.dalberio.base.ui.activity.base;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.dalberio.base.utils.permissions.Permission;

/**
 * 基础 Activity：权限请求的结果交给 Permission
 */
public class BaseLayoutActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permission.getInstance(this).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
