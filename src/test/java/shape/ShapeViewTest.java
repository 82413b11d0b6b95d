/*
 * Robolectric tests that build ShapeTextView and ShapeLinearLayout from hand-made attribute sets
 * and inspect the ShapeView helper each returns: its fill colours, corner radii and stroke after
 * inflation, and how a pressed view changes its fill. Each test builds attributes, constructs a
 * view, then reads the helper's fields. Paint colour, alpha and stroke radii are checked only
 * after the draw helper has laid the view out and drawn it onto a bitmap canvas.
 */
package shape;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import com.obbevel.miaokan.R;
import com.obbevel.mygold.view.baseView.ShapeLinearLayout;
import com.obbevel.mygold.view.baseView.ShapeTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A Shape view reads its fill, corners and stroke from the shape_* attributes it is inflated with. */
@RunWith(RobolectricTestRunner.class)
public class ShapeViewTest {
    /**
     * The Robolectric application context, which every view in these tests is constructed with.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Lays the view out at the origin with the given size before drawing, so onDraw runs for a
     * real size. The ARGB_8888 bitmap only gives the canvas a surface to draw on.
     */
    private static void draw(ShapeView helper, int width, int height) {
        helper.view.layout(0, 0, width, height);
        helper.onDraw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void solidColorRadiusAndStrokeComeFromAttributes() {
        // Sizes are written in px, so the expected radii and stroke width equal the numbers given,
        // with no density scaling.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shape_solidColor, "#ff0000")
                .addAttribute(R.attr.shape_startColor, "#0000ff")
                .addAttribute(R.attr.shape_radius, "8px")
                .addAttribute(R.attr.shape_topLeftRadius, "20px")
                .addAttribute(R.attr.shape_strokeColor, "#00ff00")
                .addAttribute(R.attr.shape_strokeWidth, "4px")
                .build();
        // Only the helper is kept, because every assertion reads its parsed state rather than the
        // view.
        ShapeView helper = new ShapeTextView(context, attrs).getHelper();

        // The solid colour wins over a gradient end, and one radius over a single corner.
        assertEquals(1, helper.background.colors.size());
        assertEquals(Color.RED, (int) helper.background.colors.get(0));
        // All eight entries are 8, so shape_radius 8px was applied to every corner and the 20px
        // top-left radius left no trace.
        assertArrayEquals(new float[]{8, 8, 8, 8, 8, 8, 8, 8}, helper.cornerRadii.getRadii(), 0f);
        assertEquals(Color.GREEN, helper.stroke.paint.getColor());
        assertEquals(4f, helper.stroke.strokeWidth, 0f);

        // After a 100×40 draw, the fill paint holds red and each stroke radius is 8 − 4 / 2 = 6.
        draw(helper, 100, 40);
        assertEquals(Color.RED, helper.background.paint.getColor());
        // The outline's corners are pulled in by half the stroke width.
        assertArrayEquals(new float[]{6, 6, 6, 6, 6, 6, 6, 6}, helper.stroke.radii, 0f);
    }

    @Test
    public void gradientEndsAndSeparateCornersComeFromAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shape_startColor, "#0000ff")
                .addAttribute(R.attr.shape_endColor, "#ffffff")
                .addAttribute(R.attr.shape_topLeftRadius, "1px")
                .addAttribute(R.attr.shape_topRightRadius, "2px")
                .addAttribute(R.attr.shape_bottomRightRadius, "3px")
                .addAttribute(R.attr.shape_bottomLeftRadius, "4px")
                .build();
        // The same attribute names drive a ShapeLinearLayout through the same helper type.
        ShapeView helper = new ShapeLinearLayout(context, attrs).getHelper();

        // With no solid colour, both gradient ends are kept, start first and end second.
        assertEquals(2, helper.background.colors.size());
        assertEquals(Color.BLUE, (int) helper.background.colors.get(0));
        assertEquals(Color.WHITE, (int) helper.background.colors.get(1));
        // Clockwise from top-left, one x/y pair per corner.
        assertArrayEquals(new float[]{1, 1, 2, 2, 3, 3, 4, 4}, helper.cornerRadii.getRadii(), 0f);
        // No stroke attribute is given here, so the width stays 0.
        assertEquals(0f, helper.stroke.strokeWidth, 0f);
    }

    @Test
    public void pressedShapeUsesSelectedColourOrDimsTheFill() {
        // A red fill with shape_selectedAlpha: the pressed state should dim the fill rather than
        // recolour it.
        AttributeSet dimming = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shape_solidColor, "#ff0000")
                .addAttribute(R.attr.shape_selectedAlpha, "true")
                .build();
        ShapeTextView dimmed = new ShapeTextView(context, dimming);
        // Only an ACTION_DOWN is sent, with no UP, so the view is still selected when it is drawn.
        dimmed.getHelper().onTouchEvent(down());
        assertTrue(dimmed.getHelper().background.isSelected());
        draw(dimmed.getHelper(), 100, 40);
        // 0.7 × 255 = 178.5, and the cast truncates it, so the expected alpha is 178.
        assertEquals((int) (0.7f * 255), dimmed.getHelper().background.paint.getAlpha());

        AttributeSet recoloured = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.shape_solidColor, "#ff0000")
                .addAttribute(R.attr.shape_selectedSolidColor, "#0000ff")
                .build();
        // With shape_selectedSolidColor set, pressing should switch the fill to that colour
        // instead of dimming it.
        ShapeTextView pressed = new ShapeTextView(context, recoloured);
        pressed.getHelper().onTouchEvent(down());
        draw(pressed.getHelper(), 100, 40);
        // Blue, not the red solid colour, shows that the selected colour was used for the pressed
        // draw.
        assertEquals(Color.BLUE, pressed.getHelper().background.paint.getColor());
    }

    /**
     * Builds a one-off down event at (1, 1), inside the 100×40 area the tests draw. Down time and
     * event time are both the current uptime, and meta state is 0.
     */
    private static MotionEvent down() {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
    }
}
