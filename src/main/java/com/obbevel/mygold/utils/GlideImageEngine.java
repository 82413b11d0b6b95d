/*
 * Lets the picture selector library load images through Glide, with one shared instance. Every
 * method first passes the context to ActivityCompatHelper.assertValidRequest and does nothing if
 * that check fails. Otherwise it builds a Glide request with size, crop and placeholder options
 * for that kind of image.
 */
package com.obbevel.mygold.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.obbevel.miaokan.R;

/**
 * @describe Glide加载引擎
 *
 */

public class GlideImageEngine implements ImageEngine {


    /**
     * The holder class is loaded only when getInstance() first reads it, so the shared engine is
     * created lazily without locking.
     */
    public static final class InstanceHolder {
        public static final GlideImageEngine instance = new GlideImageEngine(null);
    }

    /**
     * The marker argument is ignored, and this delegates to the no-argument constructor.
     */
    public GlideImageEngine(ConstructorMarker marker) {
        this();
    }

    public GlideImageEngine() {
    }

    public static GlideImageEngine getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context)
                .load(url)
                .override(maxWidth, maxHeight)
                .into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Decodes a bitmap at 180x180 scaled by 0.5, so about 90x90. It then centre-crops and
        // rounds the corners by 8 pixels, and shows the placeholder until the load completes.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .sizeMultiplier(0.5f)
                .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new com.bumptech.glide.load.resource.bitmap.RoundedCorners(8))
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // Grid cells are centre-cropped at 200x200, with the same placeholder.
        Glide.with(context)
                .load(url)
                .centerCrop()
                .placeholder(R.drawable.ps_image_placeholder)
                .override(200, 200)
                .into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        // This acts on Glide's request manager for this context, so it pauses every request
        // started through it. resumeRequests below undoes it.
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return;
        }
        Glide.with(context).resumeRequests();
    }
}
