// Replacement for utilcode's PermissionUtils (served versions changed OnRationaleListener): asks the
// system for real through a headless fragment on the activity in front.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionUtils {

    private static final int REQUEST_CODE = 0x7e11;

    private final List<String> mPermissions;
    private OnRationaleListener mOnRationaleListener;
    private SimpleCallback mSimpleCallback;
    private FullCallback mFullCallback;

    private PermissionUtils(String... permissions) {
        mPermissions = Arrays.asList(permissions);
    }

    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(Utils.getApp(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        mOnRationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(SimpleCallback callback) {
        mSimpleCallback = callback;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        mFullCallback = callback;
        return this;
    }

    /**
     * Unlike utilcode, which asks from its own translucent activity and first moves permissions
     * missing from the manifest to denied, this asks through a fragment on the activity in front
     * and checks no manifest; with no activity in front it only reports the current grants,
     * without asking.
     */
    public void request() {
        final Activity activity = Utils.getTopActivity();
        if (isGranted(mPermissions.toArray(new String[0])) || activity == null
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onResult(activity);
            return;
        }
        if (mOnRationaleListener != null && shouldShowRationale(activity)) {
            mOnRationaleListener.rationale(new OnRationaleListener.ShouldRequest() {
                @Override
                public void again(boolean again) {
                    if (again) {
                        startRequest(activity);
                    } else {
                        onResult(activity);
                    }
                }
            });
            return;
        }
        startRequest(activity);
    }

    private boolean shouldShowRationale(Activity activity) {
        for (String permission : mPermissions) {
            if (!isGranted(permission) && activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    private void startRequest(Activity activity) {
        RequestFragment fragment = new RequestFragment();
        fragment.mUtils = this;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, "PermissionUtils").commitAllowingStateLoss();
        fm.executePendingTransactions();
        fragment.requestPermissions(mPermissions.toArray(new String[0]), REQUEST_CODE);
    }

    /** 按当前授权情况回调 */
    private void onResult(Activity activity) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String permission : mPermissions) {
            if (isGranted(permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && !activity.shouldShowRequestPermissionRationale(permission)) {
                    deniedForever.add(permission);
                }
            }
        }
        if (mSimpleCallback != null) {
            if (denied.isEmpty()) {
                mSimpleCallback.onGranted();
            } else {
                mSimpleCallback.onDenied();
            }
        }
        if (mFullCallback != null) {
            if (denied.isEmpty()) {
                mFullCallback.onGranted(granted);
            } else {
                mFullCallback.onDenied(deniedForever, denied);
            }
        }
    }

    public static class RequestFragment extends Fragment {

        PermissionUtils mUtils;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mUtils == null) {
                return;
            }
            Activity activity = getActivity();
            mUtils.onResult(activity);
            mUtils = null;
            activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public interface OnRationaleListener {

        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }
}
