/*
 * Forwards each call to DensityUtils, so the rounding and the null-context fallback are the same
 * as there.
 */
package com.obbevel.mygold.utils;

import android.content.Context;

/** Same conversions as DensityUtils, under the names some screens call. */
public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dp2px(float dp) {
        // Uses the system density, not a particular screen's, because no Context is passed.
        return DensityUtils.dpToPx(dp);
    }

    public static int dipToPx(Context context, float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    public static int dpToPx(float dp) {
        return DensityUtils.dpToPx(dp);
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }
}
