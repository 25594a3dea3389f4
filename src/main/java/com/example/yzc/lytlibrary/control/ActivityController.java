package com.example.yzc.lytlibrary.control;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The activities alive in the app, oldest first.
 */
public class ActivityController {
    private static final List<Activity> sActivities = new ArrayList<>();

    public static void add(Activity activity) {
        sActivities.add(activity);
    }

    /**
     * Drops every activity of the given class.
     */
    public static void remove(Class<?> clz) {
        for (Iterator<Activity> it = sActivities.iterator(); it.hasNext(); ) {
            if (it.next().getClass() == clz) {
                it.remove();
            }
        }
    }

    /**
     * Finishes every live activity.
     */
    public static void finishAll() {
        for (Activity activity : new ArrayList<>(sActivities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        sActivities.clear();
    }
}
