/*
 * Gives subclasses one shared Paint, an anti-aliased fill that starts opaque grey. It routes
 * setColor, setAlpha and setColorFilter to that Paint. getOpacity always reports the drawable as
 * translucent.
 */
package loading;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public abstract class BasePaintDrawable extends Drawable {

    public Paint paint = new Paint();

    public BasePaintDrawable() {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // This colour stays until setColor replaces it. A subclass that changes the alpha per draw
        // also alters it.
        paint.setColor(0xffaaaaaa);
    }

    @SuppressWarnings("unused")
    public void setColor(int color) {
        paint.setColor(color);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }
}
