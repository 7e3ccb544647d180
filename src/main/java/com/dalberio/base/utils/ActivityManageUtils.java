/*
 * Keeps one process-wide list of open activities in the order they were added, so the last one
 * added counts as the current one. Activities join through addActivity and leave through
 * removeActivity. getCurrentActivity reads the tail of the list, and finishAll calls finish on
 * each listed activity.
 */
package com.dalberio.base.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的 Activity，先打开的在前
 */
public class ActivityManageUtils {

    private static final ActivityManageUtils instance = new ActivityManageUtils();

    private final List<Activity> mActivitys = new ArrayList<>();

    public static ActivityManageUtils getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Adding an activity that is already listed changes nothing, so its position stays where
        // it was first added.
        if (!mActivitys.contains(activity)) {
            mActivitys.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        mActivitys.remove(activity);
    }

    /**
     * 最前面的 Activity，没有时为 null
     */
    public Activity getCurrentActivity() {
        return mActivitys.isEmpty() ? null : mActivitys.get(mActivitys.size() - 1);
    }

    public void finishAll() {
        // Iterates over a copy, so the list can change while activities finish without breaking
        // the loop.
        for (Activity activity : new ArrayList<>(mActivitys)) {
            activity.finish();
        }
    }
}
