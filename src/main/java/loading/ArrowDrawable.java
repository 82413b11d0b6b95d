/*
 * Fills a downward arrow: a vertical shaft centred at the top runs down to two 45-degree arms that
 * meet at the bottom-centre point. The path is cached and rebuilt only when the width or height
 * differs from the last draw.
 */
package loading;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import androidx.annotation.NonNull;

public class ArrowDrawable extends BasePaintDrawable {

    public Path path = new Path();
    public int lastWidth = 0;
    public int lastHeight = 0;

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect rect = getBounds();
        int w = rect.width();
        int h = rect.height();
        // Rebuild the arrow path only when the bounds change
        if (lastWidth != w || lastHeight != h) {
            // The shaft width scales with the width in integer maths: w = 225 gives 30, and w =
            // 100 gives 3000/225 = 13.
            int stroke = 30 * w / 225;
            path.reset();
            // For stroke 30, dx ≈ 21.2 and dy ≈ 42.4. dy sets where the shaft meets the inner
            // edges of the arms.
            float dx = stroke * 0.70710677f;
            float dy = stroke / 0.70710677f;
            // Coordinates start at 0,0 rather than the bounds' left and top.
            path.moveTo(w / 2f, h);
            path.lineTo(0, h / 2f);
            path.lineTo(dx, h / 2f - dx);
            path.lineTo(w / 2f - stroke / 2f, h - dy - stroke / 2f);
            path.lineTo(w / 2f - stroke / 2f, 0);
            path.lineTo(w / 2f + stroke / 2f, 0);
            path.lineTo(w / 2f + stroke / 2f, h - dy - stroke / 2f);
            path.lineTo(w - dx, h / 2f - dx);
            path.lineTo(w, h / 2f);
            path.close();
            lastWidth = w;
            lastHeight = h;
        }

        canvas.drawPath(path, paint);
    }
}
