/*
 * Hands the listener to ClickListenerHelper, so quick repeated clicks reach it once.
 */
package com.obbevel.mygold.utils;

import android.view.View;

public class ClickUtils {
    public static View.OnClickListener toClickListener(View.OnClickListener listener) {
        return ClickListenerHelper.toClickListener(listener);
    }
}
