/*
 * A Glide target that sets each loaded Drawable as the background of backgroundView. Sizing and
 * lifecycle handling come from CustomViewTarget on the view given to super.
 */
package image;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class ViewBackgroundTarget extends CustomViewTarget {
    public final View backgroundView;
    public final GlideImageLoader loader;

    public ViewBackgroundTarget(GlideImageLoader loader, View imageView, View backgroundView) {
        super(imageView);
        this.loader = loader;
        this.backgroundView = backgroundView;
    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
        // Non-drawable resources, such as a bitmap, are ignored.
        if (resource instanceof Drawable) {
            Drawable drawable = (Drawable) resource;
            this.backgroundView.setBackground(drawable);
        }
    }

    /**
     * Failure and clearing leave the current background unchanged.
     */
    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {

    }

    @Override
    public void onResourceCleared(@Nullable Drawable placeholder) {
    }
}
