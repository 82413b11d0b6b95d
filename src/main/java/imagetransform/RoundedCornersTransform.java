package imagetransform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * A Glide transformation that cuts the bitmap, inset by margin pixels, to a rounded rectangle and draws a border of
 * borderWidth pixels in borderColor along its edge. cornerRadii holds 8 values (x and y of each corner from the top
 * left, clockwise, as GradientDrawable's); a shorter array rounds every corner by its first value, null by none.
 */
public class RoundedCornersTransform extends BitmapTransformation {
    private final int margin;
    private final float borderWidth;
    private final int borderColor;
    private final float[] radii = new float[8];

    public RoundedCornersTransform(int margin, float borderWidth, int borderColor, float[] cornerRadii) {
        this.margin = margin;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        for (int i = 0; cornerRadii != null && cornerRadii.length > 0 && i < 8; i++) {
            radii[i] = cornerRadii.length >= 8 ? cornerRadii[i] : cornerRadii[0];
        }
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        RectF rect = new RectF(margin, margin, toTransform.getWidth() - margin, toTransform.getHeight() - margin);
        Path path = new Path();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        canvas.drawPath(path, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth * 2); // the path clips the outer half away
            border.setColor(borderColor);
            canvas.clipPath(path);
            canvas.drawPath(path, border);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(("imagetransform.RoundedCornersTransform" + margin + "," + borderWidth + "," + borderColor + ","
                + Arrays.toString(radii)).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).margin == margin
                && ((RoundedCornersTransform) o).borderWidth == borderWidth && ((RoundedCornersTransform) o).borderColor == borderColor
                && Arrays.equals(((RoundedCornersTransform) o).radii, radii);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(radii) * 31 + margin + Float.floatToIntBits(borderWidth) * 17 + borderColor;
    }
}
