/*
 * Counts down whole seconds with an RxJava interval that emits on a background scheduler and
 * delivers each value to a callback on the Android main thread. start builds the stream and adds
 * it to a composite of disposables, onTick records each value and forwards it, and clearTimer
 * removes the stream from the composite, which also disposes it. stop keeps the last delivered
 * value in remainingSeconds, so resume can start a new countdown from that value with the same
 * callback.
 */
package com.obbevel.mygold.utils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CountdownTimer {
    public Disposable timerDisposable;
    public CompositeDisposable disposables;

    public TimerCallback callback;
    public long remainingSeconds;

    /**
     * Maps an interval tick to the seconds left: with durationSeconds 3, ticks 1, 2, 3 and 4 give
     * 3, 2, 1 and 0.
     */
    public static Long countdownValue(final int durationSeconds, Long tick) throws Exception {
        return durationSeconds + 1 - tick;
    }

    public interface TimerCallback {
        void onCountdown(long seconds);
    }

    // 将timerDisposable绑定到宿主类
    public final void bindTimerToDisposables(){
        if(disposables != null && timerDisposable != null){
            disposables.add(timerDisposable);
        }
    }

    public final void onTick(Long seconds) throws Exception {
        remainingSeconds = seconds;
        if (callback != null) {
            callback.onCountdown(seconds);
        }
        // Reaching zero ends the stream, so nothing is held after the last tick.
        if (seconds <= 0) {
            clearTimer();
        }
    }

    public void stop() {
        // 停止倒计时，保存当前剩余时间
        clearTimer();
    }

    public void resume() {
        // 恢复倒计时
        start((int) remainingSeconds, callback);
    }

    public void start(final int durationSeconds, TimerCallback callback) {
        if(disposables == null){
            disposables = new CompositeDisposable();
        }
        this.callback = callback;
        // Clearing first keeps a second start from leaving the earlier countdown running alongside
        // the new one.
        clearTimer();
        timerDisposable = Flowable
                // 每秒触发一次
                .intervalRange(1, durationSeconds+1, 0, 1, TimeUnit.SECONDS)
                .map(tick -> countdownValue(durationSeconds,tick))
                // 转换成秒
                // 在io线程执行，节约主线程开销
                .subscribeOn(Schedulers.io())
                // 在io线程中取消订阅
                .unsubscribeOn(Schedulers.io())
                // 在主线程执行回调
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(this::onTick);

        //将timerDisposable绑定到宿主类
        bindTimerToDisposables();
    }

    public void clearTimer() {
        if(disposables != null && timerDisposable != null){
            //timerDisposable解绑
            disposables.remove(timerDisposable);
            timerDisposable = null;
        }
    }


}
