/*
 * Builds the paint for a blurred shadow drawn around the shape, taking its color and blur radius
 * from ShapeTextView attributes. A radius of 0 adds no blur filter, and hasShadow then returns
 * false.
 */
package shape;

import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Paint;

import com.obbevel.miaokan.R;

public class ShapeShadow {
    public Paint paint;
    public int shadowRadius = 0;
    public  int shadowColor=0;
    /**
     * OUTER blurs only outside the path's edge, so the shadow does not tint the fill area.
     */
    public BlurMaskFilter.Blur blurStyle = BlurMaskFilter.Blur.OUTER;

    public ShapeShadow(TypedArray typedArray) {
        shadowColor = typedArray.getColor(R.styleable.ShapeTextView_shape_shadowColor, 0);
        shadowRadius = (int) typedArray.getDimension(R.styleable.ShapeTextView_shape_shadowRadius, shadowRadius);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(shadowColor);
        if (shadowRadius > 0) {
            paint.setMaskFilter(new BlurMaskFilter(shadowRadius, blurStyle));
        }
        paint.setColor(shadowColor);
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public boolean hasShadow() {
        return shadowRadius > 0;
    }

    public Paint getPaint() {
        return paint;
    }

}
