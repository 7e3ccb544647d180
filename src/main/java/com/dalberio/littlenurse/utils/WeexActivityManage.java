/*
 * Keeps one shared, ordered list of open pages, with the oldest first, and treats the last one
 * added as the current page. Pages add themselves and remove themselves, and a page that is
 * already in the list is not added a second time.
 */
package com.dalberio.littlenurse.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的 Weex 页面，先打开的在前
 */
public class WeexActivityManage {

    private static final WeexActivityManage instance = new WeexActivityManage();

    /**
     * getActivitys hands out this list itself, so callers see later changes and can change it.
     */
    private final List<Activity> activitys = new ArrayList<>();

    public static WeexActivityManage getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // A page that is already listed keeps its first place, so re-adding it does not make it
        // current.
        if (!activitys.contains(activity)) {
            activitys.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activitys.remove(activity);
    }

    public List<Activity> getActivitys() {
        return activitys;
    }

    /**
     * 最前面的页面，没有时为 null
     */
    public Activity getCurrentActivity() {
        return activitys.isEmpty() ? null : activitys.get(activitys.size() - 1);
    }
}
