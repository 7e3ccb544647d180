// Replacement for utilcode's Utils (served versions changed OnRationaleListener): keeps the
// application and follows the activity in front, which PermissionUtils asks through.
package com.blankj.utilcode.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class Utils {

    private static Application sApp;
    private static Activity sTopActivity;

    public static void init(Application app) {
        sApp = app;
        sTopActivity = null;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sTopActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sTopActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only one activity is remembered, so closing the front one leaves null until
                // another is created or resumed; utilcode keeps a stack and returns the next.
                if (sTopActivity == activity) {
                    sTopActivity = null;
                }
            }
        });
    }

    public static Application getApp() {
        return sApp;
    }

    /** 最前面的页面，没有时为 null */
    static Activity getTopActivity() {
        return sTopActivity;
    }
}
