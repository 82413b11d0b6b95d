/*
 * Counts down in milliseconds with RxJava and reports the time left to a callback on the main
 * thread. start cancels any running timer, then emits tick indexes on an io thread. Each index is
 * mapped to duration minus index times period. The countdown ends by reporting 0 and disposing
 * itself.
 */
package com.obbevel.mygold.utils;

import com.obbevel.mygold.ResultCallback;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CountDownHelper {
    public Disposable timerDisposable;
    public ResultCallback<Long> callback;

    public CountDownHelper(ResultCallback<Long> callback) {
        this.callback = callback;
    }

    /**
     * For duration 1000 and period 300, counts 0 to 3 give 1000, 700, 400 and 100.
     */
    public static Long computeRemaining(long duration, long period, Long count) throws Exception {
        return duration - count * period;
    }

    public void start(final long duration, final long period) {
        cancel();
        // duration / period + 1 ticks, using integer division, and the first tick fires at once
        // because the initial delay is 0; a period of 0 makes the division throw.
        timerDisposable = Flowable.intervalRange(0, duration / period + 1, 0, period,
                TimeUnit.MILLISECONDS).onBackpressureBuffer()
                .map(count -> computeRemaining(duration, period, count))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTick, this::onTimerError, this::onTimerComplete);
    }

    public void cancel() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) timerDisposable.dispose();
    }

    public final void onTimerError(Throwable t) {
        t.printStackTrace();
    }

    public final void onTimerComplete() {
        AppLog.info("xxq", "onComplete: 倒计时结束");
        // 0 is always sent at the end, even when the last tick was above zero, as with the 100 in
        // the 1000/300 case.
        if (callback != null) callback.onResult(0L);
        cancel();
    }

    public final void onTick(Long val) {
        if (callback != null) callback.onResult(val);
    }

}
