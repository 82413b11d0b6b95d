/*
 * Counts down to a deadline on the elapsed-realtime clock. It calls onTick about once every
 * countDownInterval and onFinish once the deadline has passed. start() fixes stopTimeInMillis and
 * posts the first message, and TimerHandler then keeps posting delayed messages to itself until
 * the deadline is reached or the timer is cancelled. pause() saves the time left and stops that
 * chain, and resume() builds a new deadline from it and posts again. reset() clears the state but
 * does not start the timer, so start() must be called after it.
 */
package com.obbevel.mygold.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

public abstract class CountDownTimer {

    public long millisInFuture;

    public final long countDownInterval;

    public long stopTimeInMillis;

    public long remainingMillis;

    public boolean cancelled = false;

    public boolean paused = false;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final void cancel() {
        handler.removeMessages(MSG);
        cancelled = true;
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the constructing thread, so the
     * timer must be created on a thread that has a Looper, and the callbacks run on that thread.
     */
    public Handler handler = new TimerHandler(this);

    public long pause() {
        if (!paused) {
            // Saves the time left, for example stop 10000 and now 7500 gives 2500. No messages are
            // removed here: the next message sees paused and returns without posting, which ends
            // the chain.
            remainingMillis = stopTimeInMillis - SystemClock.elapsedRealtime();
            paused = true;
        }
        return remainingMillis;
    }

    public void reset(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        stopTimeInMillis = 0;
        remainingMillis = 0;
        paused = false;
        cancelled = false;
        handler.removeMessages(MSG);
    }

    public long resume() {
        if (paused) {
            // Builds a new deadline from the saved remainder. With 2500 saved and now at 20000,
            // the new stop is 22500. Pending messages are cleared first so that only one chain
            // runs.
            stopTimeInMillis = remainingMillis + SystemClock.elapsedRealtime();
            paused = false;
            handler.removeMessages(MSG);
            handler.sendMessage(handler.obtainMessage(MSG));
        }
        return remainingMillis;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public long getRemainingTime() {
        return remainingMillis;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public final synchronized CountDownTimer start() {
        // A duration of zero or less finishes at once and posts nothing.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        stopTimeInMillis = SystemClock.elapsedRealtime() + millisInFuture;
        // The first message is handled without delay, so the first onTick reports almost the full
        // duration.
        handler.sendMessage(handler.obtainMessage(MSG));
        cancelled = false;
        paused = false;
        return this;
    }


    private static final int MSG = 1;


    public static class TimerHandler extends Handler {
        /**
         * Held weakly so that pending messages do not keep the timer alive; once the timer is
         * collected, messages do nothing.
         */
        public final WeakReference<CountDownTimer> timerRef;

        public TimerHandler(CountDownTimer timer) {
            timerRef = new WeakReference<>(timer);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (timerRef != null && timerRef.get() != null) {
                // Locks on the timer itself, the same monitor that the synchronized start() uses.
                synchronized (timerRef.get()) {
                    if (timerRef.get().paused) {
                        return;
                    }
                    final long millisLeft = timerRef.get().stopTimeInMillis - SystemClock.elapsedRealtime();

                    if (millisLeft <= 0) {
                        // cancel() runs before onFinish so that cancelled is already true and no
                        // message is still queued if onFinish restarts the timer.
                        timerRef.get().cancel();
                        timerRef.get().onFinish();
                    } else if (millisLeft < timerRef.get().countDownInterval) {
                        // When less than one interval is left, it waits straight for the deadline
                        // without another onTick.
                        sendMessageDelayed(obtainMessage(MSG), millisLeft);
                    } else {
                        long lastTickStart = SystemClock.elapsedRealtime();
                        timerRef.get().onTick(millisLeft);

                        // Subtracts the time onTick took. With an interval of 1000 and an onTick
                        // of 250 ms, the delay is 750. With an onTick of 2300 ms the delay is
                        // -1300, and the loop adds intervals until it reaches 700, so missed ticks
                        // are skipped.
                        long delay = lastTickStart + timerRef.get().countDownInterval - SystemClock.elapsedRealtime();

                        while (delay < 0) delay += timerRef.get().countDownInterval;

                        // Stops the chain if onTick called cancel().
                        if (!timerRef.get().cancelled) {
                            sendMessageDelayed(obtainMessage(MSG), delay);
                        }
                    }
                }
            }
        }
    }
}
