/*
 * Draws a twelve-spoke loading spinner. A looping ValueAnimator feeds onAnimationUpdate, which
 * snaps rotation to 30-degree steps and invalidates. draw then rotates the canvas by that angle
 * and stamps one cached capsule-shaped spoke twelve times with rising alpha. start registers this
 * object as the update listener, and stop removes the listeners and cancels.
 */
package loading;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;

public class SpinnerDrawable extends BasePaintDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    public ValueAnimator animator;
    public Path path = new Path();
    public int lastWidth = 0;
    public int lastHeight = 0;
    public int rotation = 0;

    public SpinnerDrawable() {
        // 3600 units over 10000 ms is 360 per second, so the spinner makes one turn per second and
        // moves one spoke about every 83 ms.
        animator = ValueAnimator.ofInt(30, 3600);
        animator.setDuration(10000);
        // A null interpolator makes ValueAnimator interpolate linearly, so the steps are even.
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect rect = getBounds();
        int w = rect.width();
        int h = rect.height();
        // The spoke radius is w/22 with a floor of 1. With w = 220, r = 10 and the spoke spans x =
        // 170 to 210, so its outer cap touches the right edge.
        float r = Math.max(1.0f, w / 22f);
        if (lastWidth != w || lastHeight != h) {
            path.reset();
            path.addCircle(w - r, h / 2f, r, Path.Direction.CW);
            path.addRect(w - 5.0f * r, h / 2f - r, w - r, h / 2f + r, Path.Direction.CW);
            path.addCircle(w - 5.0f * r, h / 2f, r, Path.Direction.CW);

            lastWidth = w;
            lastHeight = h;
        }

        canvas.save();
        canvas.rotate(rotation, w / 2f, h / 2f);

        for (int i = 0; i < 12; ++i) {
            // Alpha runs 85, 102, … and reaches 255 at i = 10. For i = 11, 272 is capped to 255,
            // so the last two spokes are equally opaque.
            int alpha = Math.min(255, (5 + i) * 17);
            paint.setAlpha(alpha);
            // Each spoke rotates first, so the twelve turns add up to 360 degrees. restore then
            // undoes them together with the base rotation.
            canvas.rotate(30, w / 2f, h / 2f);
            canvas.drawPath(path, paint);
        }

        canvas.restore();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        // Snap the rotation to 30 degree steps
        rotation = 30 * (value / 30);

        invalidateSelf();
    }

    @Override
    public void start() {
        if (!animator.isRunning()) {
            // The listener is added only when the animator is not running, and stop removes it, so
            // repeated start calls do not stack listeners.
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
