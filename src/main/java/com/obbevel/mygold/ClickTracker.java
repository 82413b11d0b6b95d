package com.obbevel.mygold;

import android.app.Activity;

import com.obbevel.mygold.utils.Reporter;

/**
 * Reports a button click in a popup: the page is the activity showing it, the referrer the popup.
 */
public class ClickTracker {
    public static void track(Activity activity, String popup, String button) {
        Reporter.report(activity.getClass().getSimpleName(), popup, 0L, 0L, button, "click", null);
    }
}
