/*
 * Shows a right answer's reward text, holds it briefly, then flies it to a given window point
 * while shrinking it, and hides it. play resets the view and measures the offset from the view's
 * centre to the target. The callback runs only when the flight finishes without being cancelled.
 */
package com.obbevel.kdvideo.answer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "+reward" of a right answer: shown where the view sits, then flown and shrunk into a window point,
 * then hidden again.
 */
public class AnswerSuccessAnimateView extends AppCompatTextView {
    public AnimatorSet animator;

    public AnswerSuccessAnimateView(Context context) {
        super(context);
    }

    public AnswerSuccessAnimateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void play(String reward, int[] point, Runnable onEnd) {
        // A new play cancels the running one, whose listener then skips its callback.
        if (animator != null) {
            animator.cancel();
        }
        setText("答对了 +" + reward + "元");
        // Clears transforms left by an earlier run, because the window location read below
        // includes any translation.
        setTranslationX(0);
        setTranslationY(0);
        setScaleX(1);
        setScaleY(1);
        setVisibility(View.VISIBLE);
        int[] at = new int[2];
        getLocationInWindow(at);
        // Gives the offset from the view's centre to the point: a view at x 100 with width 200 and
        // a point at x 500 give dx 300.
        float dx = point[0] - (at[0] + getWidth() / 2f);
        float dy = point[1] - (at[1] + getHeight() / 2f);
        animator = new AnimatorSet();
        animator.play(ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0, dx))
                .with(ObjectAnimator.ofFloat(this, View.TRANSLATION_Y, 0, dy))
                .with(ObjectAnimator.ofFloat(this, View.SCALE_X, 1, 0.3f))
                .with(ObjectAnimator.ofFloat(this, View.SCALE_Y, 1, 0.3f));
        // Holds the text in place for 600 ms, then moves and shrinks it to 30% over another 600
        // ms.
        animator.setStartDelay(600);
        animator.setDuration(600);
        animator.addListener(new AnimatorListenerAdapter() {
            public boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(View.GONE);
                if (!cancelled) {
                    onEnd.run();
                }
            }
        });
        animator.start();
    }
}
