/*
 * Process-wide singleton holding a list of Activities. addActivity skips duplicates.
 * finishActivity drops an activity from the list and finishes it unless it is already finishing.
 * finishAllActivity closes every tracked one. Only getAppManager is synchronized; the list itself
 * is not.
 */
package com.zaldenia.sdk.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open SDK screens (CommonActivity registers itself; game activities never do).
 */
public class AppManager {

    private static AppManager appManager;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized AppManager getAppManager() {
        if (appManager == null) {
            appManager = new AppManager();
        }
        return appManager;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishAllActivity() {
        // Iterates over a copy because finishActivity removes entries from the list during the
        // loop.
        for (Activity activity : new ArrayList<>(activities)) {
            finishActivity(activity);
        }
        activities.clear();
    }
}
