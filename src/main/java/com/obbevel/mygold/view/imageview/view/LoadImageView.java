/*
 * The configuration setters store the radius, blur and placeholder and return the view for
 * chaining. The load methods read those values at call time, so a change after a load affects only
 * the next load. load builds a transformation list in a fixed order (centre crop, optional blur,
 * optional rounded corners) and hands it to Glide with the placeholder, then into this view. Blur
 * scales down and back up, and has a fixed cache key.
 */
package com.obbevel.mygold.view.imageview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * An ImageView that loads a url or a resource through Glide, with optional rounded corners,
 * blur and placeholder set before the load.
 */
public class LoadImageView extends AppCompatImageView {
    /**
     * Corner radius in pixels for RoundedCorners; zero or below means square corners.
     */
    public int radius;
    /**
     * No shown setter clears this, so once set it applies to every later load of this view.
     */
    public boolean blur;
    public int placeholderRes;

    public LoadImageView(Context context) {
        super(context);
    }

    public LoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoadImageView setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public LoadImageView setCornerRadius(int radius) {
        return setRadius(radius);
    }

    public LoadImageView blur() {
        this.blur = true;
        return this;
    }

    public LoadImageView placeholder(int resId) {
        this.placeholderRes = resId;
        return this;
    }

    public LoadImageView setImage(String url) {
        load(url);
        return this;
    }

    public LoadImageView setImage(int resId) {
        load(resId);
        return this;
    }

    public void load(Object model) {
        List<Transformation<Bitmap>> transforms = new ArrayList<>();
        // Cropping first means the blur and the corners work on the final framed bitmap, and
        // rounding last keeps the corner edges crisp rather than blurred.
        transforms.add(new CenterCrop());
        if (blur) {
            transforms.add(new Blur());
        }
        if (radius > 0) {
            transforms.add(new RoundedCorners(radius));
        }
        // MultiTransformation applies the list in order and merges the cache keys of its parts.
        RequestOptions options = new RequestOptions().transform(new com.bumptech.glide.load.MultiTransformation<>(transforms));
        if (placeholderRes != 0) {
            // The same image shows while loading and when the load fails; 0 means neither is set.
            options = options.placeholder(placeholderRes).error(placeholderRes);
        }
        // into(this) replaces any earlier request on this view, so a quick second load does not
        // let the first overwrite it.
        Glide.with(this).load(model).apply(options).into(this);
    }

    /** A cheap blur: the bitmap is scaled down 8 times with filtering and back up. */
    public static class Blur extends BitmapTransformation {
        public static final byte[] ID = "LoadImageView.Blur".getBytes(StandardCharsets.UTF_8);

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // Example: 1080x720 becomes 135x90, then goes back to 1080x720. The max(1) keeps a 5
            // px wide bitmap at 1 instead of 0.
            int w = Math.max(1, toTransform.getWidth() / 8);
            int h = Math.max(1, toTransform.getHeight() / 8);
            Bitmap small = Bitmap.createScaledBitmap(toTransform, w, h, true);
            // The result has the input's size, not outWidth by outHeight; filtering smooths both
            // scalings.
            return Bitmap.createScaledBitmap(small, toTransform.getWidth(), toTransform.getHeight(), true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Blur has no parameters, so one constant key serves every instance.
            messageDigest.update(ID);
        }

        @Override
        public boolean equals(Object o) {
            // All Blur instances are equal, matching the shared cache key, so cached results can
            // be reused across views.
            return o instanceof Blur;
        }

        @Override
        public int hashCode() {
            return Blur.class.hashCode();
        }
    }
}
