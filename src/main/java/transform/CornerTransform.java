/*
 * Rounds a bitmap's corners for Glide. transform draws the source once, through a clamped
 * BitmapShader, as a rounded rectangle into a pooled ARGB_8888 bitmap of the source's own size.
 * updateDiskCacheKey, equals and hashCode all depend on both radii, so two instances with equal
 * radii share cache entries and different radii do not.
 */
package transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A Glide transformation that rounds the bitmap's corners, radiusX and radiusY pixels (the two radii of each corner).
 */
public class CornerTransform extends BitmapTransformation {
    private final int radiusX;
    private final int radiusY;

    public CornerTransform(int radiusX, int radiusY) {
        this.radiusX = radiusX;
        this.radiusY = radiusY;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored, so the result keeps the input's width and height.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radiusX, radiusY, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For radii 12 and 6 the digest gets the bytes of "transform.CornerTransform12,6". The
        // comma keeps 1,23 and 12,3 apart.
        messageDigest.update(("transform.CornerTransform" + radiusX + "," + radiusY).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && ((CornerTransform) o).radiusX == radiusX && ((CornerTransform) o).radiusY == radiusY;
    }

    @Override
    public int hashCode() {
        // For example, radii 8 and 8 give 31*8+8 = 256.
        return 31 * radiusX + radiusY;
    }
}
