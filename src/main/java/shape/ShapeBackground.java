/*
 * Fills a shape path with either one color or a linear gradient, and switches to a second color
 * set or a reduced alpha while selected. Colors come from ShapeTextView attributes in the
 * constructor and can be replaced through the setters. ShapeView calls draw with the rounded path
 * and its bounds on each draw and flips the selected flag on touch. An empty color list means
 * nothing is drawn.
 */
package shape;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;

import com.obbevel.mygold.Application;
import com.obbevel.miaokan.R;

import java.util.ArrayList;
import java.util.List;

public class ShapeBackground {
    public Paint paint;
    public int gradientType=GradientDrawable.LINEAR_GRADIENT;//渐变类型

    /**
     * One entry draws a solid fill; two or more draw a gradient with evenly spaced stops.
     */
    public List<Integer> colors;

    public boolean selected;

    /**
     * Multiplies the normal colors' alpha while selected when no selected colors are set; 0.7
     * gives (int)(0.7*255) = 178.
     */
    public float selectedAlpha=0.7f;

    public List<Integer> selectedColors;

    public ShapeBackground(TypedArray typedArray) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        colors = new ArrayList<>();
        selectedColors = new ArrayList<>();
        // With no attributes, the paint and the empty lists are ready, but nothing is drawn until
        // a color setter runs.
        if (typedArray==null){
            return;
        }
        int solidColor = typedArray.getColor(R.styleable.ShapeTextView_shape_solidColor, 0);
        int startColor = typedArray.getColor(R.styleable.ShapeTextView_shape_startColor, 0);
        int endColor = typedArray.getColor(R.styleable.ShapeTextView_shape_endColor, 0);
        int selectedSolidColor = typedArray.getColor(R.styleable.ShapeTextView_shape_selectedSolidColor, 0);
        int selectedStartColor = typedArray.getColor(R.styleable.ShapeTextView_shape_selectedStartColor, 0);
        int selectedEndColor = typedArray.getColor(R.styleable.ShapeTextView_shape_selectedEndColor, 0);
        gradientType = typedArray.getInt(R.styleable.ShapeTextView_shape_gradientType, gradientType);

        // A color value of 0 counts as unset, so fully transparent black cannot be chosen here. A
        // solid color wins over start and end. If only one of start or end is set, the other stays
        // 0 and the gradient fades to transparent: start red with no end gives [red, 0].
        if (solidColor != 0) {
            setSolidColor(solidColor);
        } else if (!(startColor == 0 && endColor == 0)) {
            setColors(startColor, endColor);
        }

        // Selected colors follow the same rules and stay empty when none are given, which makes
        // draw fall back to the alpha effect.
        if (selectedSolidColor != 0) {
            setSelectedSolidColor(selectedSolidColor);
        } else if (!(selectedStartColor == 0 && selectedEndColor == 0)) {
            setSelectedColors(selectedStartColor, selectedEndColor);
        }
    }

    public boolean hasSelectedColors() {
        return !selectedColors.isEmpty();
    }

    /**
     * Every branch builds a LinearGradient with null positions, so the colors are spread evenly,
     * and gradientType only picks the direction. On a 200x100 rect, the default runs left to right
     * along y=100, RADIAL_GRADIENT runs top to bottom along x=200, SWEEP_GRADIENT runs from the
     * top-left to the bottom-right, and 3 runs from the bottom-left to the top-right. CLAMP
     * extends the end colors past the line.
     */
    public final Shader createGradient(RectF rect, List<Integer> colors) {
        int[] temp = new int[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            temp[i] = colors.get(i);
        }
        Shader shader;
        switch (gradientType) {
            case GradientDrawable.RADIAL_GRADIENT:
                shader = new LinearGradient(rect.width(), 0, rect.width(), rect.height(), temp, null, Shader.TileMode.CLAMP);
                break;
            case GradientDrawable.SWEEP_GRADIENT:
                shader = new LinearGradient(0, 0, rect.width(), rect.height(), temp, null, Shader.TileMode.CLAMP);
                break;
            case 3:
                shader = new LinearGradient(0, rect.height(), rect.width(), 0, temp, null, Shader.TileMode.CLAMP);
                break;
            case GradientDrawable.LINEAR_GRADIENT:
            default:
                shader = new LinearGradient(0, rect.height(), rect.width(), rect.height(), temp, null, Shader.TileMode.CLAMP);
                break;
        }
        return shader;
    }

    public boolean isSelected() {
        return selected;
    }

    public void draw(Canvas canvas, RectF rect, Path path) {
        // Nothing is drawn, not even the selected colors, unless normal colors are set.
        if (!this.colors.isEmpty()) {
            // 有设置背景色
            if (selected) {
                // 选中状态
                if (selectedColors.isEmpty()) {
                    // 选中状态未设置颜色就只加一层透明度
                    if (colors.size() > 1) {
                        paint.setShader(createGradient(rect, colors));
                    } else {
                        // The shader is cleared so that a gradient left from an earlier draw does
                        // not override the solid color.
                        paint.setShader(null);
                        paint.setColor(colors.get(0));
                    }
                    // Alpha is applied after setColor because setColor replaces the paint's alpha
                    // with the color's own.
                    paint.setAlpha((int) (selectedAlpha * 255));
                } else {
                    if (selectedColors.size() > 1) {
                        // 选中状态设了渐变色
                        Shader gradient = createGradient(rect, selectedColors);
                        paint.setShader(gradient);
                    } else {
                        paint.setShader(null);
                        paint.setColor(selectedColors.get(0));
                    }
                }
            } else {
                // 非选中状态
                paint.setAlpha(255);
                // Alpha has just been reset to 255, undoing the selected alpha, because setting a
                // gradient shader does not change the paint's alpha.
                if (colors.size() > 1) {
                    // 设置了渐变色
                    Shader gradient = createGradient(rect, colors);
                    paint.setShader(gradient);
                } else {
                    paint.setShader(null);
                    paint.setColor(colors.get(0));
                }
            }
            canvas.drawPath(path, paint);
        }

    }

    public void setSolidColor(@ColorInt int solidColor) {
        colors.clear();
        colors.add(solidColor);
    }

    public void setColors(@ColorInt int... colors) {
        this.colors.clear();
        for (int color : colors) {
            this.colors.add(color);
        }
    }

    public void setColorResIds(@ColorRes int... colors) {
        this.colors.clear();
        for (int color: colors) {
            // Each resource id is resolved once through the application's resources when this is
            // called, and only the resulting color ints are stored.
            this.colors.add(Application.get().getResources().getColor(color));
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedAlpha(float selectedAlpha) {
        this.selectedAlpha = selectedAlpha;
    }

    public void setSelectedSolidColor(@ColorInt int selectedSolidColor) {
        this.selectedColors.clear();
        this.selectedColors.add(selectedSolidColor);
    }

    public void setSelectedColors(@ColorInt int... selectedColors) {
        this.selectedColors.clear();
        for (int color : selectedColors) {
            this.selectedColors.add(color);
        }
    }
}
