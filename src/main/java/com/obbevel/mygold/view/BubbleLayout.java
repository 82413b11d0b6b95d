/*
 * The constructor turns drawing on, sizes the corners and the arrow from screen density, and grows
 * the bottom padding by the arrow height. Each onDraw rebuilds one path: a rounded box over the
 * height above the arrow, plus a triangle centred below it. The path is filled before super draws,
 * so the children appear on top.
 */
package com.obbevel.mygold.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A tip bubble: a rounded box with a small arrow centred under it, drawn behind the children.
 * The bottom padding leaves room for the arrow.
 */
public class BubbleLayout extends FrameLayout {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public final RectF box = new RectF();
    public float radius;
    public float arrowHeight;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A FrameLayout skips onDraw by default; without this the bubble would never be painted.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        // Both sizes are 6 dp: at density 3 that is 18 px.
        radius = 6 * density;
        arrowHeight = 6 * density;
        paint.setColor(Color.parseColor("#E6333333"));
        // The cast drops the fraction: at density 2.75 the arrow is 16.5 px but the padding grows
        // by 16.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) arrowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        // Example: a view 100 px tall with an 18 px arrow gets a box down to 82, and the arrow tip
        // lands at 100.
        float h = getHeight() - arrowHeight;
        box.set(0, 0, w, h);
        path.reset();
        path.addRoundRect(box, radius, radius, Path.Direction.CW);
        // The arrow base is twice arrowHeight wide: with width 200 and arrow 18 it runs from x 82
        // to 118 at y 82, tip at (100, 100).
        path.moveTo(w / 2 - arrowHeight, h);
        path.lineTo(w / 2, h + arrowHeight);
        path.lineTo(w / 2 + arrowHeight, h);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
