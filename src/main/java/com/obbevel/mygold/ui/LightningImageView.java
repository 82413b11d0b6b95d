/*
 * Draws a moving white gradient band over the image. An animator, started on attach and cancelled
 * on detach, moves offset from -1 to 2, and each update triggers a redraw. onDraw paints the band
 * only while offset is between 0 and 1, so the sweep takes a third of each cycle and the rest is a
 * pause.
 */
package com.obbevel.mygold.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView with a band of light sweeping across it again and again, to draw the eye. */
public class LightningImageView extends AppCompatImageView {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator animator;
    /**
     * The band's position as a fraction of the width; values outside 0..1 draw nothing, and the
     * starting -1 means no band before the first update.
     */
    public float offset = -1f;

    public LightningImageView(Context context) {
        super(context);
    }

    public LightningImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightningImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new animator is made on each attach. With 1500 ms per cycle over a range of 3, the
        // band crosses in 500 ms and is absent for the other 1000 ms.
        animator = ValueAnimator.ofFloat(-1f, 2f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (offset < 0f || offset > 1f || getWidth() == 0) {
            return;
        }
        float x = offset * getWidth();
        float band = getWidth() / 3f;
        // The gradient runs from a point one third of the width before x at the top to x at the
        // bottom: transparent, then translucent white, then transparent. CLAMP keeps the rest of
        // the rectangle transparent. For width 300 and offset 0.5, x is 150 and the gradient
        // starts at 50.
        paint.setShader(new LinearGradient(x - band, 0, x, getHeight(),
                new int[]{Color.TRANSPARENT, Color.argb(140, 255, 255, 255), Color.TRANSPARENT},
                null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
