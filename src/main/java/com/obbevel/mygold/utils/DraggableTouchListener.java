/*
 * Makes a view draggable as a floating button that can also be tapped, and snaps it to a side edge
 * on release. onTouch records raw touch positions and switches to dragging once a move exceeds 5
 * pixels. While dragging it repositions the view through FrameLayout left and bottom margins. On
 * release it works out targetX and targetY and plays a 200 ms TranslateAnimation.
 * AnimationEndListener then applies the final margins, stores the position in MMKV and notifies
 * the DragListener. Layout y values count up from the screen bottom, so they are flipped from raw
 * touch y.
 */
package com.obbevel.mygold.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;

public class DraggableTouchListener implements View.OnTouchListener {
    /**
     * Static, so the 1000 ms click throttle is shared by every instance; it starts at 0, so the
     * first click always passes.
     */
    public static long lastClickTime;
    public boolean dragging = false;
    public WeakReference<Context> contextRef;
    public DragListener listener;
    public int lastRawX;
    public int lastRawY;
    public boolean clicked = false;
    public int screenHeight;
    public int screenWidth;
    public int leftMargin;
    public int topMargin;
    /**
     * targetX is the final left margin and targetY the final bottom margin; both are read by
     * AnimationEndListener after the snap animation.
     */
    public int targetX;
    public int targetY;
    /**
     * Captured from the view's size on the first touch and reapplied in placeView; 0 means not
     * captured yet.
     */
    public int overrideHeight;
    public int overrideWidth;
    public int rightMargin;
    public int bottomMargin;
    /**
     * When true, drops whose final bottom margin falls below snapYOffset may be lifted to it, as
     * decided in the ACTION_UP branch.
     */
    public boolean snapToEdge = false;
    public long pressTime;
    public int snapYOffset;
    /**
     * Set to 0 in initDimensions and subtracted from raw y before the top and bottom limits are
     * tested.
     */
    public int topInset;

    public DraggableTouchListener(Context context) {
        this.contextRef = new WeakReference<>(context);
        initDimensions(context);
    }

    /**
     * All margins are given in dp and converted to pixels for this context, so they scale with
     * screen density.
     */
    public final void initDimensions(Context context) {
        this.screenHeight = DensityUtils.getScreenHeight(context);
        this.screenWidth = ViewUtils.getScreenWidth(context);
        int statusBarHeight = 0;
        this.topInset = statusBarHeight;
        int sideMargin = DensityUtils.dpToPx(context, 4f);
        this.rightMargin = sideMargin;
        this.leftMargin = sideMargin;
        this.bottomMargin = DensityUtils.dpToPx(context, 30f);
        this.topMargin = DensityUtils.dpToPx(context, 80f);
        this.snapYOffset = DensityUtils.dpToPx(context, 165f);
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    /**
     * The animation only shifts the drawing by the delta; the layout params stay put until
     * AnimationEndListener calls placeView, which is why that listener clears the animation first.
     */
    public void animateTo(View target, int deltaX, int deltaY) {
        TranslateAnimation anim = new TranslateAnimation(0, deltaX, 0, deltaY);
        anim.setDuration(200);
        anim.setFillEnabled(true);
        anim.setAnimationListener(new AnimationEndListener(this, target));
        target.startAnimation(anim);
    }

    /**
     * Only FrameLayout params are changed: offsetX becomes the left margin and offsetY the bottom
     * margin, with top and right set to 0; a view under any other parent type is left unmoved.
     */
    public final void placeView(View target, int offsetX, int offsetY) {
        if (target.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) target.getLayoutParams();
            if (overrideWidth != 0) {
                params.width = overrideWidth;
            }
            if (overrideHeight != 0) {
                params.height = overrideHeight;
            }
            params.setMargins(offsetX, 0, 0, offsetY);
            target.setLayoutParams(params);
        }
    }

    @Override
    public boolean onTouch(View target, MotionEvent event) {
        // Sizes are read lazily here because the view may not be measured yet when the listener is
        // constructed.
        if (overrideWidth == 0) {
            this.overrideWidth = target.getWidth();
        }
        if (overrideHeight == 0) {
            this.overrideHeight = target.getHeight();
        }

        int maxX = screenWidth;
        int maxY = screenHeight;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Press time and position are recorded here; the 5-pixel drag threshold in
                // ACTION_MOVE is measured from this point.
                this.clicked = true;
                pressTime = System.currentTimeMillis();
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                if (listener != null) listener.onPress();
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (listener != null) listener.onRelease();
                long releaseTime = System.currentTimeMillis();
                int scrollDX = 0;
                int scrollDY = 0;
                // clicked is recomputed as a press shorter than 200 ms, whatever was set on
                // ACTION_DOWN.
                clicked = releaseTime - pressTime < 200;
                // performClick runs on every release, drags included.
                target.performClick();
                if (listener != null) {
                    if (clicked && !dragging) {
                        long clickTime = System.currentTimeMillis();
                        // A click within 1000 ms of the last accepted click from any instance is
                        // dropped.
                        if (clickTime - lastClickTime>= 1000) {
                            lastClickTime = clickTime;
                            listener.onClick();
                        }
                    } else if (dragging) {
                        // A finished drag is reported through onMove, not through a separate
                        // callback.
                        listener.onMove();
                    }
                }
                if (dragging) {
                    // dragged
                    int centerEdge = maxX / 2;
                    // lastRawX holds the last MOVE position, already clamped to the screen, so
                    // this decides the side by the pointer's final x.
                    if (lastRawX >= centerEdge) {
                        // snap right
                        targetX = maxX - target.getWidth() - rightMargin;
                    } else {
                        // snap left
                        targetX = leftMargin;
                    }
                    // A drop near the top of the screen (small raw y) pins the view bottomMargin
                    // below the top, and a drop near the bottom pins it topMargin above the
                    // bottom; otherwise the view is centred on the pointer.
                    if (lastRawY - topInset < (bottomMargin + target.getHeight() / 2)) {
                        targetY = maxY - bottomMargin - target.getHeight();
                    } else if (lastRawY - topInset > (maxY - topMargin - target.getHeight() / 2)) {
                        targetY = topMargin;
                    } else {
                        // Converts raw y to a bottom margin that centres the view on the pointer:
                        // with maxY 2000, height 100 and y 1000, targetY is 950, so the view spans
                        // 950 to 1050 from the bottom.
                        targetY = maxY - lastRawY - target.getHeight() / 2;
                    }
                    if (snapToEdge && targetY < snapYOffset) {
                        int threshold = snapYOffset;
                        // A right-side drop has targetX = maxX - width - rightMargin, which
                        // exceeds rightMargin whenever the view is narrower than maxX minus twice
                        // that margin. A left-side drop has targetX equal to leftMargin. So only
                        // right-side drops are lifted.
                        if ((lastRawX >= centerEdge && targetX > rightMargin) || (lastRawX < centerEdge && targetX > leftMargin)) {
                            targetY = threshold;
                        }
                    }

                    // The view's centre follows the pointer during a drag, so the deltas run from
                    // the pointer to the target centre: with maxX 1080, width 100, rightMargin 8
                    // and lastRawX 700, targetX is 972, the centre is 1022 and scrollDX is 322.
                    scrollDX = targetX + target.getWidth() / 2 - lastRawX;
                    // Both centres are converted to bottom-based y and subtracted, so a positive
                    // value moves the view down the screen.
                    scrollDY = maxY - lastRawY - targetY - target.getHeight() / 2;
                    animateTo(target, scrollDX, scrollDY);
                    // Reset here so the next gesture starts again as a possible click.
                    this.dragging = false;

                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    // Placement uses the position stored by the previous event, since the current
                    // one is recorded only below, so the view trails the pointer by one event.
                    int x = lastRawX < 0 ? 0 : (lastRawX > maxX ? maxX : lastRawX);
                    lastRawX = x;
                    int y = lastRawY < 0 ? 0 : (lastRawY > maxY ? maxY : lastRawY);
                    lastRawY = y;
                    placeView(target, x - target.getWidth() / 2, maxY - y - target.getHeight() / 2);
                    // It is no longer a click naturally; we're moving now
                } else if (Math.abs((int) event.getRawX() - lastRawX) > 5
                        || Math.abs((int) event.getRawY() - lastRawY) > 5) {
                    // The event that crosses the 5-pixel threshold only starts the drag; placement
                    // begins with the next MOVE.
                    dragging = true;
                }
                // Now once we've used this moment to calculate if a drag
                // has started (after thresholds are met), use it to record
                // the last seen positions of the raw motion events
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                if (listener != null) listener.onMove();
                break;
            }
        }


        // Returning true for every action keeps the whole gesture coming to this listener.
        return true;
    }

    /**
     * Holds only weak references, so a pending animation keeps neither the touch listener nor the
     * view alive.
     */
    public static class AnimationEndListener implements Animation.AnimationListener {
        public WeakReference<DraggableTouchListener> viewRef;
        public WeakReference<View> targetRef;

        public AnimationEndListener(DraggableTouchListener view, View target) {
            super();
            this.viewRef = new WeakReference<>(view);
            this.targetRef = new WeakReference<>(target);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (targetRef == null || targetRef.get() == null) return;
            final View target = targetRef.get();
            // Runs only when the view's context is an Activity that isActivityUsable accepts;
            // otherwise the final margins and saved position are never applied.
            if (target.getContext() instanceof Activity) {
                if (!checkActivity((Activity) target.getContext())) return;
            } else {
                return;
            }
            // Posted so the layout change runs after the animation callback has returned.
            target.post(() -> savePositionAndNotify(target));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        public final void savePositionAndNotify(final View target) {
            // The animation is cleared before the margins change, so its translation is not drawn
            // on top of the new layout.
            target.clearAnimation();
            if (viewRef != null && viewRef.get() != null) {
                layoutViewAt(viewRef.get(), targetRef.get(), getTargetX(viewRef.get()), getTargetY(viewRef.get()));
                // x is saved as targetX over screenHeight and y as screenWidth minus targetY over
                // screenWidth; code that restores the position must invert exactly these formulas.
                persistPosition("read_timer_position_x_f", (float) getTargetX(viewRef.get()) / getScreenHeight(viewRef.get()));
                persistPosition("read_timer_position_y_f", (float) (getScreenWidth(viewRef.get()) - getTargetY(viewRef.get())) / getScreenWidth(viewRef.get()));
                if (getListener(viewRef.get()) != null) getListener(viewRef.get()).onSnapFinished();
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }


    }

    public static int getTargetX(DraggableTouchListener listener) {
        return listener.targetX;
    }

    public static int getTargetY(DraggableTouchListener listener) {
        return listener.targetY;
    }

    public static int getScreenHeight(DraggableTouchListener listener) {
        return listener.screenHeight;
    }

    public static int getScreenWidth(DraggableTouchListener listener) {
        return listener.screenWidth;
    }

    public static boolean checkActivity(Activity activity) {
        return isActivityUsable(activity);
    }

    public static void persistPosition(String key, float ratio) {
        saveFloat(key, ratio);
    }

    public static void layoutViewAt(DraggableTouchListener listener, View target, int x, int y) {
        listener.placeView(target, x, y);
    }

    public static DragListener getListener(DraggableTouchListener listener) {
        return listener.listener;
    }

    /**
     * null, finishing or restricted gives false. Otherwise the result is the inverse of
     * isDestroyed, or true if that call throws.
     */
    public static boolean isActivityUsable(Activity activity) {

        boolean result = !(activity == null || activity.isFinishing() || activity.isRestricted());

        if (result) {
            try {
                return !activity.isDestroyed();
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }

        return result;
    }

    public static void saveFloat(String key, float value) {
        // Writes to the default MMKV instance in multi-process mode, then calls commit on that
        // same default instance.
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).putFloat(key, value);
        MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null).commit();
    }
}
