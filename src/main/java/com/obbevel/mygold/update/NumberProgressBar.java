/*
 * Draws a horizontal bar in three parts from left to right: the reached segment, the percentage
 * text, then the unreached segment. setMax and setProgress store checked values and request a
 * redraw. onDraw works out every position from progress / max and the text width, so the text
 * moves along with the progress.
 */
package com.obbevel.mygold.update;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A thin progress bar with the percentage written where the reached part ends. */
public class NumberProgressBar extends View {
    public int max = 100;
    public int progress;
    public final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float density;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        reachedPaint.setColor(Color.parseColor("#FF3B30"));
        unreachedPaint.setColor(Color.parseColor("#E0E0E0"));
        textPaint.setColor(Color.parseColor("#FF3B30"));
        textPaint.setTextSize(12 * density);
    }

    public void setMax(int max) {
        // Zero and negative maximums are ignored, so onDraw never divides by zero.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Clamped to 0..max, using the max in effect at the time of this call.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is 1.5 times the text size plus the vertical padding; resolveSize lets an
        // exact or smaller parent size take precedence.
        int height = (int) (textPaint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division rounds down: progress 2 of max 3 shows 66%.
        String text = progress * 100 / max + "%";
        float textWidth = textPaint.measureText(text);
        float gap = 4 * density;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float barHeight = 2 * density;
        // The room for the bar leaves out the text and its two gaps, so at 100% the text ends at
        // the right edge. Example: width 300 with no padding, text width 40 and a gap of 8 leave
        // 244, so progress 50 of 100 ends the reached part at 122.
        float reachedEnd = left + (right - left - textWidth - 2 * gap) * progress / max;
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
        }
        float textStart = reachedEnd + gap;
        canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        float unreachedStart = textStart + textWidth + gap;
        // At full progress unreachedStart equals right, so no grey part is drawn.
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
        }
    }
}
