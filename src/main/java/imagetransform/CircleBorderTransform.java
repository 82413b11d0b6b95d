/*
 * Glide calls transform with a source bitmap and uses the bitmap it returns; the other three
 * methods let Glide's memory and disk caches treat instances with the same colour and width as
 * one.
 */
package imagetransform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A Glide transformation that cuts the centre square of the bitmap to a circle and rings it with a border of
 * borderWidth pixels in borderColor.
 */
public class CircleBorderTransform extends BitmapTransformation {
    private final int borderColor;
    private final int borderWidth;

    public CircleBorderTransform(int borderColor, int borderWidth) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output side is the shorter source side, so a 300x200 bitmap gives a 200x200 one;
        // outWidth and outHeight are not used.
        int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Centres the source on the square: for 300x200 the offset is (-50, 0), cutting 50 pixels
        // off each side.
        matrix.setTranslate((size - toTransform.getWidth()) / 2f, (size - toTransform.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        Canvas canvas = new Canvas(result);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(borderWidth);
        border.setColor(borderColor);
        // A stroke is centred on its path, so the radius is shrunk by half the width to keep the
        // ring inside: with size 200 and width 4 the radius is 98 and the ring spans 96 to 100.
        canvas.drawCircle(r, r, r - borderWidth / 2f, border);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Colour and width are both in the key, so changing either makes a new disk cache entry.
        messageDigest.update(("imagetransform.CircleBorderTransform" + borderColor + "," + borderWidth).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleBorderTransform && ((CircleBorderTransform) o).borderColor == borderColor
                && ((CircleBorderTransform) o).borderWidth == borderWidth;
    }

    @Override
    public int hashCode() {
        return 31 * borderColor + borderWidth;
    }
}
