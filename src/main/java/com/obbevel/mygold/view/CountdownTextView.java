package com.obbevel.mygold.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Shows an HTML text with the time left counted down each second. A "%s" in the text is replaced
 * by the time; without one the time follows the text. When the time is up the callback runs.
 */
public class CountdownTextView extends AppCompatTextView {

    public interface CountdownCallback {
        void onCountdownFinished();
    }

    public CountDownTimer timer;
    public boolean showHour = true;
    public CountdownCallback callback;

    public CountdownTextView(Context context) {
        super(context);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShowHour(boolean showHour) {
        this.showHour = showHour;
    }

    public void setCountdownCallback(CountdownCallback callback) {
        this.callback = callback;
    }

    /** seconds: time left; text: HTML. */
    public void startCountdown(long seconds, String text) {
        cancelCountdown();
        show(text, seconds);
        timer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                show(text, (millisUntilFinished + 999) / 1000);
            }

            @Override
            public void onFinish() {
                show(text, 0);
                timer = null;
                if (callback != null) {
                    callback.onCountdownFinished();
                }
            }
        };
        timer.start();
    }

    /** The VIP page's form: the time alone. */
    public void startCountdown(long seconds) {
        startCountdown(seconds, null);
    }

    public void stopCountdown() {
        cancelCountdown();
    }

    public void cancelCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void show(String text, long seconds) {
        String time = formatTime(seconds);
        String html = text == null ? time : text.contains("%s") ? text.replace("%s", time) : text + time;
        setText(Html.fromHtml(html));
    }

    /** hh:mm:ss, or mm:ss with the hours folded into the minutes when showHour is off. */
    public String formatTime(long seconds) {
        long s = seconds % 60;
        if (!showHour) {
            return String.format(Locale.US, "%02d:%02d", seconds / 60, s);
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, s);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelCountdown();
        super.onDetachedFromWindow();
    }
}
