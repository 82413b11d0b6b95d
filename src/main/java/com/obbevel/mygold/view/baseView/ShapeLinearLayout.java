/*
 * The constructor makes a ShapeView for this layout and passes it the XML attributes. Draw, touch
 * and selection changes are then forwarded to it. The helper draws before super.onDraw, so the
 * shape lies under the layout's own drawing and its children. Touch events reach the helper first,
 * but the result still comes from LinearLayout.
 */
package com.obbevel.mygold.view.baseView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import android.widget.LinearLayout;

import shape.ShapeView;

/** LinearLayout that draws its shape (fill, corners, stroke, shadow) from the shape_* attributes. */
public class ShapeLinearLayout extends LinearLayout {
    public ShapeView helper;

    public ShapeLinearLayout(Context context) {
        this(context, null);
    }

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw unless this is cleared, and then the helper would never draw.
        setWillNotDraw(false);
        helper = new ShapeView(this);
        helper.init(context, attrs);
    }

    /**
     * Code can change the shape at runtime through this.
     */
    public ShapeView getHelper() {
        return helper;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        helper.onDraw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper's result is not used, so it cannot consume the event.
        helper.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The super constructor can call this before helper exists.
        if (helper != null) {
            helper.setSelected(selected);
        }
    }
}
