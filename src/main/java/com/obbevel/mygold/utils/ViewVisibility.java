/*
 * Measures how much of a view is visible, as a whole percent of its width or height, from
 * getLocalVisibleRect. A null view, a GONE view or a zero size gives 0.
 */
package com.obbevel.mygold.utils;

import android.graphics.Rect;
import android.view.View;

public class ViewVisibility {
    /**
     * 计算View横向可见部分
     *
     * @param view 目标View
     * @return 可见部分百分比
     */
    public static int horizontalVisiblePercent(View view) {
        int res = 0;
        if (view != null && view.getVisibility() != View.GONE) {
            Rect rect = new Rect();
            view.getLocalVisibleRect(rect);
            if (view.getWidth() > 0) {
                // Unlike the vertical version, the boolean from getLocalVisibleRect is not
                // checked, so the rect's width is used as is. Integer division truncates, so 150
                // of 200 px gives 75 and 199 of 200 gives 99.
                res = rect.width() * 100 / view.getWidth();
            }
        }
        return res;
    }

    /**
     * 计算View纵向可见部分
     *
     * @param view 目标View
     * @return 可见部分百分比
     */
    public static int verticalVisiblePercent(View view) {
        int res = 0;
        if (view != null && view.getVisibility() != View.GONE) {
            Rect rect = new Rect();
            boolean visible = view.getLocalVisibleRect(rect);
            if (view.getHeight() > 0 && visible) {
                // Counts only when getLocalVisibleRect reports some visible part; 333 of 1000 px
                // gives 33.
                res = rect.height() * 100 / view.getHeight();
            }
        }
        return res;
    }
}
