package com.obbevel.mygold.utils;

import android.os.SystemClock;
import android.view.View;

/** A click listener that drops clicks coming within MIN_INTERVAL ms of the last one it passed on. */
public abstract class SafeClickListener implements View.OnClickListener {
    public static final long MIN_INTERVAL = 500;
    public long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }

    public abstract void onSafeClick(View v);
}
