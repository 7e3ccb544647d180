package com.dalberio.base.utils.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dalberio.base.utils.ActivityManageUtils;

/**
 * 权限请求：已授权时直接回调，否则通过最前面的 Activity 询问用户，
 * 结果由 BaseLayoutActivity.onRequestPermissionsResult 交回
 */
public class Permission {

    private static final int REQUEST_CODE = 0x5e;

    private static Permission instance;

    private Context mContext;
    private String mPermission;
    private ResultCallBack mCallBack;

    public static synchronized Permission getInstance(Context context) {
        if (instance == null) {
            instance = new Permission();
        }
        instance.mContext = context.getApplicationContext();
        return instance;
    }

    public Permission requestPermission(String permission) {
        mPermission = permission;
        return this;
    }

    public void results(ResultCallBack callBack) {
        mCallBack = callBack;
        if (ContextCompat.checkSelfPermission(mContext, mPermission) == PackageManager.PERMISSION_GRANTED) {
            deliver(mPermission, true);
            return;
        }
        Activity activity = ActivityManageUtils.getInstance().getCurrentActivity();
        if (activity == null) {
            deliver(mPermission, false);
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{mPermission}, REQUEST_CODE);
    }

    public void unresults() {
        mCallBack = null;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || permissions.length == 0) {
            return;
        }
        deliver(permissions[0], grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    private void deliver(String permission, boolean granted) {
        if (mCallBack != null) {
            mCallBack.result(new PermissionsResult(permission, granted));
        }
    }
}
