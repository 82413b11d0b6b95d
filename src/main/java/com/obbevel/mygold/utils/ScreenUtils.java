/*
 * Screen sizes and a few layout adjustments, each handed on to DensityUtils or ViewUtils so
 * callers can use this class's names. The plain and Px forms of width and height call the same
 * DensityUtils methods and return the same values.
 */
package com.obbevel.mygold.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ScreenUtils {

    public static int screenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int screenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    public static int screenWidthPx(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static int screenHeightPx(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    /** Sets the view's width (px, or MATCH_PARENT -1 / WRAP_CONTENT -2). */
    public static void setLayoutSize(View view, int width) {
        // Without layout params, which a view has once it is inflated into or added to a parent,
        // the call does nothing.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.width = width;
        view.setLayoutParams(lp);
    }

    /** Makes a placeholder view as tall as the status bar. */
    public static void adjustStatusBarView(View view) {
        ViewUtils.setHeight(view, DensityUtils.getStatusBarHeight(view.getContext()));
    }

    /**
     * Unlike adjustStatusBarView this keeps the view's height and pushes its content down; each
     * call adds the bar height again.
     */
    public static void setStatusBarPadding(View view) {
        ViewUtils.applyStatusBarPadding(view);
    }
}
