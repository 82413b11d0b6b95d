/*
 * Draws the shape's outline as a stroked rounded rectangle on top of the fill. It reuses its own
 * path and radii array on each draw; only the inset rect is allocated per draw.
 */
package shape;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.utils.DensityUtils;

public class ShapeStroke {
    public Paint paint;
    public Path path;
    public int strokeColor;
    public float strokeWidth;
    public float[] radii;

    @SuppressLint("ResourceAsColor")
    public ShapeStroke(TypedArray typedArray) {
        paint = new Paint();
        path = new Path();
        strokeColor = typedArray.getColor(R.styleable.ShapeTextView_shape_strokeColor, 0);
        strokeWidth = typedArray.getDimension(R.styleable.ShapeTextView_shape_strokeWidth, 0);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * A width of 0 or less draws nothing.
     */
    public void draw(Canvas canvas, RectF rect, boolean hasShadow, float[] cornerRadii) {
        if (strokeWidth <= 0){
            return;
        }
        if (radii == null
                || radii.length != cornerRadii.length) {
            radii = new float[cornerRadii.length];
        }
        // A stroke is centred on its path, so each positive radius is reduced by half the width to
        // follow the fill's curve: radius 10 with width 4 becomes 8. Zero corners stay square.
        for (int i = 0; i < cornerRadii.length; i++) {
            radii[i] = cornerRadii[i] > 0 ? cornerRadii[i] - strokeWidth / 2 : 0;
        }
        path.reset();
        if (hasShadow) {
            path.addRoundRect(rect, radii, Path.Direction.CW);
        } else {
            // Without a shadow, the rect starts at 0, so it is inset by half the width to keep the
            // whole stroke inside the view; with width 4 on a 100x40 rect, the path runs from
            // (2,2) to (98,38). With a shadow, the path uses the rect unchanged.
            RectF rectF = new RectF(0 + strokeWidth / 2,
                    0 + strokeWidth / 2,
                    rect.right - strokeWidth / 2,
                    rect.bottom - strokeWidth / 2);
            path.addRoundRect(rectF, radii, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);

    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        paint.setColor(strokeColor);
    }

    /**
     * The argument is in dp, unlike the pixel value read in the constructor. A value of 0 or less
     * is ignored, so the stroke cannot be removed through this setter.
     */
    public void setStrokeWidth(float strokeWidth) {
        if (strokeWidth <= 0){
            return;
        }
        this.strokeWidth =DensityUtils.dpToPx(strokeWidth);
        paint.setStrokeWidth(this.strokeWidth);
    }
}
