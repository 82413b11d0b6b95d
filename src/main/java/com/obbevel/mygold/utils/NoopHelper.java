/*
 * A stub: isAvailable always returns false and prepare does nothing, so callers always take the
 * unavailable path.
 */
package com.obbevel.mygold.utils;

import android.content.Context;

public class NoopHelper {
    public static boolean isAvailable(Context context) {
        return false;
    }

    public static void prepare(Context context) {
    }
}
