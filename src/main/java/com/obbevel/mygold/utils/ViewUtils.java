/*
 * Helpers that change a view's layout params or padding and then call setLayoutParams so the
 * change takes effect in the next layout. Only setSize creates params when none exist. The other
 * setters return quietly when params are missing or of the wrong type. The three status-bar
 * methods all go through applyStatusBarPadding.
 */
package com.obbevel.mygold.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }

    public static void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // Plain LayoutParams carry no margins, so a later setMargins on this view does
            // nothing.
            lp = new ViewGroup.LayoutParams(width, height);
        }
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static void setWidth(View view, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        lp.width = width;
        view.setLayoutParams(lp);
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Without params the height is not changed and no error is raised.
        if (lp == null) {
            return;
        }
        lp.height = height;
        view.setLayoutParams(lp);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Margins exist only on MarginLayoutParams; views with other params are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(left, top, right, bottom);
            view.setLayoutParams(lp);
        }
    }

    public static void setTopMargin(View view, int top) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Only the top margin changes; the other three are read back and passed through as
            // they are.
            setMargins(view, lp.leftMargin, top, lp.rightMargin, lp.bottomMargin);
        }
    }

    /** Adds the status bar height to the view's top padding, so its content sits below the bar. */
    public static void applyStatusBarPadding(View view) {
        if (view == null) {
            return;
        }
        // The bar height is added to the current top padding, not set: with 10 px padding and a 24
        // px bar, one call gives 34 and a second gives 58.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + DensityUtils.getStatusBarHeight(view.getContext()),
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * fitStatusBar and adjustHeader are the same operation under other names.
     */
    public static void fitStatusBar(View view) {
        applyStatusBarPadding(view);
    }

    public static void adjustHeader(View view) {
        applyStatusBarPadding(view);
    }
}
