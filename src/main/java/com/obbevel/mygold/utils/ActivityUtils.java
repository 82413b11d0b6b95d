package com.obbevel.mygold.utils;

import android.app.Activity;

public class ActivityUtils {
    /** False for null and for an activity that is finishing or destroyed. */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return isAlive(activity);
    }
}
