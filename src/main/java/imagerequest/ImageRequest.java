/*
 * A mutable holder: callers set the public fields directly, and an ImageLoader reads them back
 * through the getters; nothing here checks or combines the fields.
 */
package imagerequest;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.File;

/** What to load (url, resId, file, Uri, model or data), where to show it and in what shape. */
public class ImageRequest {
    public Context context;
    public Fragment fragment;
    public View targetView;
    public String url;
    /**
     * Unset int fields here, such as this one, width, height and the placeholder and error ids,
     * stay at Java's default of 0.
     */
    public int resId;
    public File file;
    public Uri uri;
    public Object model;
    /**
     * getData and getCornerRadii return these same arrays rather than copies, so a later change by
     * the caller shows through.
     */
    public byte[] data;
    public int width;
    public int height;
    public int placeholderResId;
    public int errorResId;
    public boolean corner;
    public boolean crossFade;
    public boolean circle;
    public float borderWidth;
    public int borderColor;
    public float[] cornerRadii;
    public boolean gif;
    public boolean bitmap;
    public int loopCount;
    /**
     * May stay null; the class itself never calls it.
     */
    public Listener listener;

    /** Told once the load ends. */
    public interface Listener {
        void onSuccess();

        void onFailed(String message);
    }

    public Context getContext() { return context; }
    public Fragment getFragment() { return fragment; }
    public View getTargetView() { return targetView; }
    public String getUrl() { return url; }
    public int getResId() { return resId; }
    public File getFile() { return file; }
    public Uri getUri() { return uri; }
    public Object getModel() { return model; }
    public byte[] getData() { return data; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getPlaceholderResId() { return placeholderResId; }
    public int getErrorResId() { return errorResId; }
    public boolean isCorner() { return corner; }
    public boolean isCrossFade() { return crossFade; }
    public boolean isCircle() { return circle; }
    public float getBorderWidth() { return borderWidth; }
    public int getBorderColor() { return borderColor; }
    public float[] getCornerRadii() { return cornerRadii; }
    public boolean isGif() { return gif; }
    public boolean isBitmap() { return bitmap; }
    public int getLoopCount() { return loopCount; }
    public Listener getListener() { return listener; }
}
