/*
 * Lets a click handler register itself on many views in one call by setting itself as each view's
 * OnClickListener.
 */
package com.obbevel.mygold.utils;

import android.view.View;

public interface ViewClickBinder extends View.OnClickListener {
    default void viewClick(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }
}
