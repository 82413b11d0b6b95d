/*
 * Keeps a grey ARGB bitmap the size of the view and draws it over the image until the card is
 * revealed. Touch moves build a path that is stroked onto that bitmap with a CLEAR paint, punching
 * transparent holes. When the finger lifts, checkRevealed samples the bitmap, and reveal sets the
 * one-way revealed flag and calls the listener. After that the layer is no longer drawn or
 * touched. release frees the bitmap, and onSizeChanged builds a fresh layer while the card is not
 * yet revealed.
 */
package com.obbevel.mygold.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A scratch card: a grey layer covers the image and a finger wipes it away. Once more than half
 * of the layer is wiped the rest goes and the reveal listener is told, once.
 */
public class ScratchImageView extends AppCompatImageView {

    public interface IRevealListener {
        void onRevealed(ScratchImageView view);
    }

    /**
     * The share of sampled points that must be clear; the test is strictly greater, so exactly
     * half is not enough.
     */
    public static final float REVEAL_FRACTION = 0.5f;

    public Bitmap overlay;
    public Canvas overlayCanvas;
    public final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path path = new Path();
    public IRevealListener revealListener;
    /**
     * Nothing in this class sets it back to false, so once it is true the layer is never drawn or
     * rebuilt.
     */
    public boolean revealed;

    public ScratchImageView(Context context) {
        this(context, null);
    }

    public ScratchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CLEAR makes the stroked pixels fully transparent, which is what checkRevealed counts as
        // wiped.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        // 24 dp converted to pixels with the screen density; round caps and joins keep the stroke
        // free of gaps at its ends and corners.
        erasePaint.setStrokeWidth(24 * getResources().getDisplayMetrics().density);
    }

    public void setRevealListener(IRevealListener listener) {
        this.revealListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero size would make createBitmap fail, and a card that is already revealed needs no
        // layer.
        if (w <= 0 || h <= 0 || revealed) {
            return;
        }
        // A resize throws away the old layer and its scratches and starts a fully covered one.
        release();
        overlay = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        overlay.eraseColor(Color.parseColor("#C0C0C0"));
        overlayCanvas = new Canvas(overlay);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (overlay != null && !revealed) {
            canvas.drawBitmap(overlay, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (overlay == null || revealed) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                // The whole path since ACTION_DOWN is stroked again on every move; clearing the
                // same pixels twice changes nothing, so the overlap costs time but not
                // correctness.
                overlayCanvas.drawPath(path, erasePaint);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reveal is checked only here, when the finger lifts or the gesture is cancelled,
                // not on every move; the path is reset so the next touch starts a new stroke.
                overlayCanvas.drawPath(path, erasePaint);
                path.reset();
                checkRevealed();
                invalidate();
                break;
            default:
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what makes the view receive the MOVE and
        // UP events that follow.
        return true;
    }

    /** Samples the layer on a grid and reveals when enough of it is clear. */
    public void checkRevealed() {
        // Takes about 20 samples along the shorter side. For a 400x200 layer the step is 10,
        // giving 40 x 20 = 800 points, and more than 400 of them must be clear. When the shorter
        // side is under 20 px, the step falls back to 1.
        int step = Math.max(1, Math.min(overlay.getWidth(), overlay.getHeight()) / 20);
        int total = 0;
        int clear = 0;
        for (int x = 0; x < overlay.getWidth(); x += step) {
            for (int y = 0; y < overlay.getHeight(); y += step) {
                total++;
                // Only fully transparent pixels count; anti-aliased stroke edges with partial
                // alpha still count as covered.
                if (Color.alpha(overlay.getPixel(x, y)) == 0) {
                    clear++;
                }
            }
        }
        if (total > 0 && clear > total * REVEAL_FRACTION) {
            reveal();
        }
    }

    public void reveal() {
        // Makes sure the listener fires only once, even if reveal is called again.
        if (revealed) {
            return;
        }
        revealed = true;
        invalidate();
        if (revealListener != null) {
            revealListener.onRevealed(this);
        }
    }

    /** Frees the layer's bitmap. */
    public void release() {
        if (overlay != null) {
            overlay.recycle();
            overlay = null;
            overlayCanvas = null;
        }
    }
}
