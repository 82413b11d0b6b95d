/*
 * Shared singleton keeping a weak reference to an Activity, so it never keeps that Activity alive;
 * getActivity gives null when unset or collected.
 */
package com.obbevel.mygold.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityHolder {

    public static ActivityHolder INSTANCE = new ActivityHolder();

    public WeakReference<Activity> activityRef;

    public static ActivityHolder getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return null != activityRef ? activityRef.get() : null;
    }
}
