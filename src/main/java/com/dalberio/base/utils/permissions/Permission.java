/*
 * Requests one runtime permission at a time through a shared instance. requestPermission stores
 * the permission name. results then either answers at once, or queues the callback and asks the
 * system through the activity returned by ActivityManageUtils. onRequestPermissionsResult must be
 * forwarded from that activity's own result handler; it sends the first permission's outcome to
 * every queued callback and empties the queue. The context, the pending permission and the
 * callback list are shared by all callers.
 */
package com.dalberio.base.utils.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.dalberio.base.utils.ActivityManageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求：已授权时直接回调，否则通过最前面的 Activity 询问用户，
 * 结果由 BaseLayoutActivity.onRequestPermissionsResult 交回给每个还在等待的回调
 */
public class Permission {

    private static final int REQUEST_CODE = 0x5e;

    private static Permission instance;

    private Context mContext;
    private String mPermission;
    private final List<ResultCallBack> mCallBacks = new ArrayList<>();

    public static synchronized Permission getInstance(Context context) {
        if (instance == null) {
            instance = new Permission();
        }
        // Stores the application context rather than the caller's context, and each call
        // overwrites it.
        instance.mContext = context.getApplicationContext();
        return instance;
    }

    /**
     * Must be called before results, which reads mPermission; it returns this for chaining.
     */
    public Permission requestPermission(String permission) {
        mPermission = permission;
        return this;
    }

    public void results(ResultCallBack callBack) {
        // A permission that is already granted is answered at once and never queued.
        if (ContextCompat.checkSelfPermission(mContext, mPermission) == PackageManager.PERMISSION_GRANTED) {
            callBack.result(new PermissionsResult(mPermission, true));
            return;
        }
        Activity activity = ActivityManageUtils.getInstance().getCurrentActivity();
        // With no current activity there is nothing to show the system prompt on, so the result is
        // reported as denied.
        if (activity == null) {
            callBack.result(new PermissionsResult(mPermission, false));
            return;
        }
        // The callback is queued before the request is made, so it is waiting when the answer
        // arrives.
        mCallBacks.add(callBack);
        ActivityCompat.requestPermissions(activity, new String[]{mPermission}, REQUEST_CODE);
    }

    /**
     * 每个回调得到结果时已移出等待列表，其他还在等待的回调留着
     */
    public void unresults() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Ignores other request codes, and ignores the empty arrays that Android delivers when a
        // request is interrupted.
        if (requestCode != REQUEST_CODE || permissions.length == 0) {
            return;
        }
        PermissionsResult result = new PermissionsResult(permissions[0],
                grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        // The queue is copied and cleared before the callbacks run, so a callback that calls
        // results again waits for the next answer instead of receiving this one.
        List<ResultCallBack> waiting = new ArrayList<>(mCallBacks);
        mCallBacks.clear();
        for (ResultCallBack callBack : waiting) {
            callBack.result(result);
        }
    }
}
