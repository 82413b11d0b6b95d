package com.obbevel.mygold.utils;

import android.view.View;

public class ClickListenerHelper {

    /** Wraps a plain listener so that quick repeated clicks reach it once. */
    public static View.OnClickListener toClickListener(View.OnClickListener listener) {
        return new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                listener.onClick(v);
            }
        };
    }

    public static View.OnClickListener wrap(SafeClickListener listener) {
        return listener;
    }
}
