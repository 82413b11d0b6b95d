/*
 * Supplies Clock time from Android's SystemClock, where elapsedRealtime keeps counting through
 * deep sleep and uptimeMillis does not, and creates handlers by wrapping a new Handler bound to
 * the given looper.
 */
package com.ixtavio.exoplayer.core.timing;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.Nullable;

final class DefaultClock implements Clock {
    public DefaultClock() {
    }

    @Override
    public long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public long uptimeMillis() {
        return SystemClock.uptimeMillis();
    }

    @Override
    public HandlerWrapper createHandler(Looper looper, @Nullable Handler.Callback callback) {
        return new SystemHandlerWrapper(new Handler(looper, callback));
    }
}
