/*
 * Runs an endless scale animation only while the view is attached, enabled and visible. Every
 * change to one of these conditions calls updateBreathing. That method starts the animator when
 * all three hold and none is running; otherwise it cancels the animator and resets the scale. The
 * animator field doubles as the running flag, so a second start never stacks animations.
 */
package com.obbevel.mygold.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A button-like text that slowly grows and shrinks ("breathes") while it is shown and enabled. */
public class BreatheTextView extends AppCompatTextView {
    public ObjectAnimator animator;

    public BreatheTextView(Context context) {
        super(context);
    }

    public BreatheTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BreatheTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void updateBreathing() {
        // getVisibility checks only this view, not its parents, so a visible view inside a hidden
        // parent still counts as shown.
        boolean breathe = isAttachedToWindow() && isEnabled() && getVisibility() == VISIBLE;
        if (breathe && animator == null) {
            animator = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1.08f),
                    PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1.08f));
            animator.setDuration(800);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        } else if (!breathe && animator != null) {
            animator.cancel();
            animator = null;
            // Cancelling leaves the scale wherever it stopped, so it is set back to 1 by hand.
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateBreathing();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateBreathing();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateBreathing();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching makes isAttachedToWindow false, so this does what updateBreathing would do; a
        // later attach starts the animation again.
        if (animator != null) {
            animator.cancel();
            animator = null;
            setScaleX(1f);
            setScaleY(1f);
        }
    }
}
