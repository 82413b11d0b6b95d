/*
 * Every dp conversion here funnels into dpToPx, pxToDp and density, so all the alias names share
 * one rounding rule and one null-context fallback; screen size and status bar height are read from
 * the given Context's resources.
 */
package com.obbevel.mygold.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp/px conversion and screen size. The forms without a Context use the system display metrics.
 */
public class DensityUtils {

    public static float density(Context context) {
        // A null context falls back to the system resources, which is how the forms without a
        // Context get a density.
        return (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5 = 28.0, cast to 28 px.
        return (int) (dp * density(context) + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dpToPx(null, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(null, dp);
    }

    public static int toPx(float dp) {
        return dpToPx(null, dp);
    }

    public static float pxToDp(float px) {
        return px / density(null);
    }

    public static float px2dp(float px) {
        return pxToDp(px);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** The system's status_bar_height, or 0 when the system has none. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
