/*
 * Turns HTML into styled text whose images load in the background. Each img source gets a
 * DrawableWrapper at once as a placeholder while Glide fetches the real image. When the image
 * arrives it is placed inside the wrapper, given a size, and the host view is made to lay out or
 * redraw again. A size can be set ahead of time with a fragment such as "#fit=320,180" on the
 * image URL. The view is held weakly, so a late load after the view is gone only updates the
 * wrapper.
 */
package com.obbevel.mygold.utils;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.google.common.base.Strings;

import java.lang.ref.WeakReference;

import okhttp3.HttpUrl;

public class HtmlUtils {
    @SuppressWarnings("deprecation")
    public static Spanned fromHtmlWithImages(final String html, View view) {
        // No tag handler is passed, so unknown tags get the default handling.
        return Html.fromHtml(html, new HtmlImageGetter(view), null);
    }

    public static class HtmlImageGetter implements Html.ImageGetter {
        public final WeakReference<View> viewRef;

        public HtmlImageGetter(View view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public Drawable getDrawable(String source) {
            // The placeholder starts empty with zero bounds. Html sizes the image span from the
            // bounds at the moment it is returned, so an unsized placeholder takes no space until
            // the text is set again.
            DrawableWrapper placeholder = new DrawableWrapper(null);
            int width = 0;
            int height = 0;
            int index = source.indexOf("#");
            // Only a fragment after at least one character counts, because an index of 0 is
            // ignored.
            if (index > 0) {
                String fitString = null;
                try {
                    // The fragment is parsed as a query string. For example "a.png#fit=320.5,180"
                    // gives "320.5,180", so width 320 and height 180. Any failure, such as a bad
                    // URL or number, is swallowed and leaves the size at 0 unless it was already
                    // set.
                    fitString = HttpUrl.parse("http://localhost?" + source.substring(index + 1)).queryParameter("fit");
                    if (!Strings.isNullOrEmpty(fitString)) {
                        String[] strings = fitString.split(",");
                        if (strings != null && strings.length >= 2) {
                            width = (int) Float.parseFloat(strings[0]);
                            height = (int) Float.parseFloat(strings[1]);
                            placeholder.setBounds(0, 0, width, height);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            // Once the view has been collected, no load starts and the placeholder stays empty.
            View view = viewRef.get();
            if (view == null) {
                return placeholder;
            }
            final int finalWidth = width;
            final int finalHeight = height;
            // The whole source, including the fragment, is handed to Glide.
            Glide.with(view.getContext()).load(source).into(new com.bumptech.glide.request.target.CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    // setWrapped copies the wrapper's current bounds to the image, and the lines
                    // below then set the final size.
                    placeholder.setWrapped(resource);
                    // A complete fit hint takes priority; otherwise the image's own intrinsic size
                    // is used.
                    if (finalWidth != 0 && finalHeight != 0) {
                        placeholder.setBounds(0, 0, finalWidth, finalHeight);
                    } else {
                        placeholder.setBounds(0, 0, resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                    }
                    View view = viewRef.get();
                    if (view instanceof TextView) {
                        // Setting the text again lays the spans out with the new bounds.
                        ((TextView) view).setText(((TextView) view).getText());
                    } else if (view != null) {
                        view.postInvalidate();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
            return placeholder;
        }
    }

    /**
     * Passes drawing, state, level, tint, hotspot and outline on to an inner drawable that can be
     * swapped. It registers itself as that drawable's callback and passes invalidate and schedule
     * calls up with itself as the source, so animated content redraws the view that hosts the
     * wrapper.
     */
    public static class DrawableWrapper extends Drawable implements Drawable.Callback {
        public Drawable wrapped;

        public DrawableWrapper(@Nullable Drawable wrapped) {
            this.wrapped = wrapped;
        }

        @Nullable
        public Drawable getWrapped() {
            return wrapped;
        }

        /**
         * The old drawable's callback is removed so that it no longer invalidates this wrapper.
         * The new one then takes on this wrapper's visibility, state, level and bounds.
         */
        public void setWrapped(@Nullable Drawable dr) {
            if (wrapped != null) {
                wrapped.setCallback(null);
            }

            wrapped = dr;

            if (wrapped != null) {
                wrapped.setCallback(this);
                wrapped.setVisible(isVisible(), true);
                wrapped.setState(getState());
                wrapped.setLevel(getLevel());
                wrapped.setBounds(getBounds());
            }

            invalidateSelf();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (wrapped != null) {
                wrapped.draw(canvas);
            }
        }

        @Override
        public int getAlpha() {
            // With no inner drawable, full opacity (255) is reported and the drawable is treated
            // as transparent.
            return wrapped == null ? 255 : wrapped.getAlpha();
        }

        @Override
        public void setAlpha(int alpha) {
            if (wrapped != null) {
                wrapped.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            if (wrapped != null) {
                wrapped.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return wrapped == null ? PixelFormat.TRANSPARENT : wrapped.getOpacity();
        }

        @Override
        public boolean isStateful() {
            return wrapped != null && wrapped.isStateful();
        }

        @Override
        public boolean onStateChange(int[] state) {
            if (wrapped != null && wrapped.isStateful()) {
                boolean changed = wrapped.setState(state);
                if (changed) {
                    // The current bounds are applied again after a state change, since the new
                    // state can change how the inner drawable lays itself out.
                    onBoundsChange(getBounds());
                }

                return changed;
            }
            return false;
        }

        @Override
        public boolean onLevelChange(int level) {
            return wrapped != null && wrapped.setLevel(level);
        }

        @Override
        public int getIntrinsicWidth() {
            // -1 means there is no intrinsic size while empty.
            return wrapped == null ? -1 : wrapped.getIntrinsicWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return wrapped == null ? -1 : wrapped.getIntrinsicHeight();
        }

        @Override
        public void onBoundsChange(@NonNull Rect bounds) {
            if (wrapped != null) {
                wrapped.setBounds(bounds);
            }
        }

        @Override
        public int getChangingConfigurations() {
            return super.getChangingConfigurations() | (wrapped != null ? wrapped.getChangingConfigurations() : 0);
        }

        @Override
        public boolean setVisible(boolean visible, boolean restart) {
            // The non-short-circuit | makes sure the inner drawable is updated even when super
            // returns true.
            return super.setVisible(visible, restart) | (wrapped != null && wrapped.setVisible(visible, restart));
        }

        @Override
        public ColorFilter getColorFilter() {
            Drawable drawable = getWrapped();
            if (drawable != null) {
                return drawable.getColorFilter();
            } else {
                return super.getColorFilter();
            }
        }

        @Override
        public void setTintList(@Nullable ColorStateList tint) {
            if (wrapped != null) {
                wrapped.setTintList(tint);
            }
        }

        @Override
        public void setTintMode(@Nullable PorterDuff.Mode tintMode) {
            if (wrapped != null) {
                wrapped.setTintMode(tintMode);
            }
        }

        @Override
        public boolean getPadding(@NonNull Rect padding) {
            return wrapped != null && wrapped.getPadding(padding);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void getHotspotBounds(@NonNull Rect outRect) {
            if (wrapped != null) {
                wrapped.getHotspotBounds(outRect);
            } else {
                // With no inner drawable, the hotspot bounds fall back to the wrapper's own
                // bounds.
                outRect.set(getBounds());
            }
        }

        @Override
        public void setHotspot(float x, float y) {
            if (wrapped != null) {
                wrapped.setHotspot(x, y);
            }
        }

        @Override
        public void setHotspotBounds(int left, int top, int right, int bottom) {
            if (wrapped != null) {
                wrapped.setHotspotBounds(left, top, right, bottom);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public boolean onLayoutDirectionChanged(int layoutDirection) {
            return wrapped != null && wrapped.setLayoutDirection(layoutDirection);
        }

        @Override
        public void getOutline(@NonNull Outline outline) {
            if (wrapped != null) {
                wrapped.getOutline(outline);
            } else {
                super.getOutline(outline);
            }
        }

        @Override
        public void invalidateDrawable(@NonNull Drawable who) {
            // The wrapper is passed instead of the inner drawable, because the host only knows the
            // wrapper.
            final Callback callback = getCallback();
            if (callback != null) {
                callback.invalidateDrawable(this);
            }
        }

        @Override
        public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
            final Callback callback = getCallback();
            if (callback != null) {
                callback.scheduleDrawable(this, what, when);
            }
        }

        @Override
        public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
            final Callback callback = getCallback();
            if (callback != null) {
                callback.unscheduleDrawable(this, what);
            }
        }
    }
}
