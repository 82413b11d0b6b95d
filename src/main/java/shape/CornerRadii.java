/*
 * Holds the eight corner values that Path.addRoundRect takes: an x and a y radius per corner, in
 * the order top-left, top-right, bottom-right, bottom-left. The values are filled from
 * ShapeTextView attributes and can be replaced by the setters. ShapeView passes the same array to
 * the fill path and to the stroke.
 */
package shape;

import android.content.res.TypedArray;

import com.obbevel.miaokan.R;

public class CornerRadii {
    public float[] radii;

    public CornerRadii(TypedArray ta) {
        radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
        // Dimensions are truncated to whole pixels, so 8.7px becomes 8.
        int topLeftRadius = (int) ta.getDimension(
                R.styleable.ShapeTextView_shape_topLeftRadius, 0);
        int topRightRadius = (int) ta.getDimension(
                R.styleable.ShapeTextView_shape_topRightRadius, 0);
        int bottomLeftRadius = (int) ta.getDimension(
                R.styleable.ShapeTextView_shape_bottomLeftRadius, 0);
        int bottomRightRadius = (int) ta.getDimension(
                R.styleable.ShapeTextView_shape_bottomRightRadius, 0);
        int radius = (int)ta.getDimension(R.styleable.ShapeTextView_shape_radius, 0);
        // A positive uniform radius overrides all four per-corner attributes; otherwise each
        // corner uses its own value, and an unset corner defaults to 0, a square corner.
        if (radius > 0){
            setRadius(radius);
        }else {
            setRadii(topLeftRadius,topRightRadius,bottomRightRadius,bottomLeftRadius);
        }

    }

    public float[] getRadii() {
        return radii;
    }

    public void setRadius(float radius){
        radii[0]=radius;
        radii[1]=radius;
        radii[2]=radius;
        radii[3]=radius;
        radii[4]=radius;
        radii[5]=radius;
        radii[6]=radius;
        radii[7]=radius;
    }

    /**
     * Each corner writes the same value to its x and y slots, so every corner is circular rather
     * than elliptical.
     */
    public void setRadii (float topLeftRadius,float topRightRadius,float bottomRightRadius,float bottomLeftRadius){
        radii[0] = topLeftRadius;
        radii[1] = topLeftRadius;
        radii[2] = topRightRadius;
        radii[3] = topRightRadius;
        radii[4] = bottomRightRadius;
        radii[5] = bottomRightRadius;
        radii[6] = bottomLeftRadius;
        radii[7] = bottomLeftRadius;
    }


}
