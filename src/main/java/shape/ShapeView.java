/*
 * Adds a drawn background to a host View: rounded corners, a solid or gradient fill, a blurred
 * shadow, an outline and a touch highlight. The host calls init with its attributes, then forwards
 * onDraw and onTouchEvent. init must come first, because drawing and touch handling use the parts
 * it creates without null checks. Each draw rebuilds the rounded path inside the shadow margin and
 * paints shadow, fill and stroke in that order, so the stroke sits on top. The fluent setters
 * change the parts but do not redraw; call invalidateView afterwards.
 */
package shape;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.utils.AppLog;
import com.obbevel.mygold.utils.DensityUtils;

public class ShapeView {
    public View view;
    public ShapeBackground background;
    public ShapeShadow shadow;
    public CornerRadii cornerRadii;
    public ShapeStroke stroke;
    public Path path;
    public RectF rect;
    public boolean hasSelectedAlpha = false;


    public ShapeView(View view) {
        this.view = view;
    }

    public int getShadowRadius(){
        return shadow == null ? 0 : shadow.getShadowRadius();
    }
    /**
     * All four parts read from one TypedArray, which is recycled only after the last read.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShapeTextView);
        background = new ShapeBackground(typedArray);
        cornerRadii = new CornerRadii(typedArray);
        shadow = new ShapeShadow(typedArray);
        stroke = new ShapeStroke(typedArray);


        hasSelectedAlpha = typedArray.getBoolean(R.styleable.ShapeTextView_shape_selectedAlpha, false);
        // The step attribute defaults to 0, which setSelectedAlpha ignores, so the default 0.7
        // alpha stays. A step strictly between 0 and 1 also turns the effect on, even when
        // shape_selectedAlpha is false.
        setSelectedAlpha(typedArray.getFloat(R.styleable.ShapeTextView_shape_selectedAlpha_step, 0));
        typedArray.recycle();
        applyPadding();
    }

    public void invalidateView() {
        if (view != null) {
            view.invalidate();
        }
    }

    /**
     * Rebuilt on every draw so that size changes are picked up. The rect is inset by the shadow
     * radius on each side to leave room for the blur: a 100x40 view with radius 6 gives (6,6) to
     * (94,34).
     */
    public final void updatePath(View view) {
        if (path == null) {
            path = new Path();
        }
        path.reset();
        if (rect == null) {
            rect = new RectF();
        }
        rect.set(shadow.getShadowRadius(),
                shadow.getShadowRadius(),
                view.getWidth() - shadow.getShadowRadius(),
                view.getHeight() - shadow.getShadowRadius());

        path.addRoundRect(rect, cornerRadii.getRadii(), Path.Direction.CW);
    }

    public final void applyPadding() {
        if (view == null) {
            return;
        }
        view.setPadding(
                view.getPaddingLeft(),
                view.getPaddingTop(),
                view.getPaddingRight(),
                view.getPaddingBottom()
        );
    }

    public void onDraw(Canvas canvas) {
        if (view == null) {
            return;
        }

        updatePath(view);


        // The view is switched to a software layer whenever a shadow is drawn, so that the blur
        // mask filter on the shadow paint is rendered.
        if (shadow.hasShadow()) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            canvas.drawPath(path, shadow.getPaint());
        }
        background.draw(canvas, rect, path);
        stroke.draw(canvas, rect, shadow.hasShadow(), cornerRadii.getRadii());
    }


    public ShapeView setSolidColor(@ColorInt int solidColor) {
        if (background != null) {
            background.setSolidColor(solidColor);
        }
        return this;
    }


    public ShapeView setColors(@ColorInt int... colors) {
        if (background != null) {
            background.setColors(colors);
        }
        return this;
    }

    public ShapeView setColorResIds(@ColorRes int... colors) {
        if (background != null) {
            background.setColorResIds(colors);
        }
        return this;
    }


    public ShapeView setStrokeColor(int strokeColor) {
        if (stroke != null) {
            stroke.setStrokeColor(strokeColor);
        }
        return this;
    }


    public ShapeView setStrokeWidth(float strokeWidth) {
        if (stroke != null) {
            stroke.setStrokeWidth(strokeWidth);
        }
        return this;
    }


    /**
     * Negative values are clamped to 0, then each is converted from dp to pixels before being
     * stored.
     */
    public ShapeView setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        if (topLeft < 0) {
            topLeft = 0;
        }
        if (topRight < 0) {
            topRight = 0;
        }
        if (bottomRight < 0) {
            bottomRight = 0;
        }
        if (bottomLeft < 0) {
            bottomLeft = 0;
        }
        if (cornerRadii != null) {
            cornerRadii.setRadii(DensityUtils.dpToPx(topLeft),DensityUtils.dpToPx(topRight),DensityUtils.dpToPx(bottomRight),DensityUtils.dpToPx(bottomLeft));
        }

        return this;
    }


    /**
     * Takes whole dp; a negative value becomes 0.
     */
    public ShapeView setCornerRadius(int cornerRadius) {
        if (cornerRadius < 0) {
            cornerRadius = 0;
        }
        if (cornerRadii != null) {
            cornerRadii.setRadius(DensityUtils.dpToPx(cornerRadius));
        }
        return this;
    }


    /**
     * Only values strictly between 0 and 1 take effect and turn on the selected alpha; 0, 1 and
     * anything outside that range are ignored and leave the previous setting.
     */
    public ShapeView setSelectedAlpha(float selectedAlpha) {
        if (background != null && selectedAlpha > 0 && selectedAlpha < 1) {
            hasSelectedAlpha = true;
            background.setSelectedAlpha(selectedAlpha);
        }
        return this;
    }


    public void setSelected(boolean selected) {
        if (background == null) {
            return;
        }
        // The view's own selected state keeps the highlight on, so a release does not clear it
        // while the view is selected.
        if (view.isSelected() || selected) {
            background.setSelected(true);
            view.invalidate();
        } else {
            // Skips the redraw when the background is already unselected.
            if (!background.isSelected()) {
                return;
            }
            background.setSelected(false);
            view.invalidate();
        }

    }


    public void onTouchEvent(MotionEvent event) {
        if (view == null) {
            return;
        }
        // Touches are ignored unless a selected alpha or selected colors exist. Nothing is
        // returned, so whether the event is consumed is left to the host.
        if (!hasSelectedAlpha && !background.hasSelectedColors()) {
            return;
        }
        // Down turns the highlight on; up and cancel turn it off, so an interrupted gesture still
        // restores the normal look.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setSelected(true);
                AppLog.debug("onTouchEvent","onTouchEvent: ACTION_DOWN");
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setSelected(false);
                AppLog.debug("onTouchEvent","onTouchEvent: ACTION_UP");
                break;
            default:
                AppLog.debug("onTouchEvent","onTouchEvent: default"+event.getAction());
                break;
        }
    }
}
