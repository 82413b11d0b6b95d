/*
 * Loads images through Glide for an ImageRequest. buildRequest first gets a RequestManager from
 * the request's fragment or context, then a typed builder and a source. On top of that it layers
 * placeholders, a size override, scale and circle or rounded-corner transforms, a transition, and
 * a listener that passes the outcome to the request's own listener. load posts loadInto to the
 * main thread, which builds a gif, bitmap or drawable request and puts it into an ImageView, or
 * into a ViewBackgroundTarget for any other view. loadBitmap instead submits a bitmap request and
 * blocks for the result.
 */
package image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.engine.GlideException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;

import imageloader.ImageLoader;

import transform.CornerTransform;
import imagetransform.RoundedCornersTransform;
import imagetransform.CircleBorderTransform;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;

import imagerequest.ImageRequest;
import imagerequest.ImageUtils;

import concurrent.MainThreadHandler;

import com.obbevel.mygold.utils.ActivityUtils;

@SuppressWarnings("ALL")
public class GlideImageLoader implements ImageLoader {

    /**
     * Blocks the calling thread until Glide delivers the bitmap, so call it off the main thread.
     * Returns null when no request manager can be resolved, when the wait is interrupted, or when
     * the load fails.
     */
    @Override
    public Bitmap loadBitmap(ImageRequest request) {
        Bitmap result = null;
        RequestBuilder builder = buildRequest(request, 0);
        if (builder == null) {
            return result;
        }
        // submit() without a size loads at the source's original size unless buildRequest set an
        // override from the request's width and height.
        Future future = builder.submit();
        try {
            result = (Bitmap) future.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up can still see the interruption;
            // the method then returns null.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public void load(final ImageRequest request) {
        // Posting keeps the view and Glide calls on the main thread, whichever thread calls load.
        MainThreadHandler.getInstance().post(() -> loadInto(request));
    }


    /**
     * Decodes at half width and half height in RGB_565, for example a 400x300 resource gives a
     * 200x150 bitmap.
     */
    public final Bitmap decodeSampledBitmap(Resources res, int resId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = 2;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Returns null when getRequestBuilder finds no usable request manager. resourceType is passed
     * through to it and also picks a bitmap cross-fade for 0 and a drawable cross-fade for every
     * other type.
     */
    public final RequestBuilder buildRequest(ImageRequest request, int resourceType) {
        RequestBuilder originalRequest = getRequestBuilder(request, resourceType);
        if (originalRequest == null) {
            return null;
        }
        RequestOptions options = new RequestOptions();
        View targetView = request.getTargetView();
        // 有目标宿主容器时
        ViewGroup.LayoutParams lp = targetView != null ? targetView.getLayoutParams() : null;
        // Placeholders are applied only when the target view exists and already has layout params.
        if (targetView != null && lp != null) {
            options = applyPlaceholders(options, request);
        }
        // Override
        if (request.getWidth() > 0 && request.getHeight() > 0) {
            // Both sides must be positive, otherwise no override is set.
            options = options.override(request.getWidth(), request.getHeight());
        }
        if(request.isCorner()){
            options = options.transform(new CornerTransform(10,10));
        }
        RequestBuilder builder = originalRequest
                .transition(request.isCrossFade() ? (resourceType == 0 ? BitmapTransitionOptions.withCrossFade()
                        : DrawableTransitionOptions.withCrossFade()) :
                        new DrawableTransitionOptions().dontTransition())
                .listener(createListener(request));
        // Glide applies an ImageView's scale type by itself only when no transformation is set.
        // The matching transformation is therefore built here and chained ahead of the circle or
        // corner transform; other scale types and non-ImageView targets leave it null.
        BitmapTransformation scaleTransformation = null;
        if (request.getTargetView() instanceof ImageView) {
            ImageView.ScaleType scaleSize = ((ImageView) request.getTargetView()).getScaleType();
            switch (scaleSize) {
                case FIT_START:
                case FIT_END:
                case FIT_CENTER:
                    scaleTransformation = new FitCenter();
                    break;
                case FIT_XY:
                    scaleTransformation =new CenterInside();
                    break;
                case CENTER_CROP:
                    scaleTransformation = new CenterCrop();
                    break;
                case CENTER_INSIDE:
                    scaleTransformation =new CenterInside();
                    break;
            }
        }
        // 加载圆形图片
        if (request.isCircle()) {
            // A zero border width uses a plain CircleCrop; any other width uses
            // CircleBorderTransform, with the width cast to int.
            if (request.getBorderWidth() == 0) {
                if (scaleTransformation != null) {
                    options = options.transform(scaleTransformation, new CircleCrop());
                } else {
                    options = options.transform(new CircleCrop());
                }
            } else {
                if (scaleTransformation != null) {
                    options = options.transform(scaleTransformation, new CircleBorderTransform(request.getBorderColor(), (int) request.getBorderWidth()));
                } else {
                    options = options.transform(new CircleBorderTransform(request.getBorderColor(), (int) request.getBorderWidth()));
                }
            }

        }//是否需要圆形
        /**
         * if the corner radii are set or a border is needed, cut rounded corners
         */
        else if (request.getCornerRadii() != null && request.getCornerRadii().length > 0 || request.getBorderWidth() > 0) {
            // Reached when the request is not circular and either radii are given or the border
            // width is positive. A positive border with null radii still builds this transform,
            // passing the null radii through.
            RoundedCornersTransform roundTransform = new RoundedCornersTransform(
                    0,
                    request.getBorderWidth(),
                    request.getBorderColor(),
                    request.getCornerRadii()
            );
            if (scaleTransformation != null) {
                options = options.transform(scaleTransformation, roundTransform);
            } else {
                options = options.transform(roundTransform);
            }
        }
        // apply merges these options into the builder that already carries the source, transition
        // and listener.
        return builder.apply(options);
    }

    /**
     * resourceType selects the decoded type: 0 bitmap, 1 file, 2 drawable, 3 gif, and any other
     * value drawable. The source is the first one present among url, resId, an existing file, uri,
     * model and data; a file that does not exist is skipped.
     */
    public final RequestBuilder getRequestBuilder(ImageRequest request, int resourceType) {
        com.bumptech.glide.RequestManager requestManager = resolveRequestManager(request);
        if (requestManager == null) {
            return null;
        }
        RequestBuilder builder;
        if (resourceType == 2) {
            builder = requestManager.asDrawable();
        } else if (resourceType == 1) {
            builder = requestManager.asFile();
        } else if (resourceType == 0) {
            builder = requestManager.asBitmap();
        } else if (resourceType == 3) {
            builder = requestManager.asGif();
        } else {
            builder = requestManager.asDrawable();
        }
        if (!TextUtils.isEmpty(request.getUrl())) {
            return builder.load(request.getUrl()); //from url
        }
        if (request.getResId() != 0) {
            return builder.load(request.getResId()); //from resId
        }
        if (request.getFile() != null && request.getFile().exists()) {
            return builder.load(request.getFile()); //from file
        }
        if (request.getUri() != null) {
            return builder.load(request.getUri()); //from Uri
        }
        if (request.getModel() != null) {
            return builder.load(request.getModel());
        }
        if (request.getData() != null) {
            return builder.load(request.getData());
        }
        // Reached only when none of the sources above is set.
        return builder.load("");
    }

    /**
     * Both callbacks return false, so Glide still sets the resource or error drawable on the
     * target after the request's listener has been told.
     */
    public final RequestListener createListener(final ImageRequest request) {
        return new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e,
                             Object model,
                             Target target,
                             boolean isFirstResource) {
                if (e != null) {
                    e.printStackTrace();
                }
                if (request.getListener() != null) {
                    request.getListener().onFailed(e != null ? e.getMessage() : null);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                             boolean isFirstResource) {
                // Only GIF resources get the loop count, and only when it is positive; zero or
                // less keeps the drawable's own setting.
                if (resource instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) resource;
                    if (request.getLoopCount() > 0) {
                        gifDrawable.setLoopCount(request.getLoopCount());
                    }
                }
                if (request.getListener() != null) {
                    request.getListener().onSuccess();
                }
                return false;
            }
        };
    }

    /**
     * Returns null for a null context, or when the context, or the base context of a
     * ContextWrapper, is an Activity that ActivityUtils.isAlive rejects. In those cases Glide.with
     * is never called.
     */
    public final com.bumptech.glide.RequestManager getRequestManager(Context context) {
        if (context != null) {
            if ((context instanceof FragmentActivity || context instanceof Activity)
                    && !ActivityUtils.isAlive((Activity) context)) {
                return null;
            }
            if (context instanceof ContextWrapper) {
                Context baseContext = ((ContextWrapper) context).getBaseContext();
                if (baseContext instanceof Activity && !ActivityUtils.isAlive((Activity) baseContext)) {
                    return null;
                }
            }
            return com.bumptech.glide.Glide.with(context);
        }
        return null;
    }

    /**
     * The fragment is used when its activity passes isAlive; otherwise the request's context is
     * used, and a null context yields null.
     */
    public final com.bumptech.glide.RequestManager resolveRequestManager(ImageRequest request) {
        Fragment fragment = request.getFragment();
        if (fragment != null && ActivityUtils.isAlive(fragment.getActivity())) {
            return com.bumptech.glide.Glide.with(fragment);
        }
        Context context = request.getContext();
        if (context != null) {
            return getRequestManager(context);
        }
        return null;
    }

    /**
     * Color resources become a GradientDrawable of that color; other resources are decoded at half
     * size and wrapped in a RoundedBitmapDrawable. For circles the radius is half the shorter
     * requested side, using integer division: 120x80 gives 40, and 120x81 also gives 40.
     */
    public final Drawable createPlaceholder(Resources res, int placeholderRes, ImageRequest request){
        if (ImageUtils.isColorResource(placeholderRes)){
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(res.getColor(placeholderRes));
            if (request.isCircle()){
                float r = Math.min(request.getWidth(),request.getHeight()) / 2;
                gd.setCornerRadii(new float[]{r,r,r,r,r,r,r,r});
            } else if (request.getCornerRadii() !=null) {
                // The radii array goes straight to setCornerRadii, which expects eight values, one
                // x and y pair per corner.
                gd.setCornerRadii(request.getCornerRadii());
            }
            return gd;
        }
        Bitmap bitmap = decodeSampledBitmap(res, placeholderRes);
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(res, bitmap);
        if (request.isCircle()) {
            roundedBitmapDrawable.setCircular(true);
        } else if (request.getCornerRadii() != null){
            // RoundedBitmapDrawable takes a single radius, so only the first radii entry is used.
            roundedBitmapDrawable.setCornerRadius(request.getCornerRadii()[0]);
        }

        return roundedBitmapDrawable;
    }


    /**
     * Gif takes priority over bitmap, and anything else is a drawable request. If there is no
     * target view, the built request is dropped without being started.
     */
    public final void loadInto(ImageRequest request) {
        View targetView;
        RequestBuilder builder;
        if (request.isGif()) {
            builder = buildRequest(request, 3);
        } else if (request.isBitmap()) {
            builder = buildRequest(request, 0);
        } else {
            builder = buildRequest(request, 2);
        }
        if (builder == null) {
            return;
        }
        targetView = request.getTargetView();
        if (targetView == null) {
            return;
        }
        if (targetView instanceof ImageView) {
            builder.into((ImageView) request.getTargetView());
        } else {
            // Non-ImageView targets get the drawable as their background; the same view is passed
            // as both the target view and the background view.
            builder.into(new ViewBackgroundTarget(this, targetView, targetView));
        }
    }

    /**
     * Circle or cornered requests get placeholder and error drawables shaped by createPlaceholder
     * from the request's context resources; all other requests pass the resource ids to Glide
     * directly.
     */
    public final RequestOptions applyPlaceholders(RequestOptions options, ImageRequest request) {
        if (request.isCircle() || request.getCornerRadii() != null) {
            Resources res = request.getContext().getResources();
            Drawable placeholder = createPlaceholder(res, request.getPlaceholderResId(), request);
            Drawable errorholder = createPlaceholder(res, request.getErrorResId(), request);
            options = options.placeholder(placeholder).error(errorholder);
        } else {
            options = options.placeholder(request.getPlaceholderResId()).error(request.getErrorResId());
        }
        return options;
    }
}
