/*
 * Provides a single barrage lane that shows one line at a time, sliding it at constant speed from
 * the lane's right edge until it has fully left on the left. showBarrage cancels any running line
 * before it starts a new one. The end runnable fires only when a line completes its run, so
 * callers can chain the next line from it.
 */
package com.obbevel.kdvideo.answer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbevel.kdvideo.barrage.BarrageModel;

/**
 * One barrage lane: shows one line at a time, scrolling from the right edge out past the left, and runs the
 * end runnable when a line has gone by (not when it is cleared).
 */
public class SimpleBarrageView extends FrameLayout {
    public final TextView textView;
    public ObjectAnimator animator;
    public Runnable animationEndRunnable;

    public SimpleBarrageView(Context context) {
        this(context, null);
    }

    public SimpleBarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setSingleLine();
        // Starts hidden, so an idle lane shows nothing.
        textView.setVisibility(View.INVISIBLE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAnimationEndRunnable(Runnable runnable) {
        this.animationEndRunnable = runnable;
    }

    public void showBarrage(BarrageModel barrage) {
        clearBarrages();
        textView.setText(barrage.content);
        textView.setVisibility(View.VISIBLE);
        // Measured without bounds so the full single-line width is known before layout; the exit
        // position is minus that width.
        textView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        // Runs from x = lane width to x = -text width: a 1000 px lane and a 300 px line travel
        // 1300 px in the 6 seconds.
        animator = ObjectAnimator.ofFloat(textView, View.TRANSLATION_X, getWidth(), -textView.getMeasuredWidth());
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(6000);
        animator.addListener(new AnimatorListenerAdapter() {
            // Set by cancel, which Android follows with onAnimationEnd; this keeps a cleared line
            // from firing the end runnable.
            public boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                textView.setVisibility(View.INVISIBLE);
                if (!cancelled && animationEndRunnable != null) {
                    animationEndRunnable.run();
                }
            }
        });
        animator.start();
    }

    public void clearBarrages() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        textView.setVisibility(View.INVISIBLE);
    }
}
