/*
 * Works like the shape layouts: the constructor builds a helper from the XML attributes, and draw,
 * touch and selection changes are forwarded to it. Here the helper is a ShapeView subclass with
 * chainable setters. A TextView draws itself, so unlike the layouts no setWillNotDraw call is
 * needed.
 */
package com.obbevel.mygold.view.baseView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import shape.ShapeView;

/** AppCompatTextView that draws its shape (fill, corners, stroke, shadow) from the shape_* attributes. */
public class ShapeTextView extends AppCompatTextView {
    public Helper helper;

    /** The shape under the names the pages call: the normal state's background and border, then update() redraws. */
    public static class Helper extends ShapeView {
        public Helper(View view) {
            super(view);
        }

        /**
         * Each setter returns the helper so calls chain, for example
         * getHelper().setBackgroundColorNormal(c).setBorderWidthNormal(2).update().
         */
        public Helper setBackgroundColorNormal(int color) {
            setSolidColor(color);
            return this;
        }

        public Helper setBackgroundColorNormalRes(int colorRes) {
            // Takes a color resource id, not a color value.
            setColorResIds(colorRes);
            return this;
        }

        public Helper setBorderColorNormal(int color) {
            setStrokeColor(color);
            return this;
        }

        public Helper setBorderWidthNormal(float width) {
            setStrokeWidth(width);
            return this;
        }

        public void update() {
            invalidateView();
        }
    }

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle rather than 0 keeps the theme's default text look, as a plain
        // TextView would have.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        helper = new Helper(this);
        helper.init(context, attrs);
    }

    public Helper getHelper() {
        return helper;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shape is drawn first, so the text is painted over it.
        helper.onDraw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The helper's result is not used; TextView decides whether the event is consumed.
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
